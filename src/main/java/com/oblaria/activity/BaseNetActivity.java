/*
 * Gives each activity its own Volley RequestQueue, created in beforeInit and stopped on destroy.
 * The addPostRequest overloads wrap a listener into a POST SessionRequest, queue it and return it
 * so callers can cancel it. The JSON overloads take their error listener from the response
 * listener itself.
 */
package com.oblaria.activity;

import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.oblaria.volley.Interface.JSONArrayResponseListener;
import com.oblaria.volley.Interface.JSONObjectResponseListener;
import com.oblaria.volley.Request.SessionRequest;

import java.util.Map;

/**
 * 网络，提供RequestQueue以及添加请求方式
 */
public abstract class BaseNetActivity extends BaseActivity {
    private RequestQueue requestQueue;

    @Override
    protected void beforeInit(Bundle savedInstanceState) {
        super.beforeInit(savedInstanceState);
        requestQueue = Volley.newRequestQueue(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is stopped and dropped on destroy.
        requestQueue.stop();
        requestQueue = null;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    //增加请求请求队列，返回json对象Post方式
    public SessionRequest addPostRequest(String url, Map<String, String> params, JSONObjectResponseListener jsonObjectResponseListener) {
        // Uses the JSON listener's own error listener, so one object handles both success and
        // failure.
        return addPostRequest(url, params, jsonObjectResponseListener, jsonObjectResponseListener.getErrorListener());
    }

    //增加请求请求队列，返回json数组Post方式
    public SessionRequest addPostRequest(String url, Map<String, String> params, JSONArrayResponseListener jsonArrayResponseListener) {
        return addPostRequest(url, params, jsonArrayResponseListener, jsonArrayResponseListener.getErrorListener());
    }

    //增加请求请求队列，返回字符串Post方式
    public SessionRequest addPostRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The activity is passed to SessionRequest as its context. The request is added
        // immediately and also returned.
        SessionRequest stringRequest = new SessionRequest(this, com.android.volley.Request.Method.POST, url, params, listener, errorListener);
        requestQueue.add(stringRequest);
        return stringRequest;
    }

}
