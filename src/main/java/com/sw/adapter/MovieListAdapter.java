/*
 * Adapts GlobalData.FILM_VECTOR to MovieView poster tiles and opens a movie's detail screen when
 * one is picked. Views are built once per position and kept in movieViewList, so getItem,
 * updateMovieIcon and loadAnimation all address a poster by the same index as its movie. Posters
 * are decoded from GlobalData.MOVIE_ICONS by movie id, with loading or no-photo images in the
 * meantime. The chosen movie, its list position and the chosen type id are passed on through
 * static fields (TEMP_MOVIE, SELECTED_INDEX) rather than intent extras. The context must be a
 * Showtime, which starts the detail screen for a result.
 */
package com.sw.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sw.MovieDetailActivity;
import com.sw.R;
import com.sw.Showtime;
import com.sw.handler.MovieListHandler;
import com.sw.model.Movie;
import com.sw.model.MovieType;
import com.sw.util.GlobalData;
import com.sw.view.MovieView;

import java.util.Vector;

public class MovieListAdapter extends BaseAdapter {

	public static Movie currentMovie;
	public static Movie TEMP_MOVIE;
	public static int SELECTED_INDEX;
	public static MovieView currentFocus;
	private Context currentCtx;
	private boolean hasMovie = true;
	private String[] MOVIE_TYPE;

	// to keep all the poster view and reuse them for next usage
	// for promoting the efficiency.
	public  Vector<MovieView> movieViewList = new Vector<MovieView>();

	/**
	 * Static focus is reset here because a new adapter starts with no highlighted tile.
	 */
	public MovieListAdapter(Context ctx) {
		currentCtx = ctx;
		currentFocus = null;
		currentMovie = null;
		movieViewList.clear();
		// MOVIE_SHOW_STYLE 1 lists the films by Douban score, highest first; 0 in the server's
		// order, as the last query left them where it gave the films shown.
		GlobalData.FILMS.clear();
		// FILMS keeps a copy of the shown films, so they survive the clear below and, for style 1,
		// are put straight back.
		GlobalData.FILMS.addAll(GlobalData.FILM_VECTOR);
		Vector<Movie> byRelease = new Vector<Movie>(MovieListHandler.TEMP_MOVIES);
		// The list is replaced only for style 1 or when every shown film also appears in
		// TEMP_MOVIES. For example, with FILM_VECTOR {A,B}, TEMP_MOVIES {B,A,C} and style 0,
		// FILM_VECTOR becomes {B,A,C}. With TEMP_MOVIES {B,C}, it stays {A,B}.
		if (GlobalData.MOVIE_SHOW_STYLE == 1 || byRelease.containsAll(GlobalData.FILM_VECTOR)) {
			GlobalData.FILM_VECTOR.clear();
			GlobalData.FILM_VECTOR.addAll(GlobalData.MOVIE_SHOW_STYLE == 1 ? GlobalData.FILMS : byRelease);
		}
	}

	public int getCount() {
		return GlobalData.FILM_VECTOR.size();
	}

	/**
	 * Returns the kept view, not the Movie, and works only for a position whose view has already
	 * been built by getView.
	 */
	public Object getItem(int position) {
		return movieViewList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Positions with no view built yet are ignored. A null bitmap shows the no-photo image rather
	 * than leaving the loading one.
	 */
	public void updateMovieIcon(int position,Bitmap bitmap)
	{
		if (position < movieViewList.size()) {
			MovieView mv = movieViewList.elementAt(position);
			if(bitmap!=null)
			{
				mv.setIv(bitmap);
			}else{
				mv.setIv(R.drawable.nophoto);
			}
			mv.invalidate();
			mv.loadNoAnimation();
		}
		
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		MovieView mv = null;
		Movie movie = GlobalData.FILM_VECTOR.elementAt(position);
		// Positions skipped before this one get their views first, so each view stays at its index.
		while (movieViewList.size() < position)
			movieViewList.add(new MovieView(currentCtx, movieViewList.size(), null));
		// An unseen position gets a fresh tile appended at its index. A known one reuses its tile
		// and shows the loading image until the movie's icon has been fetched, then the decoded
		// poster or no-photo.
		if (convertView == null) {
			if (movieViewList.size() - 1 < position
					|| movieViewList.elementAt(position) == null) {
				mv = new MovieView(currentCtx, position, null);
				movieViewList.add(mv);
			} else {
				mv = movieViewList.elementAt(position);
				byte[] icon = GlobalData.MOVIE_ICONS.get(movie.getId());
				if (!movie.isUpdatedIcon())
					mv.setIv(R.drawable.loading);
				else {
					if (icon != null) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0,
								icon.length);
						mv.setIv(bitmap);
					} else
						mv.setIv(R.drawable.nophoto);
					mv.invalidate();
				}
			}
		} else {
			if (movieViewList.size() <= getCount()) {
				if (movieViewList.size() - 1 < position) {
					mv = new MovieView(currentCtx, position, null);
					movieViewList.add(mv);
				} 
				else if(movieViewList.size() - 1 == position && movieViewList.elementAt(position) == null) {
					mv = new MovieView(currentCtx, position, null);
					movieViewList.add(mv);
				}
				else {
					mv = movieViewList.elementAt(position);
					byte[] icon = GlobalData.MOVIE_ICONS.get(movie.getId());
					if (!movie.isUpdatedIcon())
						mv.setIv(R.drawable.loading);
					else {
						if (icon != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(icon,
									0, icon.length);
							mv.setIv(bitmap);
						} else {
							mv.setIv(R.drawable.nophoto);
						}
						mv.invalidate();
					}
				}
			}
		}
		// The click listener reads the Movie back from this tag.
		mv.setTag(movie);
		mv.setOnClickListener(ocl);
		return mv;
	}
	   private View.OnClickListener ocl= new View.OnClickListener() {
		public void onClick(View v) {
			final MovieView mv = (MovieView) v;
			final Movie m=(Movie)mv.getTag();
			// In double-click mode, the first tap highlights a tile orange and turns the previous
			// one black. Only a tap on an already selected movie opens it.
			if(GlobalData.DOUBLE_CLICK)
			{
				if(m.isSelected())
				{
					TEMP_MOVIE = m;
					final Vector<MovieType>movieTypeVector=TEMP_MOVIE.getMovieType();
					if (movieTypeVector != null) {
						int size = movieTypeVector.size();
						MOVIE_TYPE = new String[size + 1];
						for (int i = 0; i < size; i++) {
							MOVIE_TYPE[i] = movieTypeVector.elementAt(i).getName();
						}
						// The extra last item means "all types". For types [X, Y] the items are
						// [X, Y, all], so index 2 equals the type count and stores the type id
						// "null".
						MOVIE_TYPE[size] = "所有";
						AlertDialog.Builder builder = new AlertDialog.Builder(
								currentCtx);
						builder.setTitle("请选择电影类型");
						builder.setItems(MOVIE_TYPE,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int item) {
										// The view's own position is recorded, not the position
										// from the dialog.
										SELECTED_INDEX = mv.getPosition();

										if (item == movieTypeVector.size()) {
											TEMP_MOVIE.setMovieTypeId("null");
										} else {
											String typeId = movieTypeVector
													.elementAt(item).getId();
											TEMP_MOVIE.setMovieTypeId(typeId);
										}
										Intent it = new Intent(currentCtx,
												MovieDetailActivity.class);
										((Showtime) currentCtx)
												.startActivityForResult(it, 0);
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						SELECTED_INDEX = mv.getPosition();
						Intent it = new Intent(currentCtx,
								MovieDetailActivity.class);
						((Showtime) currentCtx).startActivityForResult(it,
								0);
					}
				}else{

					
					if(currentFocus!=null)
					{
						currentFocus.setBackgroundResource(R.color.black);
					}
					if(currentMovie!=null)
					{
						currentMovie.setSelected(false);
					}
					mv.setBackgroundResource(R.color.orange);
	                m.setSelected(true);
					currentMovie=m;
					currentFocus=mv;
				}
			}else{
				TEMP_MOVIE = m;
				final Vector<MovieType>movieTypeVector=TEMP_MOVIE.getMovieType();
				if (movieTypeVector != null) {
					int size = movieTypeVector.size();
					MOVIE_TYPE = new String[size + 1];
					for (int i = 0; i < size; i++) {
						MOVIE_TYPE[i] = movieTypeVector.elementAt(i).getName();
					}
					MOVIE_TYPE[size] = "所有";
					AlertDialog.Builder builder = new AlertDialog.Builder(
							currentCtx);
					builder.setTitle("请选择电影类型");
					builder.setItems(MOVIE_TYPE,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									SELECTED_INDEX = mv.getPosition();

									if (item == movieTypeVector.size()) {
										TEMP_MOVIE.setMovieTypeId("null");
									} else {
										String typeId = movieTypeVector
												.elementAt(item).getId();
										TEMP_MOVIE.setMovieTypeId(typeId);
									}
									Intent it = new Intent(currentCtx,
											MovieDetailActivity.class);
									((Showtime) currentCtx)
											.startActivityForResult(it, 0);
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					SELECTED_INDEX = mv.getPosition();
					Intent it = new Intent(currentCtx,
							MovieDetailActivity.class);
					((Showtime) currentCtx).startActivityForResult(it,
							0);
				}
			}

			
		}
	};

	/**
	 * Only the Movie flags are cleared. currentFocus keeps its orange background and reference.
	 */
	public void clearFocus() {
        int size=GlobalData.FILM_VECTOR.size();
        for(int i=0;i<size;i++)
        {
        	GlobalData.FILM_VECTOR.elementAt(i).setSelected(false);
                
        }

	}

	public void loadAnimation() {
		System.out.println("movieViewList.size()=====loadAnimation()=="+movieViewList.size());
		// Runs every kept tile's animation, including padding tiles built for skipped positions.
		for (int i = 0; i < movieViewList.size(); i++) {
			MovieView mv = movieViewList.elementAt(i);
			mv.loadAnimation();
		}
	}
}
