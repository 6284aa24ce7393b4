/*
 * Static values shared across the whole app. The mutable fields hold in-memory form and cart
 * state, and the final strings name preference keys, intent extras and OAuth values. Any class can
 * reassign the non-final fields. They return to these initial values whenever the class is loaded
 * again in a new process.
 */
package main.victorkeyboard.com.victorkeyboard.constant;

import android.content.SharedPreferences;

public class AppsConstant {

    public static String loginvv = "";

    public static String addname = "";
    public static String addemail = "";
    public static String addmobile = "";
    /**
     * These start as the words "Country" and "State" rather than empty, so a check for an empty
     * value will not treat them as unset.
     */
    public static String addcountry = "Country";
    public static String addstate = "State";
    public static String addcity = "";
    /**
     * As a primitive long, this is 0 until assigned.
     */
    public static long addcountryid;
    public static String address = "";
    public static String addpincode = "";
    public static String catvalue = "jewelry";
    /**
     * The count and the total are kept as strings, so callers must parse them; for example,
     * Double.parseDouble("0.0") gives 0.0.
     */
    public static String addcountvalue = "0.0";
    public static String totalpricevalue = "0.0";

    public static String facebookprofileimage = "img";

    /**
     * Both are null until assigned, so a call on either before then throws NullPointerException.
     */
    public static SharedPreferences mPrefs = null;
    public static SharedPreferences mysharedpreferences = null;

    public static final String USERREGISTER = "userRegister";
    public static final String islogin = "islogin";
    public static String mobile = "mobile";
    public static String userid = "userid";
    public static String Sender_id = "YOUR_SENDER_ID";
    /**
     * The keyboard number and type are numeric values held as strings, both "1" initially.
     */
    public static String keyboard_number = "1";
    public static String keyboard_type = "1";
    public static String country = "country";
    public static String username = "username";
    public static String useremail = "useremail";
    public static String langvalue="";

    public static final String userprofile = "userprofile";
    public static final String userpassword = "userpassword";
    public static final String usermobileno = "userMobile";
    public static final String usertype = "usertype";
    public static final String USERPROFILEIMAGE = "userImage";
    public static final String facebookid = "fbid";
    public static final String twitterid = "twid";

    public static final String firstname = "firstname";
    public static final String lastname = "lastname";

    /**
     * This is a different preference file name from SHARED_PREF_NAME below, so values written
     * under one are not visible through the other.
     */
    public static final String PREFS_NAME = "TwitterLogin";

    public static final String TwitterUserId = "usertwitterid";
    public static final String TwitterUserEmail = "usertwitteremail";

    public static final String TAG_NAME = "Vector Keyboard App";

    /**
     * These match the standard OAuth 1.0 parameter names oauth_verifier and oauth_token.
     */
    public static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
    public static final String IEXTRA_OAUTH_TOKEN = "oauth_token";
    public static final String SHARED_PREF_KEY_TOKEN = "demo_oauth_token";
    public static final String SHARED_PREF_KEY_SECRET = "demo_oauth_token_secret";
    public static final String SHARED_PREF_NAME = "demo_twitter_oauth";
    public static final String IEXTRA_AUTH_URL = "auth_url";

    public static final String TWITTER_CALLBACK_URL = "x-demo-twitter://demotwitterlogin";
    /**
     * The value 0 equals Context.MODE_PRIVATE when passed as a preferences mode.
     */
    public static final int MODE = 0;

}
