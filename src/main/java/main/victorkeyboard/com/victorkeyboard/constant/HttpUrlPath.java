/*
 * Holds the base path for web service requests; it is non-final, so it can be reassigned at
 * runtime.
 */
package main.victorkeyboard.com.victorkeyboard.constant;

public class HttpUrlPath {

    public static String urlPath = "http://api.example/keyboard/webservice/";
}
