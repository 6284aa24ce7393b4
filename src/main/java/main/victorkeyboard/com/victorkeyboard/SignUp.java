/*
 * Collects name, email, mobile and password and checks them in that order. When the device is
 * online, it posts them, with SignIn.regId, as a form to the service's signup endpoint on a
 * background task. Validation stops at the first failing field and puts the error on it. The task
 * copies the returned user into the activity's fields, and onPostExecute writes them into "aaa"
 * before opening home on a cleared task. An exception, or a message other than "successfull",
 * keeps the user on this screen with a toast.
 */
package main.victorkeyboard.com.victorkeyboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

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

/**
 * Sign-up screen, opened from SignIn. A new account is signed in as a login is: the same keys in
 * "aaa", then home.
 */
public class SignUp extends AppCompatActivity {
	EditText nameedittxt, emailedittxt, mobileedittxt, passedittxt;
	ProgressBar loader;
	/**
	 * The first four hold the input read at tap time for the task to send. The rest hold the
	 * server's user for onPostExecute to store. They are activity fields shared by the click
	 * handler, the background work and the main-thread result.
	 */
	String name, email, mobile, password,
			userid = "", username = "", useremailid = "", usermobile = "", userImage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);

		loader = findViewById(R.id.progress);
		nameedittxt = findViewById(R.id.name_edittxt);
		emailedittxt = findViewById(R.id.email_edittxt);
		mobileedittxt = findViewById(R.id.mobile_edittxt);
		passedittxt = findViewById(R.id.pass_edittxt);
		passedittxt.setTransformationMethod(new PasswordTransformationMethod());
		ImageView backbtn = findViewById(R.id.back_btn);
		RelativeLayout signuplay = findViewById(R.id.signup_lay);

		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		signuplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				name = nameedittxt.getText().toString();
				email = emailedittxt.getText().toString();
				mobile = mobileedittxt.getText().toString();
				password = passedittxt.getText().toString();
				// Only an exactly empty string counts as blank, since the text is not trimmed. The
				// first blank field, in the order name, email, mobile, password, gets the error.
				if (name.equals("")) {
					nameedittxt.setError("Field cannot be left blank.");
				} else if (email.equals("")) {
					emailedittxt.setError("Field cannot be left blank.");
				} else if (!SignIn.isValidEmail(email)) {
					emailedittxt.setError("Please enter valid email address.");
				} else if (mobile.equals("")) {
					mobileedittxt.setError("Field cannot be left blank.");
				} else if (password.equals("")) {
					passedittxt.setError("Field cannot be left blank.");
				} else if (Utils.isConnected(getApplicationContext())) {
					new Signupjsontask().execute();
				} else {
					Toast.makeText(getApplicationContext(), "Please Cheeck network conection..", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/*signup webservice start*/
	public class Signupjsontask extends AsyncTask<String, Void, String> {
		/**
		 * Set by any exception in doInBackground, including a reply that is not JSON or lacks a
		 * key. onPostExecute tests it before looking at result.
		 */
		boolean iserror = false;
		/**
		 * Stays "" when the request fails before the message is read.
		 */
		String result = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loader.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			// The endpoint is HttpUrlPath.urlPath followed by "signup?", and the fields are posted
			// as a UTF-8 form body.
			HttpPost httppost = new HttpPost(HttpUrlPath.urlPath + "signup?");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
				nameValuePairs.add(new BasicNameValuePair("username", name));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				nameValuePairs.add(new BasicNameValuePair("phone", mobile));
				nameValuePairs.add(new BasicNameValuePair("register_id", SignIn.regId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				JSONObject jobect = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
				// The reply holds the status in "message" and the user in "result". The user is
				// read as text and parsed again only on success.
				String data = jobect.getString("result");
				result = jobect.getString("message");
				// The success word is "successfull", compared ignoring case. Only then are the
				// user fields set, so a refusal leaves them at "".
				if (result.equalsIgnoreCase("successfull")) {
					JSONObject user = new JSONObject(data);
					userid = user.getString("id");
					username = user.getString("username");
					usermobile = user.getString("phone");
					useremailid = user.getString("email");
					userImage = user.getString("image");
				}
			} catch (Exception e) {
				Log.v("22", "22" + e.getMessage());
				e.printStackTrace();
				iserror = true;
			}
			// Returns the message, so onPostExecute can show a refusal word for word.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loader.setVisibility(View.GONE);
			// The error test comes first, because after an exception result may be "" or a message
			// read before the failure.
			if (iserror) {
				Toast.makeText(getApplicationContext(), "Oops!! Please check server connection .", Toast.LENGTH_SHORT).show();
			} else if (result.equalsIgnoreCase("successfull")) {
				// The keys SignIn's login stores: the other screens read the login from them.
				SharedPreferences.Editor edittt = getSharedPreferences("aaa", MODE_PRIVATE).edit();
				edittt.putString("islogin", "LoginSuccessfully");
				edittt.putString("userid", userid);
				edittt.putString("username", username);
				edittt.putString("mobile", usermobile);
				edittt.putString("email", useremailid);
				edittt.putString("image", userImage);
				// Country and city start empty for a new account.
				edittt.putString("country", "");
				edittt.putString("city", "");
				// commit writes synchronously, so the keys are stored before home is started and
				// reads them.
				edittt.commit();
				Toast.makeText(SignUp.this, "Signup Successfully ", Toast.LENGTH_SHORT).show();
				Intent in = new Intent(SignUp.this, VictorKeyboard.class);
				in.putExtra("ss", "home");
				// CLEAR_TASK takes the sign-in screen below this one away too.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(in);
				finish();
			} else {
				// "email already exist", or whatever else the server refused with
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/*signup webservice end*/
}
