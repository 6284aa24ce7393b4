/*
 * Runs the app's main settings screen. It restores the session and the sound and vibration choices
 * from stored preferences, shows the account name and a logout row only while a login is stored,
 * and opens the other screens from its rows. With no stored login, onCreate registers the device
 * for push messages on a background thread. Once an id exists and the network is up, a second task
 * posts that id to the server's free_signup path. onResume rereads the login on each return and,
 * on Android 6.0 and later, opens the system write-settings screen once per process; onPause works
 * with it so the activity outlives only that one trip.
 */
package main.victorkeyboard.com.victorkeyboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import main.victorkeyboard.com.victorkeyboard.constant.AppsConstant;
import main.victorkeyboard.com.victorkeyboard.constant.HttpUrlPath;
import main.victorkeyboard.com.victorkeyboard.constant.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Login state is held in two places: the login field, reread in onCreate and onResume, and the
 * static AppsConstant user fields. Those fields are loaded only when a login is stored and are
 * never cleared here when it is absent.
 */
public class VictorKeyboard extends AppCompatActivity {

    private static final String TAG = "DrawInputPreferences";

    SharedPreferences mSharedPrefs;
    public final static String PREF_USE_ANIMATIONS = "PREF_USE_ANIMATIONS";
    public final static String PREF_CANVAS_CONNECT_POINTS = "PREF_CANVAS_CONNECT_POINTS";
    public final static String PREF_CANVAS_HIGHLIGHT_ENDPOINTS = "PREF_CANVAS_HIGHLIGHT_ENDPOINTS";
    RelativeLayout accountlay, mylanguagelay, ratelay, face_to_face_lay, sharelay, logoutlay, sound, notify_lay, vibration, tutorialbtn;
    String login = null;
    TextView actxtvalue;
    String vv = "";
    ToggleButton soundtogglebtn, vibratetogglebtn;
    /**
     * These defaults are replaced in onCreate by the stored values, whose own defaults match them,
     * so a fresh install starts with sound on and vibration off.
     */
    String soundvalue = "on";
    String vibratevalue = "off";
    /** Set once the write-settings screen has opened in this process, so that it is asked for once. */
    static boolean writeSettingsAsked = false;
    /** Set from opening the write-settings screen until the pause that this causes. */
    boolean writeSettingsOpening = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_victor_keyboard);
        // Settings and session data live in the private file "aaa". The same file name is used
        // everywhere in this class, so a change must be made in every place.
        SharedPreferences shh = getSharedPreferences("aaa", MODE_PRIVATE);
        // Any non-null value counts as logged in; logout removes the key, which makes this read
        // return null again.
        login = shh.getString("islogin", null);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        soundvalue = shh.getString("sound", "on");
        vibratevalue = shh.getString("vibrate", "off");


        if (login == null) {

            // Registration only starts from onCreate, never from onResume. Because onPause
            // normally finishes the activity, each return without a login builds a new instance
            // and registers again.
            registerBackground();
        } else {
            // A missing key here yields null, so a partly stored session gives null user fields
            // rather than an error.
            AppsConstant.userid = shh.getString("userid", null);
            AppsConstant.username = shh.getString("username", null);
            AppsConstant.useremail = shh.getString("email", null);
            AppsConstant.mobile = shh.getString("mobile", null);
            AppsConstant.facebookprofileimage = shh.getString("image", null);
        }
        actxtvalue = findViewById(R.id.actxtvalue);
        logoutlay = findViewById(R.id.logout_lay);
        notify_lay = findViewById(R.id.notify_lay);
        logoutlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(VictorKeyboard.this)
                        .setTitle("Logout")
                        .setMessage("Are you sure you want to Logout this Application?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    SharedPreferences shh = getSharedPreferences("aaa", MODE_PRIVATE);
                                    SharedPreferences.Editor edittt = shh.edit();
                                    // Putting a null string removes the key, so later
                                    // getString("islogin", null) calls read null and treat the
                                    // user as logged out.
                                    edittt.putString("islogin", null);
                                    edittt.putString("access_token", null);
                                    edittt.putLong("access_expires", 0);
                                    // commit writes synchronously, so the removed keys are already
                                    // stored before the SignIn screen is started below.
                                    edittt.commit();
                                    edittt.clear();


                                    Intent i = new Intent(VictorKeyboard.this, SignIn.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();


            }
        });

        // onResume repeats this same visibility logic right after onCreate. This block only sets
        // the state the views have before the first resume.
        if (login != null) {
            actxtvalue.setVisibility(View.VISIBLE);
            actxtvalue.setText(AppsConstant.username);
            logoutlay.setVisibility(View.VISIBLE);

        } else {
            actxtvalue.setVisibility(View.GONE);
            logoutlay.setVisibility(View.GONE);
            actxtvalue.setText("");
        }
        //notification click listener
        notify_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(VictorKeyboard.this, NotificationActivity.class);
                ii.putExtra("st", "app");
                startActivity(ii);

            }
        });

        //sound & vibration setting

        soundtogglebtn = findViewById(R.id.soundtogglebtn);
        vibratetogglebtn = findViewById(R.id.vibratetogglebtn);

        // Comparison ignores case: a stored "ON" checks the toggle, while any other value such as
        // "off" or "x" unchecks it and shows the off drawable.
        if (soundvalue.equalsIgnoreCase("on")) {
            soundtogglebtn.setChecked(true);
            soundtogglebtn.setBackgroundResource(R.drawable.on);
        } else {
            soundtogglebtn.setChecked(false);
            soundtogglebtn.setBackgroundResource(R.drawable.off);
        }
        if (vibratevalue.equalsIgnoreCase("on")) {
            vibratetogglebtn.setChecked(true);
            vibratetogglebtn.setBackgroundResource(R.drawable.on);
        } else {
            vibratetogglebtn.setChecked(false);
            vibratetogglebtn.setBackgroundResource(R.drawable.off);
        }


        tutorialbtn = findViewById(R.id.tutoriall_lay);

        face_to_face_lay = findViewById(R.id.face_to_face_lay);
        accountlay = findViewById(R.id.accountt_lay);

        mylanguagelay = findViewById(R.id.mylanguagee_lay);
        ratelay = findViewById(R.id.ratee_lay);
        sharelay = findViewById(R.id.sharee_lay);

        sound = findViewById(R.id.keysoundd_lay);

        // The listeners are attached only after the setChecked calls above, so restoring the
        // stored state does not fire them and does not rewrite the preferences.
        vibratetogglebtn.setOnCheckedChangeListener(this.vibratechangeListener);
        soundtogglebtn.setOnCheckedChangeListener(this.soundchangeListener);
        tutorialbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(VictorKeyboard.this, TutorialList.class);
                i.putExtra("st", "app");
                startActivity(i);

            }
        });

        face_to_face_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(VictorKeyboard.this, FaceToFaceactivity.class);
                i.putExtra("st", "app");
                startActivity(i);

            }
        });

        mylanguagelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(VictorKeyboard.this, MyLanguage.class);
                i.putExtra("ss", "home");
                startActivity(i);
            }
        });

        findViewById(R.id.keyboardtheme_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VictorKeyboard.this, KeyboardTheme.class));
            }
        });

        findViewById(R.id.keyboardtype_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VictorKeyboard.this, KeyboardType.class));
            }
        });

        accountlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While logged in, this row has no action; it only leads to sign-in when no login
                // is stored.
                if (login == null) {
                    Intent i = new Intent(VictorKeyboard.this, SignIn.class);
                    startActivity(i);

                }
            }
        });
        ratelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(VictorKeyboard.this, RattingActivity.class);
                startActivity(i);
            }
        });

        sharelay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shareTextUrl();
            }
        });

    }

    //share Method;

    private void shareTextUrl() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "Victor Keyboard App");
        // The text is a fixed store link to this package; the chooser lets the user pick the
        // receiving app.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=main.victorkeyboard.com.victorkeyboard&hl=en");

        startActivity(Intent.createChooser(share, "Share link!"));
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. The HOME intent then sends the user to the launcher
        // instead of whatever screen was below this one.
        super.onBackPressed();

        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(setIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The activity finishes every time it leaves the foreground, so each return rebuilds it
        // through onCreate, and registration runs again whenever no login is stored. It stays only
        // behind the write-settings screen that it opened, for the user's return from there.
        if (!writeSettingsOpening) finish();
        writeSettingsOpening = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences shh = getSharedPreferences("aaa", MODE_PRIVATE);
        // The login is read again because the instance kept alive across the write-settings trip
        // skips onCreate. Without this, a login or logout done meanwhile would not show.
        login = shh.getString("islogin", null);
        if (login != null) {
            AppsConstant.userid = shh.getString("userid", null);
            AppsConstant.username = shh.getString("username", null);
            AppsConstant.useremail = shh.getString("email", null);
            AppsConstant.mobile = shh.getString("mobile", null);
            AppsConstant.facebookprofileimage = shh.getString("image", null);
        }

        if (login != null) {
            actxtvalue.setVisibility(View.VISIBLE);
            actxtvalue.setText(AppsConstant.username);

            logoutlay.setVisibility(View.VISIBLE);
        } else {
            actxtvalue.setVisibility(View.GONE);
            logoutlay.setVisibility(View.GONE);
            actxtvalue.setText("");
        }


        // ask for the permission to modify system settings when it is not granted yet
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This runs on every resume, but the system screen opens once: a user who comes back
            // without granting access goes on using the app.
            if (!android.provider.Settings.System.canWrite(this) && !writeSettingsAsked) {
                // Both flags are set before startActivity, so the pause this call causes sees
                // writeSettingsOpening and keeps the activity. That pause then clears it, and the
                // static writeSettingsAsked stops a second launch. For example: first resume
                // without permission opens settings; the pause keeps the activity; the return
                // resumes it, and the check fails here.
                writeSettingsAsked = writeSettingsOpening = true;
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The "package:" URI points the system screen at this app's own entry, not at the
                // full list of apps.
                intent.setData(Uri.parse("package:" + this.getApplicationContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            }
        }


    }


    //logical code for getting the google register id

    GoogleCloudMessaging gcm;
    /**
     * Being static, regId survives across instances in the process. A failed register call leaves
     * the earlier value in place, so an id from an earlier success still passes the check in
     * onPostExecute.
     */
    static String regId = "";


    private void registerBackground() {
        // The message that doInBackground returns is only a log text. onPostExecute ignores it and
        // decides from the static regId instead.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object... params) {
                String msg = "";
                try {
                    // The GoogleCloudMessaging instance is cached on this activity object, so one
                    // instance is fetched per activity even if registration runs again.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(VictorKeyboard.this);
                    }
                    regId = gcm.register(AppsConstant.Sender_id);
                    msg = "Device registered, registration id=" + regId;
                    Log.e("regiser Id", "registration id= " + regId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // send reg id
                if (!regId.equalsIgnoreCase("")) {
                    if (Utils.isConnected(getApplicationContext())) {

                        new Idjsontask().execute();
                    } else
                        Toast.makeText(getApplicationContext(), "Please Check network conection..", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(null, null, null);
    }


    /**
     * Sends the registration id to the server once per execution. It records in iserror whether
     * the request or the parsing threw, and keeps the server's "message" text in result.
     */
    public class Idjsontask extends AsyncTask<String, Void, String> {
        Context cc;
        boolean iserror = false;
        String result = "";
        String R_latitude = "";
        String R_longitude = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {


            HttpClient client = new DefaultHttpClient();
            // The id travels in the query string; the POST itself carries no body.
            HttpPost post = new HttpPost(HttpUrlPath.urlPath + "free_signup?register_id=" + regId);

            try {
                HttpResponse response = client.execute(post);
                String object = EntityUtils.toString(response.getEntity());
                System.out.println("#####object=" + object);
                System.out.println("#####object=" + object);


                JSONObject jobect = new JSONObject(object);
                // The value is unused, but getString throws when the key is missing. A response
                // without "result" therefore ends in the catch block and counts as an error.
                jobect.getString("result");


                // result stays "" unless this line is reached, so a failed request or unparsable
                // body returns the empty string.
                result = jobect.getString("message");


                if (result.equalsIgnoreCase("successfull")) {
                }

            } catch (Exception e) {
                Log.v("22", "22" + e.getMessage());
                e.printStackTrace();
                // Any exception, whether from the network, a body that is not JSON, or a missing
                // key, lands here, and onPostExecute then skips its success check.
                iserror = true;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!iserror) {
                if (result.equalsIgnoreCase("successfull")) {
                }
            }


        }
    }

    /**
     * The listener is created along with the activity, before onCreate. It reads soundtogglebtn
     * when fired, which only works because it is attached after that field is assigned.
     */
    CompoundButton.OnCheckedChangeListener soundchangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The toggle has just changed: unchecked now means off. Each branch sets the
            // background, the field and the stored "sound" value together, so all three stay in
            // agreement.
            if (!soundtogglebtn.isChecked()) {
                soundtogglebtn.setBackgroundResource(R.drawable.off);
                soundvalue = "off";
                SharedPreferences shh = getSharedPreferences("aaa", MODE_PRIVATE);
                SharedPreferences.Editor edittt = shh.edit();
                edittt.putString("sound", "off");
                // commit stores the choice synchronously on the main thread, so the value is saved
                // before this callback returns.
                edittt.commit();

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                }

                soundvalue = "on";
                soundtogglebtn.setBackgroundResource(R.drawable.on);

                SharedPreferences shh = getSharedPreferences("aaa", MODE_PRIVATE);
                SharedPreferences.Editor edittt = shh.edit();
                edittt.putString("sound", "on");
                edittt.commit();


            }

        }
    };


    /**
     * Same pattern as the sound listener, but for the "vibrate" key. Because onCreate defaults
     * that key to "off", vibration stays off until this listener first stores "on".
     */
    CompoundButton.OnCheckedChangeListener vibratechangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The toggle has already changed here, so an unchecked button means the user just
            // turned vibration off. The drawable, the field and the stored value are updated
            // together.
            if (!vibratetogglebtn.isChecked()) {
                vibratetogglebtn.setBackgroundResource(R.drawable.off);
                vibratevalue = "off";
                SharedPreferences shh = getSharedPreferences("aaa", MODE_PRIVATE);
                SharedPreferences.Editor edittt = shh.edit();
                edittt.putString("vibrate", "off");
                edittt.commit();

            } else {
                vibratevalue = "on";
                vibratetogglebtn.setBackgroundResource(R.drawable.on);
                SharedPreferences shh = getSharedPreferences("aaa", MODE_PRIVATE);
                SharedPreferences.Editor edittt = shh.edit();
                edittt.putString("vibrate", "on");
                edittt.commit();


            }

        }
    };


}
