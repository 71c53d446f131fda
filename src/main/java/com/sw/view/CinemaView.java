/*
 * Renders one cinema as a horizontal list row: a white name label followed by a focus icon whose
 * box fills the rest of the row and draws its image at the right end. The Cinema is kept as the
 * view's tag. Its selected flag picks between two looks: orange with the icon shown, or black with
 * the icon hidden. The constructor and update apply that same mapping.
 */
package com.sw.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.R;
import com.sw.adapter.CinemaListAdapter;
import com.sw.model.Cinema;

public class CinemaView extends LinearLayout {

	private Context context;
	
	private ImageView btnFocusImage;
	private TextView tvCinemaName;
	
	public CinemaView(Context currentCtx, Cinema desc) {
		super(currentCtx);
		context = currentCtx;
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		setTag(desc);
		
		tvCinemaName = new TextView(context);
		tvCinemaName.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tvCinemaName.setTextColor(getResources().getColor(R.color.white));
		tvCinemaName.setText(desc.getName());
		RelativeLayout.LayoutParams rllp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		rllp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rllp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		addView(tvCinemaName, rllp1);
		
		btnFocusImage = new ImageView(context);
		btnFocusImage.setScaleType(ImageView.ScaleType.FIT_END);
		RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT);
		rllp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rllp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		addView(btnFocusImage, rllp2);
		btnFocusImage.setImageResource(R.drawable.focus);
		
		// A selected cinema also records itself and this row in CinemaListAdapter's static
		// currentCinema and currentFocus, so the last selected row built or rebound wins.
		if (desc.isSelected()) {
			CinemaListAdapter.currentCinema = desc;
			CinemaListAdapter.currentFocus = this;
    		setBackgroundResource(R.color.orange);
			btnFocusImage.setVisibility(View.VISIBLE);
		}else{
			btnFocusImage.setVisibility(View.INVISIBLE);
			setBackgroundResource(R.color.black);
		}
	}

	/**
	 * Rebinds a reused row to another Cinema by resetting the tag, the text and the look, so
	 * nothing from the previous cinema survives.
	 */
	public void update(Cinema desc) {
		setTag(desc);
		
		tvCinemaName.setText(desc.getName());
		
		if (desc.isSelected()) {
			CinemaListAdapter.currentCinema = desc;
			CinemaListAdapter.currentFocus = this;
			setBackgroundResource(R.color.orange);
			btnFocusImage.setVisibility(View.VISIBLE);
		} else {
			setBackgroundResource(R.color.black);
			btnFocusImage.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Changes only the look, the tag and the click listener; the Cinema's selected flag and the
	 * adapter's static fields are left untouched.
	 */
	public void setFocused(Cinema desc, OnClickListener ocl){
		setBackgroundResource(R.color.orange);
		setTag(desc);
		btnFocusImage.setVisibility(View.VISIBLE);
		
		setOnClickListener(ocl);
	}
	
	public void setFocused(Cinema desc){
		setBackgroundResource(R.color.orange);
		setTag(desc);
		btnFocusImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Requires the tag to hold a Cinema, as the constructor, update and both setFocused methods
	 * set it; it clears that Cinema's selected flag before dimming the row.
	 */
	public void setUnfocused(){
		((Cinema)getTag()).setSelected(false);
		setBackgroundResource(R.color.black);
		btnFocusImage.setVisibility(View.INVISIBLE);
	}
	
}
