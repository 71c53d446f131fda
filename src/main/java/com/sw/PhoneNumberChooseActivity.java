/*
 * Shows a cinema's phone numbers in a list from PhoneNumberListAdapter. The cinema's name becomes
 * the title and its address is shown above the list, both read from GlobalData, so they must be
 * set before this screen opens.
 */
package com.sw;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.sw.adapter.PhoneNumberListAdapter;
import com.sw.util.GlobalData;

public class PhoneNumberChooseActivity extends Activity 
{
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonenumberlist);
        
        setTitle(GlobalData.CINEMA_NAME);
        
        AdView adView = (AdView)findViewById(R.id.ad);
        // Without an ad view in the layout, the activity closes before any cinema data is shown.
        if(adView == null)
		{
        	finish();
        	return;
		}
        
        TextView cinemaAddress = (TextView)findViewById(R.id.address);
        cinemaAddress.setPadding(3, 10, 10, 0);
        
        cinemaAddress.setText(GlobalData.CINEMA_ADDRESS);
        
        ListView listView = (ListView)findViewById(R.id.phonenumberslist);
        listView.setAdapter(new PhoneNumberListAdapter(this));
    }
}
