/*
 * Builds a private-lesson booking as a JSON object and posts it to a backend endpoint, reporting
 * the outcome through LessonServiceListener. The constructor does all the work: it reads the
 * lesson and settings parcelables from the Bundle, adds the caller's customer id, payment token
 * and receipt email, then calls processRequest. processRequest wraps post in an AsyncTask so the
 * blocking HTTP call runs off the main thread. formatDate rewrites the two lesson dates into the
 * server's format before they are sent.
 */
package com.alderen.privatelesson;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.alderen.AppController;
import com.alderen.BuildConfig;
import com.alderen.PrivateLessonActivity;
import com.alderen.helper.PrefManager;
import com.alderen.model.PrivateLesson;
import com.alderen.model.PrivateLessonSettings;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonService {
    /**
     * Set from the reply's "msg" and "success" fields by post, on the background thread.
     */
    private String msg;
    private boolean isSuccess = false;
    /**
     * Content type given to the request body built in post.
     */
    final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * These defaults stay in use only when the Bundle is null; otherwise both are replaced by the
     * parcelables stored under the two keys below.
     */
    private PrivateLesson privateLesson = new PrivateLesson();
    private PrivateLessonSettings privateLessonSettings = new PrivateLessonSettings();

    private LessonServiceListener callback;
    private Bundle bundle;

    /**
     * onRequesting brackets the request, onSuccess receives the reply's msg and its raw "data"
     * string, and onFailed receives either the server's msg or a fixed text.
     */
    public interface LessonServiceListener {
        void onSuccess(String msg, String data);

        void onFailed(String msg);

        void onRequesting(boolean isRequesting);
    }

    /**
     * Creating an instance sends the request at once, so each instance makes one booking call and
     * there is no separate start method.
     */
    public LessonService(Bundle bundle, String cust_id, String stripe_token, String emailReceipt, LessonServiceListener callback) {
        this.callback = callback;
        this.bundle = bundle;

        if (bundle != null) {
            privateLesson = bundle.getParcelable("PRIVATE_LESSON_INFO");
            privateLessonSettings = bundle.getParcelable("PRIVATE_LESSON_SETTINGS");
        }

        JSONObject jsonReq = new JSONObject();

        // A JSONException here is only logged, and the request is still sent with whatever fields
        // were put before the failing call.
        try {
            jsonReq.put("name", privateLesson.getName());
            jsonReq.put("email", privateLesson.getEmail());
            jsonReq.put("age", privateLesson.getAge());
            jsonReq.put("special_request", privateLesson.getSpecialRequest());
            // Converts the 12-hour "hh.mm a" form to 24-hour "HH:mm:ss", so 02.30 PM becomes
            // 14:30:00.
            jsonReq.put("alternate_date", formatDate(privateLesson.getAlternateDate()));
            jsonReq.put("type", "lesson");
            jsonReq.put("customer_id", cust_id);
            // The school id comes from preferences saved earlier, read through the activity
            // instance as context.
            jsonReq.put("school_id", PrefManager.getInstance(PrivateLessonActivity.getInstance()).getString("com.alderen.tkt.SAVED_SCHOOL"));
            jsonReq.put("price_title", privateLesson.getCost().getPriceTitle());
            jsonReq.put("amount", privateLesson.getCost().getAmount());
            jsonReq.put("stripe_token", stripe_token);
            jsonReq.put("request_instructor", privateLesson.getRequestInstructor());
            jsonReq.put("email_receipt", emailReceipt);
            jsonReq.put("phone", privateLesson.getPhone());
            jsonReq.put("primary_date", formatDate(privateLesson.getPrimaryDate()));
            jsonReq.put("organization_id", BuildConfig.ORGANIZATION_ID);

        } catch(JSONException e) {
            e.printStackTrace();
        }

        // Runs last, after the JSON body is complete.
        processRequest(jsonReq.toString());
    }

    /**
     * onRequesting(true) and onRequesting(false) bracket the call on the main thread. When post
     * returns null without onFailed, onRequesting(false) is the only sign that the request ended.
     */
    private void processRequest(final String jsonRequest) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                callback.onRequesting(true);
            }

            @Override
            protected String doInBackground(Void... voids) {
                // The returned msg or null reaches onPostExecute, which does not read it.
                return post(jsonRequest);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                callback.onRequesting(false);
            }
        }.execute();
    }

    /**
     * Runs on the AsyncTask background thread, so onSuccess and onFailed are called off the main
     * thread. An I/O error calls onFailed and returns null. It returns null with no success or
     * failure callback on a non-2xx status or a reply that is not the expected JSON.
     */
    private String post(String jsonRequest) {
        String URL;
        // Only this one app_type selects the dev endpoint; every other build type posts to
        // production.
        if (BuildConfig.app_type.equals("USWCMA_DEV")) {
            URL = "https://backend-dev.example/api/student-resources";
        } else {
            URL = "https://backend-prod.example/api/student-resources";
        }
        OkHttpClient client = AppController.getInstance().getMyHttpClient();
        RequestBody body = RequestBody.create(JSON, jsonRequest);
        Request request = new Request.Builder()
                .url(URL)
                .post(body)
                .build();

        try {
            // A blocking call, which is acceptable because post runs on the AsyncTask thread.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String myResponse = response.body().string();
                Log.d("response", myResponse);
                try {
                    JSONObject res = new JSONObject(myResponse);
                    // getBoolean and getString throw when a key is missing, so a reply without
                    // "success", "msg", or (on success) "data" falls to the catch and the method
                    // returns null.
                    isSuccess = res.getBoolean("success");
                    msg = res.getString("msg");
                    if (isSuccess) {
                        callback.onSuccess(msg, res.getString("data"));
                        return msg;
                    }
                    callback.onFailed(msg);
                    return msg;
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
            response.close();
        } catch(IOException e) {
            e.printStackTrace();
            // A fixed message is sent, so the exception text is not passed to the listener.
            callback.onFailed("The booking could not be sent.");
        }
        return null;
    }

    /**
     * Turns text in the form "MMMM dd, yyyy hh.mm a" into "yyyy-MM-dd HH:mm:ss", using the default
     * locale for month names. Text that does not parse is returned unchanged.
     */
    private String formatDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy hh.mm a");
        try {
            Date d = sdf.parse(date);
            // The same formatter is switched to the output pattern after parsing, so one instance
            // handles both steps.
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
            return sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }

    }
}
