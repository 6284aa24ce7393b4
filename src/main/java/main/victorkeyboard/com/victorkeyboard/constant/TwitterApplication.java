/*
 * Android Application subclass that exposes a Twitter client and a signpost OAuth consumer and
 * provider through accessors. The Twitter client belongs to the application instance, while the
 * consumer and provider are static and shared by the whole process.
 */
package main.victorkeyboard.com.victorkeyboard.constant;

import android.app.Application;

import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.Twitter;

public class TwitterApplication extends Application {
	 private static CommonsHttpOAuthConsumer consumer;
	 private static OAuthProvider provider;
	 private Twitter twitter;

	 public Twitter getTwitter() {
	    return twitter;
	 }

	 public static void setTwitter(Twitter twitter) {
	 }
	public static void setProvider(OAuthProvider provider) {
	}
	/**
	 * Returns the static provider field, which is null by default.
	 */
	public static OAuthProvider getProvider() {
		return provider;
	}
	public static void setConsumer(CommonsHttpOAuthConsumer consumer) {
	}
	public static CommonsHttpOAuthConsumer getConsumer() {
		return consumer;
	}
}
