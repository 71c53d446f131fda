/*
 * Shows a web page from GlobalData.COMPANY_URL in a WebView, covered by an indeterminate progress
 * dialog that the chrome client dismisses once the page reports 100 percent progress.
 */
package com.sw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.admob.android.ads.AdView;
import com.sw.util.GlobalData;

public class AboutUsActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        // The dialog is shown before the layout is set, so it is already on screen while the page
        // loads. The chrome client below captures this final local.
        final ProgressDialog onHoldDialog = ProgressDialog.show(AboutUsActivity.this, "", "正在加载...请稍候", true);
        
        setContentView(R.layout.aboutus);
        GlobalData.TIME_TO_EXIT = false;
        
        AdView adView = (AdView)findViewById(R.id.ad);
        // When the layout holds no ad view, the activity ends at once, before the WebView is
        // looked up or any page is loaded.
        if(adView == null)
        {
            finish();
            return;
        }
        

        WebView wv = (WebView)findViewById(R.id.webview);
        
        wv.loadUrl(GlobalData.COMPANY_URL);
                
        wv.setWebChromeClient(new WebChromeClient() 
        { 
            @Override
            public void onProgressChanged(WebView view, int progress) 
            { 
                // Dismiss the waiting dialog once the page has finished loading
        		if(progress == 100)
        		{
        			onHoldDialog.dismiss();
        			return;
        		}
            } 
        });
        
        
    }
    
}
