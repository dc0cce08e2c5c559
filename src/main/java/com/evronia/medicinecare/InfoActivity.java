/*
 * Shows a full-screen page with no title bar that loads a fixed information web page into a
 * WebView with JavaScript enabled.
 */
package com.evronia.medicinecare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class InfoActivity extends Activity {
	
	private static final String URL_IPAGE_NORMAL = "http://www.pillreminder.example/information.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        // The title-bar feature must be requested before setContentView, or requestWindowFeature
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.info);
        
        WebView web = (WebView) findViewById(R.id.wvInfo);
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        String destUrl = URL_IPAGE_NORMAL;
        if (dm.density > 1.5) {
            destUrl = URL_IPAGE_NORMAL;
        } else {
            destUrl = URL_IPAGE_NORMAL;
        }
        
        // JavaScript is switched on before loadUrl so that scripts on the first page load run.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(destUrl);
	}

}
