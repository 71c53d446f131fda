/*
 * Walks GlobalData.FILM_VECTOR and posts each movie's cover bytes to a Handler, one message per
 * movie tagged with its list position. Covers come from the MOVIE_ICONS cache when present;
 * otherwise they are downloaded and cached.
 */
package com.sw.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sw.handler.GetMovieIconHandler;
import com.sw.model.Movie;

/**
 * 获取影片的封面的线程
 */

public class GetMovieIconsThread implements Runnable {

	private Handler handler;
	private volatile boolean stop = false;
	private int index = 0;

	public GetMovieIconsThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {

		Looper.getMainLooper();
		// The size is read once, so movies added during the walk are ignored; setStop ends the
		// walk before the next movie.
		int length = GlobalData.FILM_VECTOR.size();
		for (int i = 0; i < length; i++) {
			if (stop)
				break;
			Movie film = GlobalData.FILM_VECTOR.elementAt(i);
			byte[] iconData = GlobalData.MOVIE_ICONS.get(film.getId());
			Message msg = Message.obtain();
			msg.getData().putInt("icon_index", i);
			if (iconData != null) {
				msg.getData().putByteArray("icon_data", iconData);
				handler.sendMessage(msg);
			} else {
				iconData = GetMovieIconHandler.getMovieIconData(film.getId());
				GlobalData.MOVIE_ICONS.put(film.getId(), iconData);
				msg.getData().putByteArray("icon_data", iconData);
				handler.sendMessage(msg);
			}
		}
		stop = true;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
