/*
 * Volley string listener whose onResponse ignores the response body.
 */
package com.oblaria.volley.Interface;

import com.android.volley.Response;

public class CookiesResponseListener implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {
    }
}
