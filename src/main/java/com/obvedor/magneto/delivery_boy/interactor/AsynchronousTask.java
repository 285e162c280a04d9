/*
 * Uploads a signature bitmap and an ID-proof bitmap, plus string form fields, as one multipart
 * POST, then hands the parsed reply to a callback. All inputs come through a constructor, and the
 * arguments to execute are never read. doInBackground runs on a worker thread and calls
 * uploadImageWithData, which returns the raw response body, or "" after any exception.
 * onPostExecute then runs on the main thread, turns that string into a ResponsePacket with Gson
 * and passes it to OnTaskCompleted. A failure reaches the caller only as an error packet with code
 * 9, never as an exception.
 */
package com.obvedor.magneto.delivery_boy.interactor;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.obvedor.magneto.delivery_boy.ApplicationContext;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.SystemOut;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsynchronousTask extends AsyncTask<String, Void, String> {

    public ProgressDialog pdialog;
    BaseAppCompatActivity activity;
    Context mcontext;
    String url;
    /**
     * Both bitmaps must be non-null: a null one throws inside uploadImageWithData, which swallows
     * the exception and returns "", so the caller gets the code-9 error packet.
     */
    Bitmap signature, idProof;
    /**
     * Each entry becomes one UTF-8 text part, added after the two image parts.
     */
    HashMap<String, String> requestParam;
    OnTaskCompleted callBack;


    /**
     * Keeps the activity but leaves mcontext null; the other constructor does the reverse, and the
     * upload path reads neither field.
     */
    public AsynchronousTask(BaseAppCompatActivity activity, String url, Bitmap signature, Bitmap idProof,
                            HashMap<String, String> requestParam,OnTaskCompleted callBack) {
        this.activity = activity;
        this.url = url;
        this.signature = signature;
        this.idProof = idProof;
        this.requestParam = requestParam;
        this.callBack = callBack;
    }

    public AsynchronousTask(Context context, String url, Bitmap signature, Bitmap idProof,
                            HashMap<String, String> requestParam, OnTaskCompleted callBack) {
        Log.v("---","----"+url+"----");
        Log.v("---","----"+requestParam+"----");
        mcontext=context;
        this.url = url;
        this.signature = signature;
        this.idProof = idProof;
        this.requestParam = requestParam;
        this.callBack = callBack;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... arg0) {
        // Starts as "" so that a failure gives onPostExecute an empty string, which it maps to the
        // default error packet.
        String data = "";
        try {
            data = uploadImageWithData(signature,idProof);
        } catch (Exception e) {


            try {
                Log.d("Background Task", e.toString());
            } catch (Exception e1) {
                Log.e(e1.getClass().getName(), e1.getMessage());
            }
        }
        return data;
    }

    /**
     * An empty result (the upload failed) gives status "error" with code 9, as does unparsable
     * JSON, which also gets a fixed message.
     */
    @Override
    protected void onPostExecute(String result) {

        // Kept when result is null or "", so an empty upload result reports status "error" and
        // code 9 with a null message, unlike the parse-failure packet.
        ResponsePacket model = new ResponsePacket("error", 9);
        if (result != null) {
            try {
                if (!result.equals("")) {
                    model = new Gson().fromJson(result, ResponsePacket.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                model = new ResponsePacket("error", 9);
                model.setMessage("Server side error");
            }
        }
        Log.v("---","----"+model+"----");

        // Runs on the main thread. A NullPointerException from a null callBack, or one thrown
        // inside the callback itself, is caught and only printed.
        try {
            callBack.onTaskCompleted(model);
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }
    }

    private String uploadImageWithData(Bitmap signature, Bitmap idProof) throws IOException {


        String data = "";
        try {


            ByteArrayOutputStream bosSignature = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 75 is ignored and the bytes depend only on the
            // bitmap.
            signature.compress(Bitmap.CompressFormat.PNG, 75, bosSignature);
            byte[] dataSignature = bosSignature.toByteArray();

            ByteArrayOutputStream bosIdProof = new ByteArrayOutputStream();
            idProof.compress(Bitmap.CompressFormat.PNG, 75, bosIdProof);
            byte[] dataIdProof = bosIdProof.toByteArray();

            HttpClient httpClient = new DefaultHttpClient();
            // The url field is passed through ApplicationContext.getServerUrl to form the request
            // address.
            HttpPost postRequest = new HttpPost(ApplicationContext.getServerUrl(url));

            // Set here your POST params.
            ByteArrayBody babSignature = new ByteArrayBody(
                    dataSignature, "Signature.png");
            ByteArrayBody babIdProof = new ByteArrayBody(
                    dataIdProof, "IDProof.png");
            final MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            // The part names "Signature" and "IDProof", with the file names Signature.png and
            // IDProof.png, are exactly what the server receives.
            reqEntity.addPart("Signature", babSignature);
            reqEntity.addPart("IDProof", babIdProof);

            for (String key : requestParam.keySet()) {
                reqEntity.addPart(key, new StringBody(requestParam.get(key),
                        Charset.forName("UTF-8")));

            }

            postRequest.setEntity(reqEntity);
            Log.d("2GoBuddy", "req->" + postRequest.toString());

            // Set before execute, so the value from PrefSetup goes out with this request.
            postRequest.setHeader("Specailvaltimeignoreemp", PrefSetup.getInstance().getHeaderKey());

            HttpResponse response = httpClient.execute(postRequest);

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8"));
            StringBuilder s = new StringBuilder();
            String sResponse;
            // readLine drops line breaks, so a body sent as the two lines {"status": and "ok"}
            // becomes the single string {"status":"ok"}, which is still valid JSON.
            while ((sResponse = reader.readLine()) != null) {
                s = s.append(sResponse);
            }
            reader.close();
            httpClient.getConnectionManager().shutdown();
            data = s.toString();
            SystemOut.println("Response: " + s);
        } catch (Exception e) {

            // Any exception lands here, such as a network failure or a null bitmap or
            // requestParam, and leaves data as "".
            Log.d("Exception while", e.toString());

        }
        SystemOut.println("DATA : "+data);
        return data;
    }

    /**
     * Callers implement this to receive the packet built in onPostExecute.
     */
    public interface OnTaskCompleted {
        void onTaskCompleted(ResponsePacket responsePacket);
    }


}
