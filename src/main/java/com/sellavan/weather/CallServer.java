/*
 * Runs one HTTP request on its own thread and reports its start and its outcome through two
 * Android Handlers. run first tells the initializer handler that work has begun, then joins the
 * server and API paths into a URL. POST sends the JSON text as the body, and other methods turn it
 * into a query string through convertJson. The status code, the caller id and the first line of
 * the response go to the finalizer handler, and any I/O failure goes there with code 0 and the
 * exception's name.
 */
package com.sellavan.weather;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CallServer extends Thread
{
    private Handler initializer;
    private Handler finalizer;
    private String serverAddress;
    private String apiAddress;
    private String authentication;
    private String method;
    private String json;
    /**
     * Sent as arg1 in every message, so the receiving handler can tell which request a reply
     * belongs to.
     */
    private int callerId;

    public CallServer(int callerId, Handler initializer, Handler finalizer, String server, String api, String method, String json, String authentication) {
        this.initializer = initializer;
        this.finalizer = finalizer;

        this.serverAddress = server;
        this.apiAddress = api;
        this.method = method;
        this.json = json;
        this.authentication = authentication;
        this.callerId = callerId;
    }

    public void run() {
        HttpURLConnection urlConnection;
        // The message has what = -1, arg1 = callerId and arg2 = -1, and it goes out before any
        // network work.
        initializer.sendMessage(initializer.obtainMessage(-1, callerId, -1));

        // No separator is inserted between the two parts.
        String location = serverAddress + apiAddress;

        try {
            // The comparison is case-sensitive, so "post" takes the query-string branch.
            if (method.equals("POST")) {
                URL url = new URL(location);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod(method);
                // POST gets 15-second connect and read timeouts, while other methods get 9
                // seconds.
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                // A length of 0 picks the default chunk size, so the body streams without a
                // Content-Length header.
                urlConnection.setChunkedStreamingMode(0);

                if (authentication != null)
                    urlConnection.setRequestProperty("Authorization", authentication);

                urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");

                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                OutputStream out = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
                writer.write(json);
                writer.flush();
                out.close();
            }
            else {
                // When convertJson fails it returns an empty string, and the URL then ends in a
                // bare "?".
                if ((json != null) && !json.equals(""))
                    location += "?" + convertJson();

                URL url = new URL(location);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod(method);
                urlConnection.setConnectTimeout(9000);
                urlConnection.setReadTimeout(9000);

                if (authentication != null)
                    urlConnection.setRequestProperty("Authorization", authentication);

                urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            }

            // This call and getResponseCode can throw IOException subclasses, which the catches
            // below turn into code-0 messages.
            urlConnection.connect();

            // Only 200 and 202 read the normal input stream; every other status reads the error
            // stream instead, or the normal one when it brings no error body (e.g. 204).
            if ((urlConnection.getResponseCode() == 200) || (urlConnection.getResponseCode() == 202)) {
                InputStream responseStream = urlConnection.getInputStream();
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(responseStream));
                // Only the first line of the body is delivered as obj, and it is null when the
                // body is empty.
                finalizer.sendMessage(finalizer.obtainMessage(urlConnection.getResponseCode(), callerId, -1, streamReader.readLine()));
                streamReader.close();
            }
            else {
                // For error statuses getInputStream usually throws, and that throw is reported
                // through the IOException catch.
                InputStream responseStream = urlConnection.getErrorStream() == null ? urlConnection.getInputStream() : urlConnection.getErrorStream();
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(responseStream));
                finalizer.sendMessage(finalizer.obtainMessage(urlConnection.getResponseCode(), callerId, -1, streamReader.readLine()));
                streamReader.close();
            }
        }
        catch (MalformedURLException e) {
            // Code 0 marks a local failure, and obj holds the exception name in place of a body.
            // These subclasses must precede the IOException catch, or Java rejects them as
            // unreachable.
            e.printStackTrace();
            finalizer.sendMessage(finalizer.obtainMessage(0, callerId, -1, "MalformedURLException"));
        }
        catch (SocketTimeoutException e) {
            e.printStackTrace();
            finalizer.sendMessage(finalizer.obtainMessage(0, callerId, -1, "SocketTimeoutException"));
        }
        catch (ProtocolException e) {
            e.printStackTrace();
            finalizer.sendMessage(finalizer.obtainMessage(0, callerId, -1, "ProtocolException"));
        }
        catch (UnknownServiceException e) {
            e.printStackTrace();
            finalizer.sendMessage(finalizer.obtainMessage(0, callerId, -1, "UnknownServiceException"));
        }
        catch (IOException e) {
            e.printStackTrace();
            finalizer.sendMessage(finalizer.obtainMessage(0, callerId, -1, "IOException"));
        }
    }

    // Turns the JSON object's top-level pairs into a "key=value&..." query string
    private String convertJson() {
        // Keys are used as they are, and only values are URL-encoded as UTF-8. For example,
        // {"city":"San José","days":3} becomes city=San+Jos%C3%A9&days=3, with the pairs in the
        // JSONObject's key order.
        ArrayList<String> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iter = jsonObject.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                // getString also turns numbers and booleans into their text form.
                String value = jsonObject.getString(key);
                list.add(key + "=" + URLEncoder.encode(value, "UTF-8"));
            }

            return TextUtils.join("&", list);
        }
        catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // This line is reached only after a parse or encoding error has been caught.
        return "";
    }
}
