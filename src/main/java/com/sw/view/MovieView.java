/*
 * Builds one movie entry as a vertical block: a top row with the poster and a text column of
 * title, actors, origin, genre and an optional grade line, with an optional comment line below.
 * Movie data come from GlobalData.FILM_VECTOR at the given position, and the poster bytes come
 * from GlobalData.MOVIE_ICONS by movie id. The three animation methods let the owner spin the
 * poster placeholder while it loads and stop the spin afterwards.
 */
package com.sw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sw.R;
import com.sw.adapter.MovieListAdapter;
import com.sw.model.Movie;
import com.sw.util.GlobalData;

public class MovieView extends LinearLayout {

	private Context context;
	
	private LinearLayout scoreView;
	private ImageView iv;
	private TextView title;
	private TextView scoreTitle;
	private TextView score;
	private TextView movieComment;
	
	/**
	 * Index into GlobalData.FILM_VECTOR that this view was built for; the setter only stores it
	 * and rebuilds nothing.
	 */
	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setTitle(String name){
		title.setText(name);
	}
	
	public void setIv(int resId){
		iv.setImageResource(resId);
	}
	
	public void setIv(Bitmap bitmap){
		iv.setImageBitmap(bitmap);
	}
	
	public void setMovieComment(String strMovieComment){
		movieComment.setText("豆瓣点评：" + strMovieComment);
	}
	
	private AnimationDrawable frameAnimation;
	
	public MovieView(Context currentCtx, int position, Movie[] movies) {
		super(currentCtx);
		
		this.position = position;

		context = currentCtx;
		
		// A position outside the vector makes elementAt throw, so callers must pass a valid index.
		Movie movie = GlobalData.FILM_VECTOR.elementAt(position);
		
		setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout topView = new LinearLayout(currentCtx);
		LinearLayout topRightView = new LinearLayout(currentCtx);
		scoreView = new LinearLayout(currentCtx);
		
		iv = new ImageView(currentCtx);
		
		topView.addView(iv);
		
		addView(topView);
		
		// Poster: loading placeholder until fetched, then the cached image or a "no photo" fallback
		byte[] icon = GlobalData.MOVIE_ICONS.get(movie.getId());
		if(!movie.isUpdatedIcon()){
			iv.setImageResource(R.drawable.loading);
		}
		else{
			if(icon!=null){
				Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
				iv.setImageBitmap(bitmap);
				iv.setAnimation(null);
			}
			else{
				iv.setImageResource(R.drawable.nophoto);
			}
		}
		
		iv.setPadding(5, 4, 5, 0);
		 
		title = new TextView(currentCtx);
		title.setTextColor(getResources().getColor(R.color.white));
		
		String actors = movie.getActors();
		// A literal "null" text counts as empty, as does an empty string, and each present field
		// becomes its own labelled line; for example, actors "A" and type "T" with no origin give
		// the name line, then the actors line, then the genre line.
		if (actors.length() != 0 && !actors.equals("null")) {
			actors = "主演:" + actors + "\n";
		} else
			actors = "";
		
		String from = movie.getFrom();
		if (from.length() != 0 && !from.equals("null")) {
			from = "产地:" + from + "\n";
		} else
			from = "";
		
		String type = movie.getType();
		if (type.length()!=0&&!type.equals("null")) {
			// Genre is the last line, so it gets no trailing newline.
			type = "影片类型:" + type;
		} else
			type = "";
		
		String desc = "《" + movie.getName() + "》" + "\n" + actors
				+ from + type;

		title.setText(desc);
		title.setPadding(5, 0, 5, 0);
		
		float doubanGrade = movie.getDoubanGrade();
		// A grade of exactly 0 means no grade. In that case scoreView stays empty but is still
		// added below the title.
		if(doubanGrade!=0){
			scoreTitle = new TextView(currentCtx);
			scoreTitle.setTextColor(getResources().getColor(R.color.white));
			scoreTitle.setText("豆瓣评分:");
			scoreTitle.setPadding(5, 0, 5, 0);
			
			score = new TextView(currentCtx);
			// The white set here is overwritten by the band below: under 3 purple, 3 to under 5
			// blue, 5 to under 7 white, 7 and up red. For example, 6.8 stays white and 7.0 turns
			// red.
			score.setTextColor(getResources().getColor(R.color.white));
			
			// Score colour by rating band
			if(doubanGrade<3)
				score.setTextColor(getResources().getColor(R.color.purple));
			else if(doubanGrade<5)
				score.setTextColor(getResources().getColor(R.color.solid_blue));
			else if(doubanGrade<7)
				score.setTextColor(getResources().getColor(R.color.white));
			else
				score.setTextColor(getResources().getColor(R.color.solid_red));
			
			// String.valueOf on a float keeps a decimal, so a grade of 8 is shown as 8.0.
			score.setText(String.valueOf(doubanGrade));

			scoreView.setOrientation(LinearLayout.HORIZONTAL);			
			scoreView.addView(scoreTitle);
			scoreView.addView(score);
		}
		
		topRightView.setOrientation(LinearLayout.VERTICAL);
		topRightView.addView(title);
		topRightView.addView(scoreView);
		
		topView.addView(topRightView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		topView.setPadding(0, 5, 0, 5);
		
		String comment = movie.getDoubanComment();
		// The comment line is created only for non-empty text other than "null"; otherwise
		// movieComment stays null.
		if(!comment.equals("")&&!comment.equals("null")){
			movieComment = new TextView(currentCtx);
			movieComment.setText("豆瓣点评：" + movie.getDoubanComment());
			movieComment.setTextColor(getResources().getColor(R.color.white));
			movieComment.setPadding(5, 0, 0, 0);
			
			addView(movieComment);
		}

		setPadding(0, 5, 0, 5);
		
		// A selected movie registers this view and its Movie in MovieListAdapter's static
		// currentFocus and currentMovie and gets the orange background; any other movie gets
		// black.
		if(movie.isSelected()){
			MovieListAdapter.currentFocus = this;
			MovieListAdapter.currentMovie = movie;
			setBackgroundResource(R.color.orange);
		}else{
			setBackgroundResource(R.color.black);
		}
	}
	
	public void loadAnimation(){
		// Restarts whatever animation is attached to the poster, such as the spin set by
		// loadImageViewAnimation; with none attached it does nothing.
		if (iv.getAnimation() != null) {
			iv.getAnimation().start();
		}
	}
	
	public void loadImageViewAnimation(){
		iv.setImageResource(R.drawable.loading);
		// Endlessly spin the loading image
		RotateAnimation am = new RotateAnimation(0, 360, 34, 34);
		// Pivot is 34,34 px from the image's top-left corner, with one full turn every 500 ms at a
		// linear rate, repeated until loadNoAnimation detaches it.
		am.setInterpolator(new LinearInterpolator());
		am.setDuration(500);
		am.setRepeatCount(Animation.INFINITE);
		iv.setAnimation(am);
		am.startNow();
	}
	
	public void loadNoAnimation(){
		// Detaching the animation stops the spin but leaves the current image in place, so callers
		// set the poster separately.
		iv.setAnimation(null);
	}
}
