/*
 * Shows one numbered tutorial page in a WebView, chosen by the int extra "pos" from the starting
 * intent. That index selects the entry of three parallel arrays: the page URL, the number label
 * and the question text. The arrays must stay the same length and order, and pos must be 0–8.
 * Because getExtras() returns null when the intent has no extras, the intent must carry extras. A
 * progress dialog covers the page load.
 */
package main.victorkeyboard.com.victorkeyboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Tutorials extends AppCompatActivity {
       /**
        * This array, number and para are indexed together. For example, pos 2 gives label "3",
        * translate.html and the question about incoming messages.
        */
       String[] url = { "http://tutorials-host.example/WORKSPACE7/ts/VictorTutorial/index.html",
		   "http://tutorials-host.example/WORKSPACE7/ts/VictorTutorial/tab.html",
		   "http://tutorials-host.example/WORKSPACE7/ts/VictorTutorial/translate.html",
		   "http://tutorials-host.example/WORKSPACE7/ts/VictorTutorial/keyboard.html",
		   "http://tutorials-host.example/WORKSPACE7/ts/VictorTutorial/keyboardSkin.html",
               "http://tutorials-host.example/WORKSPACE7/ts/VictorTutorial/voice.html",
               "http://tutorials-host.example/WORKSPACE7/ts/VictorTutorial/sentences.html",
               "http://tutorials-host.example/WORKSPACE7/ts/VictorTutorial/partylisten.html",
               "http://tutorials-host.example/WORKSPACE7/ts/VictorTutorial/faceTo.html"
	   };
       static String[] number = {"1", "2" ,"3" ,"4","5","6","7","8","9"};
       static String[] para= {"How to switch between English and Chinese keyboard ?",
    		   "How to translate my message ?",
               "How to translate my incoming messages ?",
    		   "How to change type of keyboard ?",
    		   "How to change skin of keyboard ?",
               "How to use Voice translator ?",
               "How to select my correct sentences and send out message ?",
               "How does the receiving party listen to our translated speech ?",
               "How to use Face to Face translator ?"
           };
       
        int pos = 0;
        ProgressDialog pd;
        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The loading dialog is shown before the layout is set and closes in onPageFinished, or
		// in onDestroy if the page never finishes loading.
		pd = ProgressDialog.show(this, "","Loading!", true);
        setContentView(R.layout.activity_tutorials);
        
        RelativeLayout homelay = findViewById(R.id.homelay);
        homelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent  ii =new Intent(getApplicationContext(),VictorKeyboard.class);
   			 	// Starts VictorKeyboard with extra "vv" set to an empty string, without finishing
   			 	// this activity.
   			 	ii.putExtra("vv", "");
   			 	startActivity(ii);
			}
		});
        
        RelativeLayout back_lay = findViewById(R.id.back_lay);
        back_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Tutorials.this.finish();
			}
		});
        
        // getInt returns 0 when the extras exist but lack "pos", which selects the first tutorial.
        pos = getIntent().getExtras().getInt("pos");
        
        TextView tv1 = findViewById(R.id.textView1);
		TextView tv2 = findViewById(R.id.textView2);
		tv1.setText(number[pos]);
		tv2.setText(para[pos]);
		
        WebView wv = findViewById(R.id.Webview);
		   wv.getSettings().setJavaScriptEnabled(true);
		   // Setting a WebViewClient keeps link navigation inside this WebView instead of an
		   // external browser. JavaScript is enabled before the page loads so the tutorial pages
		   // can run their scripts.
		   wv.setWebViewClient(new WebViewClient(){
	    		 @Override
	  	        public void onPageFinished(WebView view, String url) {
		  	        
	  	          pd.dismiss();
	  	      }
	    	 });
	    	 wv.loadUrl(url[pos]);
	    	 
	}  

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog does not outlive the activity when the page never finishes
		// loading.
		pd.dismiss();
		super.onDestroy();
	}
	 
}
