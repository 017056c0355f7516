/*
 * Sends JSON POST requests through Volley with device and Firebase-token headers, and reports
 * failures as toasts. init must run first: it stores the context used by the toasts and the
 * request queue, and opens the TOKEN_PREF preferences that requestHeaderWapper reads fId from;
 * before init both are null. Each request takes its headers from requestHeaderWapper, is forced to
 * POST with an application/json body, and sends errors to the shared errorListener, while
 * successful responses are only logged.
 */
package com.elbedor.pos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Added in Category for adding common methods and functionalities
 * Example : Server Request Queue handling, logging and analytics.
 */
public class ServerRequests {

    private Context context;
    private SharedPreferences mPrefs;

    public void init(Context context){
        this.context=context;

        mPrefs = this.context.getSharedPreferences("TOKEN_PREF", Context.MODE_PRIVATE);
    }

    /**
     * Shared by every request built here. A NetworkError, such as no connectivity, gets a fixed
     * message; any other VolleyError shows its toString text.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if ( error instanceof NetworkError) {
                Toast.makeText(context, "No network available", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * The map is built fresh on each call, so a token saved to TOKEN_PREF after init still appears
     * on the next request. fId is null until a token has been stored.
     */
    public HashMap requestHeaderWapper(){
            HashMap<String, String> params = new HashMap<>();
        params.put("SerialNumber", Build.SERIAL);
        params.put("ID", Build.ID);
        params.put("Manufacturer", Build.MANUFACTURER);
        params.put("Model", Build.MODEL);

        params.put("fId", mPrefs.getString("fId", null));
        params.put("appType", "VENDOR");
        System.out.println(params);

        return params;
    }

    public void POSTJSONRequest(final String url, JSONObject jsonObject){

        // This flag is global to Volley, so it enables debug logging for every request in the
        // process, not only this one.
        VolleyLog.DEBUG = true;
        SingletonRequestQueue requestQueue = SingletonRequestQueue.getInstance(context);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,jsonObject,

                new Response.Listener<JSONObject>() {
                    // The response body is only logged; callers get no result back.
                    @Override
                    public void onResponse(JSONObject response) {
                        //Do Nothing
                        VolleyLog.wtf(response.toString());
                    }
                }, errorListener)

        {
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.NORMAL;
            }

            /* Passing some request headers*
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {



                // The returned map becomes the request's whole header set.
                return requestHeaderWapper();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Forcing POST here sets the method no matter which JsonObjectRequest constructor was
            // used.
            @Override
            public int getMethod() {
                return Request.Method.POST;
            }
        };

        //Adding the request to volley request queue
        requestQueue.getRequestQueue().add(jsonObjReq);
    }




}
