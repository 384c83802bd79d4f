/*
 * Builds a screen that shows a gallery of films, with a seek bar that follows the selected film,
 * and a title-bar button that switches between two images while the gallery's container plays a
 * rotation. onCreate looks up the views, initTitleBar sets the button and showType to 0, and
 * setGalleryFlow fills the film list and binds it to the gallery through TicketMovieAdapter. Each
 * call to changeShowType flips showType, swaps the button image and starts a RotateAnimation
 * centred on the container. The activity listens to that animation and clears enableRefresh once
 * the animation is past its halfway point.
 */
package com.torronex.wxdj.movie;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.torronex.wxdj.R;
import com.torronex.wxdj.movie.adapter.TicketMovieAdapter;
import com.torronex.wxdj.movie.model.MovieHotFilms;
import com.torronex.wxdj.util.GalleryFlow;
import com.torronex.wxdj.util.RotateAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影选购
 */
public class TicketMovieActivity extends Activity implements RotateAnimation.InterpolatedTimeListener{
	/**
	 * Holds 0 or 1 and picks the button drawable. It is a boxed Integer, so initTitleBar must set
	 * it before changeShowType calls intValue.
	 */
	private Integer showType;
	private ImageView ticket_right_btn;
	private LinearLayout ticket_movie_switchshow;
	private TicketMovieAdapter mShowNowAdapter;
	private GalleryFlow mGalleryFlow;
	private SeekBar movie_page_position;
	private RelativeLayout movie_fr_gallery;
	/**
	 * Set true when each rotation starts and cleared by interpolatedTime past 0.5, so it is true
	 * only during the first half of a rotation.
	 */
	private boolean enableRefresh;
	private List<MovieHotFilms> MovieHotFilmsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_movie_main);
		ticket_right_btn = (ImageView)findViewById(R.id.ticket_right_btn);
		ticket_movie_switchshow = (LinearLayout)findViewById(R.id.ticket_movie_switchshow);
		movie_fr_gallery = (RelativeLayout)findViewById(R.id.movie_fr_gallery);
		movie_page_position = (SeekBar)findViewById(R.id.movie_page_position);
		
		initTitleBar();
		setGalleryFlow();
		// Must run after setGalleryFlow, which fills MovieHotFilmsList; the max is size because
		// the selection listener stores position+1, so with 7 films progress runs 1 to 7 of 7.
		movie_page_position.setMax(MovieHotFilmsList.size());
	}
	
	private void initTitleBar() {
		ticket_movie_switchshow.setVisibility(View.VISIBLE);
		ticket_right_btn.setBackgroundResource(R.drawable.movie_moviemain_rightbut_xml);
		ticket_right_btn.setVisibility(View.VISIBLE);
		showType = 0;
	}
	
	public void setGalleryFlow(){
		mGalleryFlow = (GalleryFlow)findViewById(R.id.Gallery01);
		// With false, the gallery reports no selections while a fling is running, so the seek bar
		// updates only once the gallery settles on a film.
		mGalleryFlow.setCallbackDuringFling(false);
		mGalleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				movie_page_position.setProgress(position+1);
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		mGalleryFlow.setFadingEdgeLength(0);
		mGalleryFlow.setSpacing(14);
		// Stores the list in the field before the adapter is built; onCreate reads this same field
		// afterwards to size the seek bar.
		MovieHotFilmsList = getFilmsList();
		mShowNowAdapter = new TicketMovieAdapter(this, MovieHotFilmsList, false);
		mGalleryFlow.setAdapter(mShowNowAdapter);
		mGalleryFlow.setSelection(0);
	}
	
	public void changeShowType(View view){
		enableRefresh = true;
		// The pivot is the centre of the container's current size; for example, 480 by 300 gives
		// 240, 150. Before the first layout both sizes are 0.
		float cX = movie_fr_gallery.getWidth()/2f;
		float cY = movie_fr_gallery.getHeight()/2f;
		
		// Toggles between the two modes: 0 becomes 1 and any other value becomes 0.
		if(showType.intValue()==0){
			ticket_right_btn.setBackgroundResource(R.drawable.movie_moviemain_rightbutgallary_xml);
			ticket_right_btn.setVisibility(View.VISIBLE);
			showType = 1;
		}else{
			ticket_right_btn.setBackgroundResource(R.drawable.movie_moviemain_rightbut_xml);
			ticket_right_btn.setVisibility(View.VISIBLE);
			showType = 0;
		}
		RotateAnimation rotateAnim = new RotateAnimation(cX, cY, true);
		if (rotateAnim != null) {
			rotateAnim.setInterpolatedTimeListener(this);
			// Keeps the end state of the animation on the container after it finishes, instead of
			// snapping back.
			rotateAnim.setFillAfter(true);
			movie_fr_gallery.startAnimation(rotateAnim);
		}
	}
	
	
	/**
	 * Builds seven placeholder films named 电影名[0] through 电影名[6]. Only the name is set, so every
	 * other field stays null.
	 */
	public List<MovieHotFilms> getFilmsList(){
		List<MovieHotFilms> filmsList = new ArrayList<MovieHotFilms>();
		for(int i=0;i<7;i++){
			MovieHotFilms mhf = new MovieHotFilms();
			mhf.setFilmName("电影名["+i+"]");
			filmsList.add(mhf);
		}
		return filmsList;
	}
	
	/**
	 * The rotation calls this with its progress. Only the first call above 0.5 after a
	 * changeShowType finds the flag still set.
	 */
	public void interpolatedTime(float interpolatedTime) {
		if (enableRefresh && interpolatedTime > 0.5f) {
			enableRefresh = false;
		}

	}
}
