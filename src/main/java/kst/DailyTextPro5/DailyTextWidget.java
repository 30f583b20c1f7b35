package kst.DailyTextPro5;

import android.app.Activity;
import android.os.Bundle;

public class DailyTextWidget extends Activity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
}
