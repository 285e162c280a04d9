/*
 * Runs one HTTP request per call for a fixed request code and thread tag. request checks
 * connectivity, may show the activity's progress view, then sends on a background thread. There
 * send writes the JSON body for a POST and reads the answer through readBody, and Gson turns it
 * into a ResponsePacket. Every listener callback is posted to the main thread, including the
 * offline error. A null params object selects GET, so the two public methods differ only in that
 * argument.
 */
package com.obvedor.magneto.delivery_boy.interactor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obvedor.magneto.delivery_boy.ApplicationContext;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.SystemOut;
import com.obvedor.magneto.delivery_boy.utilities.Utils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request off the main thread and hands the parsed ResponsePacket (or the error) to the
 * listener on the main thread, under the request code given here.
 */
public class InteractorImpl implements Interactor {

    private Context context;
    private OnResponseListener listener;
    private int requestCode;
    private String tag;
    /**
     * Built at construction, so an instance created on any thread still reports on the main one.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public InteractorImpl(Context context, OnResponseListener listener, int requestCode, String tag) {
        this.context = context;
        this.listener = listener;
        this.requestCode = requestCode;
        this.tag = tag;
    }

    @Override
    public void makeJsonPostRequest(String url, JSONObject params, boolean isLoading) {
        request(url, params, isLoading);
    }

    @Override
    public void makeStringGetRequest(String url, boolean isLoading) {
        request(url, null, isLoading);
    }

    private void request(final String url, final JSONObject params, final boolean isLoading) {
        // When offline, onError runs later on the main thread with NO_INTERNET, and neither the
        // progress view nor a thread is started.
        if (!Utils.getInstance().isOnline(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(requestCode, ErrorType.NO_INTERNET);
                }
            });
            return;
        }
        // The same check runs again before the callback, so the progress view is hidden only when
        // it was shown here.
        if (isLoading && context instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) context).showProgressingView();
        }
        // Read on the calling thread before the thread starts, and sent as a header with every
        // request.
        final String headerKey = PrefSetup.getInstance().getHeaderKey();
        new Thread(tag) {
            @Override
            public void run() {
                ResponsePacket packet = null;
                try {
                    String body = send(ApplicationContext.getServerUrl(url), params, headerKey);
                    SystemOut.println(tag + " : " + body);
                    // Gson returns null for an empty body and throws on malformed JSON; both end
                    // as ErrorType.ERROR.
                    packet = new Gson().fromJson(body, ResponsePacket.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ResponsePacket result = packet;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoading && context instanceof BaseAppCompatActivity) {
                            ((BaseAppCompatActivity) context).hideProgressingView();
                        }
                        // The HTTP status is not checked here, so an error body that parses, for
                        // example from a 500 answer, still reaches onSuccess.
                        if (result != null) {
                            listener.onSuccess(requestCode, result);
                        } else {
                            listener.onError(requestCode, ErrorType.ERROR);
                        }
                    }
                });
            }
        }.start();
    }

    private String send(String url, JSONObject params, String headerKey) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are in milliseconds, 30 seconds each; a timeout throws and is reported as
        // ERROR.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Specailvaltimeignoreemp", headerKey);
        if (params != null) {
            connection.setRequestMethod("POST");
            // setDoOutput must come before getOutputStream; without params the default method GET
            // is used and no body is written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(params.toString().getBytes("UTF-8"));
            out.close();
        }
        // Statuses of 400 and up are read from the error stream, so their body still reaches the
        // listener.
        return readBody(connection, connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream());
    }

    /**
     * Reads a connection's answer as one UTF-8 string, then closes the connection.
     */
    public static String readBody(HttpURLConnection connection, InputStream in) throws Exception {
        StringBuilder body = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine drops line ends, so a multi-line body is joined without newlines, which is
            // harmless for JSON.
            body.append(line);
        }
        reader.close();
        connection.disconnect();
        return body.toString();
    }
}
