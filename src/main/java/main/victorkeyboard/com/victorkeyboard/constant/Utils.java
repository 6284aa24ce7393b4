package main.victorkeyboard.com.victorkeyboard.constant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The language chosen in the language screen ("en" or "zh"), English when none is stored.
     */
    public static String myLanguage(Context context) {
        AppsConstant.langvalue = context.getSharedPreferences("aaa", Context.MODE_PRIVATE).getString("language", "en");
        return AppsConstant.langvalue;
    }

    /**
     * The friend's language: the other one of the two.
     */
    public static String friendLanguage(String language) {
        return language.equals("zh") ? "en" : "zh";
    }

    /**
     * Translates text by the web service's translate call. It blocks, so callers run it off the
     * main thread; it throws when the service can't be reached or does not answer "successfull".
     */
    public static String translate(String text, String from, String to) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(HttpUrlPath.urlPath + "translate");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        nameValuePairs.add(new BasicNameValuePair("text", text));
        nameValuePairs.add(new BasicNameValuePair("from", from));
        nameValuePairs.add(new BasicNameValuePair("to", to));
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        HttpResponse response = httpclient.execute(httppost);
        JSONObject jobject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        if (!jobject.getString("message").equalsIgnoreCase("successfull")) {
            throw new Exception(jobject.getString("result"));
        }
        return jobject.getString("result");
    }
}
