/*
 * Shows the full description of the movie held in MovieListAdapter.TEMP_MOVIE. This covers its
 * icon from the GlobalData.MOVIE_ICONS cache; a text block of name, actors, origin and type; a
 * colour-coded doubanGrade; the introduction; and a button that opens the movie's douban URL in a
 * browser. Each optional text field is dropped when it is empty or the literal string "null".
 */
package com.sw;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sw.adapter.MovieListAdapter;
import com.sw.model.Movie;
import com.sw.util.GlobalData;
import com.sw.util.StringUtils;

public class MovieDescActivity extends Activity 
{
	/**
	 * Read when the activity object is constructed, so TEMP_MOVIE must be set before this activity
	 * starts. The click listener below reads this same movie.
	 */
	final Movie movie = MovieListAdapter.TEMP_MOVIE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moviedesc);
		setTitle(movie.getName());
		
		ImageView iv = (ImageView)findViewById(R.id.movieicon);
		
		byte[] iconData = GlobalData.MOVIE_ICONS.get(movie.getId());
		
		// With no cached bytes, a movie whose isUpdatedIcon() is true shows the no-photo image;
		// otherwise it shows the loading image.
		if(iconData == null)
		{
		    if(movie.isUpdatedIcon())
		    {
		        iv.setImageResource(R.drawable.nophoto);
		    }else{
		        iv.setImageResource(R.drawable.loading);
		    }
		}else{
		    Bitmap bitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
		    iv.setImageBitmap(bitmap);
		}
		
		iv.setPadding(5, 2, 5, 10);
		
		String movieName = "《"+movie.getName()+"》";
		
		String actors = movie.getActors();
		
		String from = movie.getFrom();
		
		String type = movie.getType();
		
		float doubanGrade = movie.getDoubanGrade();
		
		// The text "null" counts as empty, so actors "null" and "" both add nothing, while actors
		// "A, B" adds the line 主演:A, B.
		if(actors.length() != 0&&!actors.equals("null"))
		{
			actors = "主演:"+actors+"\n";
		}else{
			actors = "";
		}
		
		if(from.length() != 0&&!from.equals("null"))
		{
			from = "产地:"+from+"\n";
		}else{
			from = "";
		}
		
		if(type.length() != 0&&!type.equals("null"))
		{
			type = "影片类型:"+type;
		}else{
			type = "";
		}
		
		String desc = movieName+"\n"+actors+from+type;
		
		
		TextView tvDesc = (TextView)findViewById(R.id.moviedesc);
		tvDesc.setText(desc);

		// A grade of exactly 0 removes the whole score row from the layout. Other grades are
		// coloured in bands: below 3, 3 to under 5, 5 to under 7, and 7 upwards. For example, 6.8
		// shows white and 7.0 shows red.
		if(doubanGrade != 0)
		{
			
			TextView scoreTitle = (TextView)findViewById(R.id.scoreTitle);
			scoreTitle.setText("豆瓣评分:");
			TextView score = (TextView)findViewById(R.id.score); 
			if(doubanGrade < 3)
			{
				score.setTextColor(this.getResources().getColor(R.color.purple));
			}else if(doubanGrade < 5)
			{
				score.setTextColor(this.getResources().getColor(R.color.solid_blue));
			}else if(doubanGrade < 7)
			{
				score.setTextColor(this.getResources().getColor(R.color.white));
			}else{
				score.setTextColor(this.getResources().getColor(R.color.solid_red));
			}
			
			score.setText(String.valueOf(doubanGrade));
		}else{
			LinearLayout layout = (LinearLayout)findViewById(R.id.DescLayout);
			
			layout.removeView(this.findViewById(R.id.scorelayout));
			
		}
		
		TextView tvIntroduction = (TextView)findViewById(R.id.movieintroduction);
		
		String str = movie.getIntroduction();
		str = StringUtils.getMovieIntroduction(str);
		
		// This check runs after StringUtils.getMovieIntroduction, so it only blanks text that is
		// exactly "null" after that conversion.
		if(str.equals("null"))
		{
			str = "";
		}
		
		tvIntroduction.setText(str);
		
		Button tvDburl = (Button)findViewById(R.id.moviedburl);
		str = movie.getDoubanUrl();
		
		// Unlike the other fields, the URL is also checked for null. With no URL the button is
		// INVISIBLE, so it still keeps its space in the layout.
		if(str == null||str.equals("")||str.equals("null"))
		{
			tvDburl.setVisibility(View.INVISIBLE);
		}else{

			tvDburl.setVisibility(View.VISIBLE);
			GlobalData.DOUBAN_URL = movie.getDoubanUrl();
			tvDburl.setOnClickListener(ocl);
		}
		
		
	}

	private View.OnClickListener ocl = new View.OnClickListener() {  
		   
        @Override
        public void onClick(View view) {  
        	          
            Intent intent = new Intent();  
              
            intent.setAction(android.content.Intent.ACTION_VIEW);  
            //URL        
              
			Uri doubanUri = Uri.parse(movie.getDoubanUrl());

			intent.setData(doubanUri);

			// Targets the stock browser activity by class name; where that activity is not
			// installed, any browser opens the link.
			intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");

			try {
				MovieDescActivity.this.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Clearing the component leaves only the action and data, so the system picks any
				// app that can view this URL.
				intent.setComponent(null);
				MovieDescActivity.this.startActivity(intent);
			}
        }  
    };  
}
