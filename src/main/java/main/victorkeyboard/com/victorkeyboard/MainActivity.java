/*
 * Acts as the launch screen. It sets up the shared image loader and preference handles, takes a
 * snapshot of the enabled input methods, and checks the runtime permissions in mPermission, asking
 * for them when any is missing. Once permissions are settled, either in onCreate or in
 * onRequestPermissionsResult, a worker thread waits three seconds and then routes. On the first
 * launch, marked by no "first" key in the "aaa" preferences, it only stores that key and leaves
 * the language prompt visible; tapping the prompt opens MyLanguage. On later launches it opens
 * VictorKeyboard when this package appears in the snapshot, and SettingKeyboard otherwise,
 * finishing itself either way.
 */
package main.victorkeyboard.com.victorkeyboard;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;

import main.victorkeyboard.com.victorkeyboard.constant.AppsConstant;

public class MainActivity extends AppCompatActivity {
    /**
     * Tags the permission request so that onRequestPermissionsResult acts only on its own result.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * Text form of the enabled input method list. It is taken once in onCreate and never
     * refreshed, so every routing thread tests the list as it was when this screen opened.
     */
    String list="";
    SimpleDateFormat df;
    ImageLoader imageLoader;
    /**
     * Language prompt, made visible only on the first launch; tapping it opens MyLanguage.
     */
    RelativeLayout langlay;
    /**
     * Handle to the "aaa" preferences file, whose "first" key records that the first launch has
     * run. NotificationActivity reads its login data from the same file.
     */
    SharedPreferences shh;
    /**
     * Manifest here resolves to android.Manifest, because a single-type import wins over the
     * same-package Manifest class. Order matters: onRequestPermissionsResult checks grantResults
     * by these 22 positions. WRITE_SETTINGS (9) is never granted through a runtime request: it is
     * given on its own system screen, which VictorKeyboard opens, so neither check counts it.
     */
    String mPermission[] = {Manifest.permission.GET_ACCOUNTS,Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CALL_LOG,Manifest.permission.WRITE_CALL_LOG,Manifest.permission.READ_PHONE_STATE,Manifest.permission.INTERNET,Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.WAKE_LOCK,Manifest.permission.WRITE_SETTINGS,Manifest.permission.WRITE_SYNC_SETTINGS,Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.VIBRATE,Manifest.permission.CALL_PHONE,Manifest.permission.RECEIVE_BOOT_COMPLETED,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,"com.android.launcher.permission.INSTALL_SHORTCUT"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Lifts every StrictMode thread check for the main thread, so disk or network work done on
        // it triggers no StrictMode penalty.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // ImageLoader is a process-wide singleton; init here sets it up with a pool of four
        // loading threads for the rest of the app.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(4)
                .build();
        imageLoader.init(config);

        // Shared static handle to a preferences file named "islogin". This is a separate file from
        // "aaa", which has a key of the same name.
        AppsConstant.mPrefs = getSharedPreferences("islogin",MODE_PRIVATE);
        shh	= getSharedPreferences("aaa",MODE_PRIVATE);

        langlay=findViewById(R.id.lang_lay);
        InputMethodManager im = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        // The routing code treats this app's package name appearing anywhere in this text as
        // meaning this keyboard is enabled.
        list = im.getEnabledInputMethodList().toString();
        System.out.println("aaaaaaaaaaaaaaaaaaa = "+list);

        try {
            // All 22 entries but WRITE_SETTINGS must be granted. Adding or removing a permission in
            // mPermission needs a matching clause here and an index change in
            // onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, mPermission[0])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[1])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[2])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[3])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[4])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[5])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[6])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[7])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[8])
                    == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, mPermission[10])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[11])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[12])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[13])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[14])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[15])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[16])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[17])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[18])
                    == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, mPermission[19])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[20])
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, mPermission[21])
                    == PackageManager.PERMISSION_GRANTED) {

                // A null value means no earlier launch has finished its timer, so the language
                // prompt is shown on this one.
                final  String	login=	shh.getString("first",null);
                if(login==null) {
                    langlay.setVisibility(View.VISIBLE);
                }
                // Sleeps three seconds off the UI thread so the splash stays on screen, then
                // starts the next activity directly from this worker thread.
                Thread timer = new Thread() {
                    public void run () {
                        try {
                            Thread.sleep(3000);
                            System.out.println("********************");
                            // On the first launch the thread only writes the "first" key and
                            // starts nothing, so this screen stays up with the language prompt.
                            // The next launch reads a non-null value and routes. The local shh
                            // opens the same "aaa" file as the field.
                            if(login==null) {

                                SharedPreferences shh= getSharedPreferences("aaa",MODE_PRIVATE);
                                SharedPreferences.Editor edittt=shh.edit();
                                edittt.putString("first", "first");
                                // commit writes to disk before returning, which here happens on
                                // the worker thread rather than the UI thread.
                                edittt.commit();
                            } else {

                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                InputMethodSubtype ims=imm.getCurrentInputMethodSubtype();
                                System.out.println("sssssssssssssssssss1111"+ims);
                                // An enabled keyboard leads to VictorKeyboard; otherwise
                                // SettingKeyboard opens with an empty "aa" extra. Both targets get
                                // "ss" set to "home".
                                if(list.contains("main.victorkeyboard.com.victorkeyboard")) {
                                    Intent in =new Intent(MainActivity.this, VictorKeyboard.class);
                                    in.putExtra("ss","home");
                                    // CLEAR_TOP removes any activities above an existing instance
                                    // of the target in its task. The finish that follows drops
                                    // this launch screen, so Back does not return to it.
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(in);
                                    finish();
                                } else {
                                    Intent in =new Intent(MainActivity.this, SettingKeyboard.class);
                                    in.putExtra("ss","home");
                                    in.putExtra("aa","");
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(in);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, such as an interrupted sleep or a failed start, is only
                            // printed, and this screen stays open without routing.
                            System.out.println("$$$Exception="+e);
                        }
                    }
                };
                timer.start();
            } else {
                // Asks for all 22 entries in one dialog. The outcome arrives in
                // onRequestPermissionsResult under REQUEST_CODE_PERMISSION, which runs the same
                // timer-and-route flow there.
                ActivityCompat.requestPermissions(this, mPermission,REQUEST_CODE_PERMISSION);
            }
        } catch(Exception e) {
            // An exception while checking permissions or starting the thread is printed, and
            // onCreate still goes on to wire the language prompt.
            e.printStackTrace();
        }


        // The listener is set on every launch, but the layout can only be tapped when it was made
        // visible above.
        langlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this,MyLanguage.class);
                // Passes "ss" as "main", whereas the routes to the keyboard screens pass "home".
                i.putExtra("ss","main");
                startActivity(i);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code", "" + requestCode);
        // Results for any other request code are ignored.
        if(requestCode == REQUEST_CODE_PERMISSION) {
            // The length test comes first, so the indexed reads are skipped when the request was
            // interrupted and grantResults is empty. Index 9 is left out, as in onCreate. Any
            // refusal sends control to the else branch, which still routes.
            if (     grantResults.length == mPermission.length
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED

                    && grantResults[4] == PackageManager.PERMISSION_GRANTED
                    && grantResults[5] == PackageManager.PERMISSION_GRANTED
                    && grantResults[6] == PackageManager.PERMISSION_GRANTED
                    && grantResults[7] == PackageManager.PERMISSION_GRANTED
                    && grantResults[8] == PackageManager.PERMISSION_GRANTED

                    && grantResults[10] == PackageManager.PERMISSION_GRANTED
                    && grantResults[11] == PackageManager.PERMISSION_GRANTED
                    && grantResults[12] == PackageManager.PERMISSION_GRANTED
                    && grantResults[13] == PackageManager.PERMISSION_GRANTED
                    && grantResults[14] == PackageManager.PERMISSION_GRANTED
                    && grantResults[15] == PackageManager.PERMISSION_GRANTED
                    && grantResults[16] == PackageManager.PERMISSION_GRANTED
                    && grantResults[17] == PackageManager.PERMISSION_GRANTED
                    && grantResults[18] == PackageManager.PERMISSION_GRANTED
                    && grantResults[19] == PackageManager.PERMISSION_GRANTED
                    && grantResults[20] == PackageManager.PERMISSION_GRANTED
                    && grantResults[21] == PackageManager.PERMISSION_GRANTED) {

                // Same first-launch and routing flow as the granted path in onCreate, reached here
                // after the user granted every checked permission.
                final  String	login=	shh.getString("first",null);
                if(login==null) {
                    langlay.setVisibility(View.VISIBLE);
                }
                Thread timer = new Thread() {
                    public void run () {
                        try {
                            Thread.sleep(3000);
                            System.out.println("********************");
                            if(login==null) {

                                SharedPreferences shh= getSharedPreferences("aaa",MODE_PRIVATE);
                                SharedPreferences.Editor edittt=shh.edit();
                                edittt.putString("first", "first");
                                edittt.commit();
                            } else {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                InputMethodSubtype ims=imm.getCurrentInputMethodSubtype();
                                System.out.println("sssssssssssssssssss222222"+ims);
                                if(list.contains("main.victorkeyboard.com.victorkeyboard")) {
                                    Intent in =new Intent(MainActivity.this, VictorKeyboard.class);
                                    in.putExtra("ss","home");
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(in);
                                    finish();
                                } else {
                                    Intent in =new Intent(MainActivity.this, SettingKeyboard.class);
                                    in.putExtra("ss","home");
                                    in.putExtra("aa","");
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(in);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("$$$Exception="+e);
                        }
                    }
                };
                timer.start();
            } else {

                // Reached when any checked permission was refused or no results came back. The
                // flow still runs, but routing to VictorKeyboard also requires this keyboard to be
                // the default one.
                final  String	login=	shh.getString("first",null);
                if(login==null) {
                    langlay.setVisibility(View.VISIBLE);
                }
                Thread timer = new Thread() {
                    public void run () {
                        try {
                            Thread.sleep(3000);
                            System.out.println("********************");
                            if (login == null) {

                                SharedPreferences shh = getSharedPreferences("aaa", MODE_PRIVATE);
                                SharedPreferences.Editor edittt = shh.edit();
                                edittt.putString("first", "first");
                                edittt.commit();
                            } else {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                InputMethodSubtype ims=imm.getCurrentInputMethodSubtype();
                                System.out.println("sssssssssssssssssss33333333"+ims);
                                // Holds the default keyboard as a flattened component,
                                // "package/class", or null when unset. The "/" in the prefix test
                                // below keeps a package whose name only begins with this one, such
                                // as this package name followed by "x", from matching.
                                String current=android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
                                if(list.contains("main.victorkeyboard.com.victorkeyboard")) {
                                    // The current subtype must be this keyboard's, that is, this
                                    // keyboard must be the input method in use. Otherwise the user
                                    // is sent to SettingKeyboard, which can select it.
                                    if(current!=null && current.startsWith(getPackageName()+"/")){
                                        Intent in =new Intent(MainActivity.this, VictorKeyboard.class);
                                        in.putExtra("ss","home");
                                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(in);
                                        finish();
                                    } else {
                                        Intent in =new Intent(MainActivity.this, SettingKeyboard.class);
                                        in.putExtra("ss","home");
                                        in.putExtra("aa","");
                                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(in);
                                        finish();
                                    }
                                } else {
                                    Intent in =new Intent(MainActivity.this, SettingKeyboard.class);
                                    in.putExtra("ss","home");
                                    in.putExtra("aa","");
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(in);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            // As in the other two threads, a failure leaves this screen open
                            // without routing.
                            System.out.println("$$$Exception="+e);
                        }
                    }
                };
                timer.start();
            }
        }
    }

}
