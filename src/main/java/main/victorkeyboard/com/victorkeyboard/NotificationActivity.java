/*
 * Shows the promotion codes returned by the server as a list. On open it reads the "islogin" key
 * from the "aaa" preferences. When that key is missing, a background GCM registration runs first,
 * and the fetch starts only if regId is non-empty afterwards. When it is present, the stored
 * profile fields are copied into AppsConstant and the fetch starts at once. Notificationjsontask
 * builds a new list off the UI thread and, on success, swaps it into the activity field that
 * PromocodeAdapter reads before attaching a fresh adapter. Pull-to-refresh reruns the same task,
 * and the "st" extra decides whether leaving goes to the home screen.
 */
package main.victorkeyboard.com.victorkeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import main.victorkeyboard.com.victorkeyboard.beans.Activitylistdata;
import main.victorkeyboard.com.victorkeyboard.constant.AppsConstant;
import main.victorkeyboard.com.victorkeyboard.constant.HttpUrlPath;
import main.victorkeyboard.com.victorkeyboard.constant.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends Activity {
    RelativeLayout back_btn;
    ProgressBar progreess;
    /**
     * The "islogin" value from "aaa"; null selects the registration path in onCreate.
     */
    String login=null;
    /**
     * The "st" extra; "keyboard1", in any letter case, makes leaving open the home screen.
     */
    String st="";
    /**
     * Rows shown by PromocodeAdapter. Each successful fetch with at least one row replaces this
     * whole list rather than adding to it.
     */
    ArrayList<Activitylistdata> activitydatalist= new ArrayList<Activitylistdata>();
    ListView notificationlist;

    GoogleCloudMessaging gcm;
    /**
     * Static, so an id from an earlier registration in the same process is reused. It stays ""
     * until a registration succeeds, and is sent as register_id on every fetch.
     */
    static String regId = "";
    /**
     * Shown when a fetch succeeds but returns no rows, and hidden when rows arrive.
     */
    TextView nodatatxt;
    private SwipeRefreshLayout swipeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificationactivity);

        Bundle bn = getIntent().getExtras();
        st = bn.getString("st");

        back_btn	= findViewById(R.id.backlay);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(st.equalsIgnoreCase("keyboard1")) {

                    // Opening the home screen here does not finish this activity.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);

                } else {
                    finish();
                }
            }
        });

        progreess	= findViewById(R.id.progress);
        notificationlist	= findViewById(R.id.notificationlist);
        nodatatxt=findViewById(R.id.nodata);

        SharedPreferences shh	= getSharedPreferences("aaa",MODE_PRIVATE);
        login=	shh.getString("islogin",null);
        if(login==null) {

            registerBackground();

        } else {

            // Copies the stored profile into the static AppsConstant fields; the fetch URL takes
            // user_id from AppsConstant.userid.
            AppsConstant.userid=shh.getString("userid",null);
            AppsConstant.username=shh.getString("username",null);
            AppsConstant.useremail=shh.getString("email",null);
            AppsConstant.mobile=shh.getString("mobile",null);
            AppsConstant.facebookprofileimage=shh.getString("image",null);

            if (Utils.isConnected(getApplicationContext())) {
                new Notificationjsontask().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please Cheeck network conection..", Toast.LENGTH_SHORT).show();
            }
        }

        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isConnected(getApplicationContext())) {
                    new Notificationjsontask().execute();
                } else {
                    // No task runs when offline, so the spinner is stopped here instead of in
                    // onPostExecute.
                    swipeContainer.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "Please Cheeck network conection..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // The superclass call already finishes the activity. The home intent is then started on
        // top for "keyboard1", so the finish in the else branch adds nothing further.
        super.onBackPressed();

        if(st.equalsIgnoreCase("keyboard1")) {

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);

        } else {

            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void registerBackground() {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                String msg = "";
                try {
                    // The GCM instance is created on the first registration and reused afterwards.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging
                                .getInstance(NotificationActivity.this);
                    }
                    // register blocks until it returns, so it runs in doInBackground. An
                    // IOException leaves regId at its previous value.
                    regId = gcm.register(AppsConstant.Sender_id);
                    msg = "Device registered, registration id=" + regId;

                    Log.e("regiser Id", "registration id= " + regId);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Only regId decides the outcome here; the message string from doInBackground is
                // not read.
                super.onPostExecute(result);

                // An empty id means registration never succeeded in this process, so nothing is
                // fetched and the user is told.
                if(!regId.equalsIgnoreCase("")) {

                    if (Utils.isConnected(getApplicationContext())) {
                        new Notificationjsontask().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Cheeck network conection..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Server conection..", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(null, null, null);
    }









    public class PromocodeAdapter extends BaseAdapter
    {
        int pp;
        RelativeLayout deletelay;
        Context c;

        /**
         * The activity's activitydatalist and inflater supply every row, so constructors that keep
         * no argument still produce working rows.
         */
        public PromocodeAdapter(Context con) {
            c = con;
        }

        public PromocodeAdapter(View.OnClickListener onClickListener) {
        }

        public PromocodeAdapter(Notificationjsontask notificationjsontask) {
        }

        public int getCount() {
            return activitydatalist.size();
        }

        public Object getItem(int position) {
            // Returns the position itself, not the row data.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = getLayoutInflater().inflate(R.layout.activitylistitem, parent, false);
            ImageView profileimg = row.findViewById(R.id.profileimg);
            TextView msgtxt = row.findViewById(R.id.msgtxt);
            TextView timetxt = row.findViewById(R.id.timetxt);

            String title="Congratulations!!! ";

            String description="New Promocode is found for buy Language so use this promocode for purchase. Promocode is ";
            // A period is added after the code. For example, code "ABC" ends the text as
            // "Promocode is <b>ABC.</b>", with the title in bold and the description in small
            // type.
            String promocode=activitydatalist.get(position).getPromocode()+".";
            msgtxt.setText(Html.fromHtml("<b>"+title+"</b>" + "<small>" + description + "</small>" + "<b>" + promocode+ "</b>"));

            String DateAdded = activitydatalist.get(position).getDate();

            timetxt.setText(DateAdded+" "+activitydatalist.get(position).getTime());

            return row;
        }
    }







    public class Notificationjsontask extends AsyncTask<String, Void, String> {

        /**
         * Never assigned after this line, so onPostExecute always receives ""; the outcome travels
         * through isError and the task's list.
         */
        String result="";
        /**
         * Set by any exception during the request or parsing. A list left half filled is then
         * ignored, and only a toast is shown.
         */
        boolean isError=false;
        // The task fills its own list off the UI thread; onPostExecute hands it to the adapter.
        ArrayList<Activitylistdata> activitydatalist;

        protected void onPreExecute() {
            super.onPreExecute();
            progreess.setVisibility(View.VISIBLE);
            // The task's own list, so an adapter attached earlier keeps showing the activity's
            // list until the new one is ready.
            activitydatalist= new ArrayList<Activitylistdata>();
        }

        protected String doInBackground(String... params) {
            HttpClient httpclient = new DefaultHttpClient();

            // For example, userid "5" with an empty regId requests urlPath +
            // "get_promocode?user_id=5&register_id=".
            HttpGet httppost = new HttpGet(HttpUrlPath.urlPath+"get_promocode?user_id="+AppsConstant.userid+"&register_id="+regId);

            try {

                HttpResponse response = httpclient.execute(httppost);
                String object = EntityUtils.toString(response.getEntity());
                System.out.println("#####object="+object);
                // A reply containing this text leaves the list empty, so onPostExecute shows the
                // no-data text.
                if(object.contains("No promotion code Found")) {

                } else {

                    JSONObject jobg = new JSONObject(object);
                    // "result" is read as text and parsed again as an array. Each element needs
                    // id, promotion_code, status, date and time; a missing key throws and sets
                    // isError.
                    String arraydata = jobg.getString("result");
                    JSONArray js = new JSONArray(arraydata);

                    for(int i=0;i<js.length();i++) {

                        String id=js.getJSONObject(i).getString("id");

                        String promocode=js.getJSONObject(i).getString("promotion_code");
                        String status=js.getJSONObject(i).getString("status");
                        String date=js.getJSONObject(i).getString("date");
                        String Time=js.getJSONObject(i).getString("time");

                        Activitylistdata obj = new Activitylistdata();
                        obj.setId(id);

                        obj.setStatus(status);
                        obj.setPromocode(promocode);
                        obj.setDate(date);
                        obj.setTime(Time);

                        activitydatalist.add(obj);
                    }
                }

            }
            catch (Exception ie) {
                Log.v("22", "22"+ie.getMessage());
                ie.printStackTrace();
                isError = true;
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progreess.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);

            if(isError==false) {

                if(activitydatalist.size()>0) {

                    // Reverses the server's order, so [A, B, C] is shown as C, B, A.
                    Collections.reverse(activitydatalist);
                    // The adapter's getCount and getView read the activity's field, so the new
                    // list must be in place before the adapter is attached.
                    NotificationActivity.this.activitydatalist = activitydatalist;

                    // Passing the task selects the constructor that keeps no argument.
                    notificationlist.setAdapter(new PromocodeAdapter(this));
                    nodatatxt.setVisibility(View.GONE);

                } else {

                    nodatatxt.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Check Server conection..", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
