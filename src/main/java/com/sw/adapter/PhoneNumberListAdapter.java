/*
 * Lists GlobalData.PHONE_NUMBER_LIST under a fixed header row, and places a call to a number when
 * it is tapped. Position 0 is the header, so the count is the number count plus one, and number
 * rows read index position-1. The call intent takes its number from the row's text.
 */
package com.sw.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sw.R;
import com.sw.util.GlobalData;

public class PhoneNumberListAdapter extends BaseAdapter {

	private Context currentCtx;
	
	
	
	public PhoneNumberListAdapter(Context ctx)
	{
		this.currentCtx=ctx;
	}
	public int getCount() {
		return GlobalData.PHONE_NUMBER_LIST.size()+1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		TextView tv=null;
		if(convertView==null)
		{
			tv=new TextView(currentCtx);
		}else{
			tv=(TextView)convertView;
		}
		// Reset on every bind, because a recycled number row would otherwise keep the orange color
		// on the header.
		tv.setTextColor(Color.WHITE);
		if(position==0){
			// The header row has no click listener, also where it reuses a recycled number row.
			tv.setText("订票电话 ："); 
			tv.setOnClickListener(null);
		}else
		{
		   // Offset by one for the header: position 1 shows the first number, and with 3 numbers
		   // getCount is 4.
		   tv.setText(GlobalData.PHONE_NUMBER_LIST.get(position-1));
		   tv.setTextColor(currentCtx.getResources().getColor(R.color.orange));
		   tv.setOnClickListener(ocl);
		}
		tv.setPadding(3, 10, 10, 10);
		return tv;
	}
	
	
	private View.OnClickListener ocl=new View.OnClickListener(){
		public void onClick(View v) {
			TextView tv=(TextView)v;
			    Intent dial = new Intent();
		        // ACTION_CALL dials at once, without the dialer's confirmation, and needs the
		        // CALL_PHONE permission.
		        dial.setAction("android.intent.action.CALL");
		        dial.setData(Uri.parse("tel:"+tv.getText()));
		        currentCtx.startActivity(dial);
		        }
	};

}
