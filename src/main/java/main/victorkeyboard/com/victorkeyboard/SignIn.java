/*
 * Runs the sign-in screen: it registers the device for push messages in the background, checks the
 * entered email and password, posts them to a login web service, and on success stores the
 * returned profile in shared preferences before opening VictorKeyboard. A forgot-password dialog
 * posts an email address to a second web service. The two AsyncTask inner classes read and write
 * the activity's fields directly: the click handlers capture input into fields, doInBackground
 * reads those fields on a worker thread and fills more fields, and onPostExecute reads them back
 * on the UI thread. The login request sends whatever regId holds when it runs, so it is empty if
 * registration has not finished or has failed.
 */
package main.victorkeyboard.com.victorkeyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import main.victorkeyboard.com.victorkeyboard.constant.AppsConstant;
import main.victorkeyboard.com.victorkeyboard.constant.HttpUrlPath;
import main.victorkeyboard.com.victorkeyboard.constant.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SignIn extends AppCompatActivity {
	ImageView backbtn,questionbtn;
	RelativeLayout questionpara,loginlay,signupbtn;
	EditText emailedittxt,passedittxt,edittxt;
	ProgressBar loader;
	Dialog forgotDialog;
	TextView forgotpass;
	/**
	 * Loginjsontask fills these strings on its worker thread, and its onPostExecute reads them
	 * afterwards. email and password are copied from the inputs in the login click handler before
	 * the task starts. feditvalue is set by the dialog's OK button and read by Forgotjsontask.
	 */
	String email,password,city="",mobile="",userImage="",
			userid="",username="",useremailid="",country="",
			error1="",feditvalue="";
	/**
	 * Either 0 (help paragraph hidden) or 1 (shown). Each tap of questionbtn flips it, so taps
	 * give 0 → 1 → 0.
	 */
	int questionState = 0;
	GoogleCloudMessaging gcm;
	/**
	 * Static, so a registration id from an earlier instance of this activity is kept for later
	 * ones. registerBackground overwrites it only when registration succeeds.
	 */
	static String regId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
        
        loader = findViewById(R.id.progress);
        emailedittxt = findViewById(R.id.email_edittxt);
        passedittxt = findViewById(R.id.pass_edittxt);
        forgotpass=findViewById(R.id.forgotpass);
        passedittxt.setTransformationMethod(new PasswordTransformationMethod());
		backbtn = findViewById(R.id.back_btn);
		
		/*
		 * signup,questionpara,questionbtn
		 */

		questionbtn = findViewById(R.id.question_btn);
		questionpara = findViewById(R.id.question_lay);
		signupbtn = findViewById(R.id.signup_lay);
		loginlay = findViewById(R.id.login_lay);


		// Registration runs while the user types. A login sent before it completes goes out with
		// the previous or empty regId.
		registerBackground();
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		questionbtn.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (questionState == 0) {
					questionpara.setVisibility(View.VISIBLE);
					questionState = 1;
				}else if(questionState == 1){
					questionpara.setVisibility(View.GONE);
					questionState = 0;
				}
			}
		});
		
        // This runs on every touch event the view receives, not once per tap. Each call builds and
        // shows a new dialog and replaces forgotDialog and edittxt. Returning false leaves the
        // event unconsumed.
        forgotpass.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 forgotDialog = new Dialog(SignIn.this);
			       	forgotDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			       	  forgotDialog.setContentView(R.layout.forgotdialog);
			       	  TextView  fmessage = forgotDialog.findViewById(R.id.falert_text);
			       	  edittxt = forgotDialog.findViewById(R.id.falert_edit);
			       	  Button okbtn = forgotDialog.findViewById(R.id.fokbtn);
			       	  
			       	  okbtn.setOnClickListener(new View.OnClickListener() {
			       		 
			       		 @Override
			       		 public void onClick(View v) {
			       			// The input is checked in order: an empty string gives one toast, a
			       			// failed pattern gives another, and only a valid address starts
			       			// Forgotjsontask. That task reads feditvalue itself rather than taking
			       			// a parameter.
			       			feditvalue = edittxt.getText().toString();
			 		       	if(feditvalue.equals(""))
			 		        {
			 		        	edittxt.requestFocus();
			 		        	Toast.makeText(getApplicationContext(), "Please enter email Id.", Toast.LENGTH_SHORT).show();
			 		        }else if(!isValidEmail(feditvalue)){ 
			 		        	edittxt.requestFocus();
			 		        	Toast.makeText(getApplicationContext(), "Please enter valid email address.", Toast.LENGTH_SHORT).show();
			 		        }else if(isValidEmail(feditvalue)){
			 		        	if(!feditvalue.equalsIgnoreCase("")){
			 		        	Forgotjsontask task = new Forgotjsontask();
			    		      	 task.execute();
			    		      }
			 		        } 
			       			 
			 		      
			       		 }
			 		   });
 		      
			       	  forgotDialog.show();
				return false;
			}
		});
		
   	 
		loginlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				email = emailedittxt.getText().toString();
				password = passedittxt.getText().toString();
				// equalsIgnoreCase("") is true only for an empty string, so input made only of
				// spaces passes this check. The request runs only when both fields are non-empty
				// and Utils.isConnected reports a connection.
				if (email.equalsIgnoreCase("")) {
					emailedittxt.setError("Field cannot be left blank.");
				}else if(password.equalsIgnoreCase("")) {
					passedittxt.setError("Field cannot be left blank.");
				}else {
					if (Utils.isConnected(getApplicationContext())) {
			      	  	 Loginjsontask task = new Loginjsontask();
			      	  	task.execute();	
				    	  }else {
				    		  Toast.makeText(getApplicationContext(), "Please Cheeck network conection..", Toast.LENGTH_SHORT).show();
				    	  }
				}
				
				
			}
		});
		
   	 
   	 signupbtn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i =new Intent(SignIn.this,SignUp.class);
			// Passes the extra "signup" with an empty string value.
			i.putExtra("signup", "");
			startActivity(i);
		}
	});
		
	}

	/**
	 * check email validation
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * super.onBackPressed finishes this activity, and then VictorKeyboard is started with extra
	 * "aa"="0". FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing VictorKeyboard
	 * instance.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent in =new Intent(SignIn.this,VictorKeyboard.class);
		in.putExtra("aa", "0");
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		SignIn.this.finish();
	}
	  
	   /*login webservice  start*/
		   public class Loginjsontask extends AsyncTask<String, Void, String>
			{   
		            Context cc;
		            /**
		             * Set only when doInBackground throws. That covers network and JSON failures,
		             * including a missing "result" or "message" key. onPostExecute then shows the
		             * server-connection toast instead of judging the login result.
		             */
		            boolean iserror = false;
		            /**
		             * onPostExecute tests this field rather than its parameter. Both hold the same
		             * value, because doInBackground returns the field.
		             */
		            String result="",R_latitude = "",R_longitude="";
		            
		  	    	@Override
		  	    	protected void onPreExecute() {

		  	    		super.onPreExecute();
		  	    		loader.setVisibility(View.VISIBLE);
		  	    	}
			    	@Override
					protected String doInBackground(String... params) {
						HttpClient httpclient = new DefaultHttpClient();
					    // The fields are form-encoded into the body of a POST to
					    // HttpUrlPath.urlPath followed by "login?".
					    HttpPost httppost = new HttpPost(HttpUrlPath.urlPath+"login?");
					    try
						{
					    	// The 7 is only the initial capacity; three pairs are added.
					    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
					    	nameValuePairs.add(new BasicNameValuePair("email", email));
							nameValuePairs.add(new BasicNameValuePair("password", password));
							nameValuePairs.add(new BasicNameValuePair("register_id", regId));
								 
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							HttpResponse response = httpclient.execute(httppost);
							String object = EntityUtils.toString(response.getEntity());
							JSONObject jobect = new JSONObject(object);
							// "result" is read before "message", so a reply without it throws and
							// sets iserror. On success it holds the user object as a JSON string,
							// which is parsed again at the next step.
							String data = jobect.getString("result");
							result = jobect.getString("message");
							if(result.equalsIgnoreCase("successfull")){
								JSONObject user = new JSONObject(data);
								userid = user.getString("id");
								username = user.getString("username");
								mobile = user.getString("phone");
								useremailid = user.getString("email");
								userImage = user.getString("image");
								
							}else if(result.equalsIgnoreCase("unsuccessfull")){
								error1 = jobect.getString("result");
								
							}else if(result.equalsIgnoreCase("email already exist")){
								error1 = "email already exist";
							}
							
			        	       
								} catch (Exception e)
								{
			        		        Log.v("22", "22" + e.getMessage());
			        		        e.printStackTrace();
			                        iserror = true;
			                        
								}
						// Stays "" if an exception happened before "message" was read.
						return result;
					}
		        	   
		        	
		        	
		        @Override
		        protected void onPostExecute(String result){
		        		super.onPostExecute(result);
		        		loader.setVisibility(View.GONE);
		        	// There are three outcomes: exception → connection toast; message
		        	// "successfull" in any case → save the profile and go home; any other message
		        	// → wrong-credentials toast.
		        	if(!iserror){
		        		if(this.result.equalsIgnoreCase("successfull")){
							// Other screens read the login state from the "aaa" file, so these key
							// names and the "LoginSuccessfully" marker must stay as written. country
							// and city are written as empty strings because nothing in this class
							// assigns them.
							SharedPreferences shh = getSharedPreferences("aaa",MODE_PRIVATE);
					  		SharedPreferences.Editor edittt =shh.edit();
					  		edittt.putString("islogin", "LoginSuccessfully");
					  		edittt.putString("userid", userid);
					  		edittt.putString("username", username);
					  		edittt.putString("mobile", mobile);
							edittt.putString("email", useremailid);
							edittt.putString("image", userImage);
							edittt.putString("country", country);
							edittt.putString("city", city);
					  		edittt.commit();
							Toast.makeText(SignIn.this,"Login Successfully ",Toast.LENGTH_SHORT).show();
							Intent in =new Intent(SignIn.this,VictorKeyboard.class);
							in.putExtra("ss", "home");
							in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(in);
							SignIn.this.finish();
						}else {
							Toast.makeText(getApplicationContext(), "Your have entered wrong email & password", Toast.LENGTH_SHORT).show();
						   }
		        		
					}else {
						Toast.makeText(getApplicationContext(),  "Oops!! Please check server connection .", Toast.LENGTH_SHORT).show();
					}
		   }	        	
		}
		   
	   /*login webservice end*/
	   
		/**
		 * --------method to register device ---------------------
		 */
		private void registerBackground() {
			// A raw AsyncTask started with null parameters. The GoogleCloudMessaging instance is
			// created once per activity and then reused.
			new AsyncTask() {
				@Override
				protected Object doInBackground(Object... params) {
					String msg = "";
					try {
						if (gcm == null) {
							gcm = GoogleCloudMessaging
									.getInstance(SignIn.this);
						}
						// This is a blocking network call on the worker thread. On IOException
						// regId keeps its previous value, and the error appears only in msg.
						regId = gcm.register(AppsConstant.Sender_id);
						msg = "Device registered, registration id=" + regId;
						Log.e("regiser Id"
								, "registration id= " + regId);

					} catch (IOException ex) {
						msg = "Error :" + ex.getMessage();
					}
					return msg;
				}

				protected void onPostExecute(String msg) {
				}
			}.execute(null, null, null);

		}
	   /*forgot password webservice start*/
	   public class Forgotjsontask extends AsyncTask<String, Void, String>
		{   
	            Context mContext;
	            /**
	             * Set only when the request or the JSON parsing throws. onPostExecute then shows
	             * the server-connection toast.
	             */
	            boolean iserror = false;
	            String result="";
	            
	  	    	@Override
	  	    	protected void onPreExecute() {

	  	    		super.onPreExecute();
	  	    	loader.setVisibility(View.VISIBLE);
	  	    	}
		    	@Override
				protected String doInBackground(String... params) {
					HttpClient httpclient = new DefaultHttpClient();
				    HttpPost httppost = new HttpPost(HttpUrlPath.urlPath+"forgot_password?");
				    try
					{
				    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
						// feditvalue is read here on the worker thread when the task runs, not
						// when it is created.
						nameValuePairs.add(new BasicNameValuePair("email", feditvalue));
							
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response = httpclient.execute(httppost);
						String object = EntityUtils.toString(response.getEntity());
						JSONObject jobject = new JSONObject(object);
						result = jobject.getString("message");
						
				        	       
							} catch (Exception e)
							{
		        		        Log.v("22", "22" + e.getMessage());
		        		        e.printStackTrace();
		                        iserror = true;
		                        
							}
					return result;
				}
	        	   
	        	
	        	
	        @Override
	        protected void onPostExecute(String result){
	        		super.onPostExecute(result);
	        	loader.setVisibility(View.GONE);
	        	if(!iserror){
	        		// The dialog closes only on "successfull", in any case. Otherwise it stays
	        		// open so the address can be corrected and sent again.
	        		if(this.result.equalsIgnoreCase("successfull")){
						// forgotDialog is the dialog most recently created by the touch listener.
						forgotDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Check your e-mail for your password", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(getApplicationContext(), "Oops!! Email Id is Wrong .", Toast.LENGTH_SHORT).show();
					}
					
				}else {
					Toast.makeText(getApplicationContext(),  "Oops!! Please check server connection .", Toast.LENGTH_SHORT).show();
				}
	   }	        	
	}
	   
/*forgot password webservice end*/
	  
}
