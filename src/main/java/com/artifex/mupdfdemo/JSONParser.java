/*
 * Sends a form-encoded HTTP request with HttpURLConnection and parses the reply body as a
 * JSONObject; every exception inside, from encoding through parsing, is logged and turned into an
 * empty object.
 */
package com.artifex.mupdfdemo;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser {

    // Sends the params url-encoded (as the query for GET, else as the body) and
    // returns the reply as JSON; an empty object when the request or the reply fails.
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : params) {
                // Example: name=Dara and feedback="Very useful" give
                // "name=Dara&feedback=Very+useful"; an empty params list gives an empty string.
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            boolean get = method.equals("GET");
            HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + query : url).openConnection();
            conn.setRequestMethod(method);
            // Any method other than an exact, case-sensitive "GET" sends the query as the request
            // body, and setDoOutput has to come before getOutputStream.
            if (!get) {
                conn.setDoOutput(true);
                conn.getOutputStream().write(query.toString().getBytes("UTF-8"));
            }
            // getInputStream throws on an HTTP error status of 400 or more, which lands in the
            // catch and yields an empty object.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    body.write(buffer, 0, length);
                }
                // Bytes are gathered before decoding so that a UTF-8 character split across two
                // reads still decodes whole.
                return new JSONObject(body.toString("UTF-8"));
            }
        } catch (Exception e) {
            Log.e("JSONParser", "request failed: " + e);
            return new JSONObject();
        }
    }
}
