/*
 * Shows the about layout when GlobalData.ABOUT_OR_HELP is 0 and the help layout for any other
 * value, then clears GlobalData.TIME_TO_EXIT.
 */
package com.sw;

import android.app.Activity;
import android.os.Bundle;

import com.sw.util.GlobalData;

public class InstructionActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(GlobalData.ABOUT_OR_HELP ==0 )
        {
            setContentView(R.layout.about);
        }else{
            setContentView(R.layout.help);
        }
        
        GlobalData.TIME_TO_EXIT = false;
        
    }
}
