package com.jdMessaging;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.elbedor.pos.MainActivity;
import com.elbedor.pos.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HTTPRequest {
    private static final String TAG = "HTTPRequest";

    /**
     * Asks the site for the app's domains (a JSON array of names) and replaces MainActivity.domainList
     * with them; on an error the list stays.
     *
     * @param query appended to the request URL
     */
    public static void fetchDomainList(String query) {
        String url = MainActivity.domainNamePOS + "/getDomainList.ns" + query;
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    List<String> domains = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        domains.add(response.getString(i));
                    }
                    MainActivity.domainList = domains;
                } catch (JSONException e) {
                    Log.e(TAG, "Domain list not read", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Domain list not fetched: " + error);
            }
        });
        SingletonRequestQueue.getInstance(MainActivity.actContext).getRequestQueue().add(request);
    }
}
