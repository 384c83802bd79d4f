/*
 * Supplies the gallery's item views, one for each film in the list it was given. Each item is
 * inflated from movie_movie_main_item and sized to 80% of the screen width. Recycled views keep a
 * ListViewHolder in their tag, so child lookups happen once per inflated view, and setContentView
 * writes the film's name into the holder's text view. The context must be a TicketMovieActivity,
 * because getView casts it to read the display width.
 */
package com.torronex.wxdj.movie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronex.wxdj.R;
import com.torronex.wxdj.movie.TicketMovieActivity;
import com.torronex.wxdj.movie.model.MovieHotFilms;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * 电影选购
 */
public class TicketMovieAdapter extends BaseAdapter{
	private List<MovieHotFilms> MovieHotFilmsList;
	private LayoutInflater mInflater;
	private HashMap<String, SoftReference<Bitmap>> mConvertViewReference;
	private Context mContext;
	private boolean iswifi;
	
	private TicketMovieActivity tma;
	
	/**
	 * iswifi is stored but never read.
	 */
	public TicketMovieAdapter(Context context, List<MovieHotFilms> MovieHotFilmsList, boolean iswifi) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.iswifi = iswifi;
		mConvertViewReference = new HashMap<String, SoftReference<Bitmap>>();
		this.MovieHotFilmsList = MovieHotFilmsList;
	}
	
	public int getCount() {
		// A null list counts as zero items, so the gallery shows nothing.
		return MovieHotFilmsList != null ? MovieHotFilmsList.size() : 0;
	}

	public Object getItem(int position) {
		return MovieHotFilmsList != null ? MovieHotFilmsList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder = null;
		// For a new view, the width is 8/10 of the screen; for example, a 720 px display gives 576
		// px, and the height fills the parent.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.movie_movie_main_item, null);
			// Throws ClassCastException if the adapter was built with any other kind of Context.
			Display display = ((TicketMovieActivity)mContext).getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			convertView.setLayoutParams(new Gallery.LayoutParams (width * 8 / 10, ViewGroup.LayoutParams.FILL_PARENT));
			holder = getListViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view reuses the holder saved in its tag, so only the text changes.
			holder = (ListViewHolder) convertView.getTag();
		}
		setContentView(holder, position);
		return convertView;
	}
	
	private void setContentView(ListViewHolder holder, int position) {
		// Returns without touching the holder when the list is null or empty, so a recycled view
		// keeps its old text.
		if (MovieHotFilmsList == null || MovieHotFilmsList.size() <= 0 || position > MovieHotFilmsList.size()) {
			return;
		}
		MovieHotFilms information = MovieHotFilmsList.get(position);
		holder.movie_movie_mainname.setText(information.getFilmName());
	}
	
	private ListViewHolder getListViewHolder(View convertView){
		ListViewHolder holder = new ListViewHolder();
		holder.movie_movie_mainname = (TextView) convertView.findViewById(R.id.movie_movie_mainname);
		holder.movie_movie_moviebg = (ImageView) convertView.findViewById(R.id.movie_movie_moviebg);
		return holder;
	}

	/**
	 * Caches the name text view and the background image view. Only the text is filled in here.
	 */
	public class ListViewHolder {
		public TextView movie_movie_mainname;
		public ImageView movie_movie_moviebg;
	}
}
