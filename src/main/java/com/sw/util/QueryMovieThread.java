package com.sw.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sw.handler.GetMovieIconHandler;
import com.sw.handler.MovieListHandler;
import com.sw.model.Movie;

public class QueryMovieThread implements Runnable {
	
	private Context context;
	private Handler finishHandler;
	private Handler movieIconHandler;
	/**
	 * Both flags are static and volatile; the main thread sets ADAPTER_READY to release the
	 * icon loop and STOP to end it.
	 */
	public static volatile boolean ADAPTER_READY = false;
	public static volatile boolean STOP = false;
	private int index = 0;

	public QueryMovieThread(Handler finishHandler, Context context) {		
		this.finishHandler = finishHandler;
		this.context = context;
	}

	public QueryMovieThread(Handler finishHandler, Handler movieIconHandler, Context context) {		
		this.finishHandler = finishHandler;
		this.context = context;
		this.movieIconHandler = movieIconHandler;
	}

	@Override
	public void run() {
		Looper.getMainLooper();
		// Set back for each run, so its icons wait for the adapter of its own list.
		ADAPTER_READY = false;
		// 加载电影列表
		int flag = MovieListHandler.parseMovieList(context);
		// STOP is reset before the list is posted, so a STOP set earlier does not cancel this run's
		// icon loading, and one set once the list shows does.
		if (flag == 1)
			STOP = false;
		
		// 通知父线程，电影列表已经获取完毕
		Message msg = Message.obtain();
		msg.getData().putInt("result", flag);
		finishHandler.sendMessage(msg);
		// Only a list has icons to load; a run that found none would wait for another run's list.
		if (flag != 1)
			return;

		// Polls every 500 ms until the adapter is ready, and never times out.
		while (!ADAPTER_READY) {// 等待mainActivity那边处理完毕
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {				
				e.printStackTrace();
			}
		}
		// The size is read once; if FILM_VECTOR shrinks during the loop, elementAt throws.
		int size = GlobalData.FILM_VECTOR.size();

		for (int i = 0; i < size && !STOP; i++) {
			Movie movie = GlobalData.FILM_VECTOR.elementAt(i);
			byte[] b = GlobalData.MOVIE_ICONS.get(movie.getId());
			Message msg1 = Message.obtain();
			msg1.getData().putInt("icon_index", i);
			//如果map中有电影封面，就直接更新
			if (b != null) {
				msg1.getData().putByteArray("icon_data", b);
				movieIconHandler.sendMessage(msg1);
			} else {
				b = GetMovieIconHandler.getMovieIconData(movie.getId());
				// The downloaded bytes are cached even when null, and the message is still sent
				// with that value.
				GlobalData.MOVIE_ICONS.put(movie.getId(), b);
				// A STOP set during the download means the fetched icon is cached but not posted.
				if (STOP)
					return;
				msg1.getData().putByteArray("icon_data", b);
				movieIconHandler.sendMessage(msg1);
			}
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
