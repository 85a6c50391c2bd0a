package com.oblaria.volley.Request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.oblaria.db.CookiesDao;

import java.util.HashMap;
import java.util.Map;

/**
 * A string request that posts params and keeps the server's session: it sends the stored cookie and
 * stores the one the server sets.
 */
public class SessionRequest extends StringRequest {
    private Map<String, String> params;
    private CookiesDao cookiesDao;

    public SessionRequest(Context context, int method, String url, Map<String, String> params,
                          Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
        cookiesDao = new CookiesDao(context);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        String cookie = cookiesDao.get();
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    /**
     * Stores the name=value part of the cookie the server sets, if any, before parsing the body.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        if (response.headers != null) {
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                    cookiesDao.save(header.getValue().split(";")[0].trim());
                }
            }
        }
        return super.parseNetworkResponse(response);
    }
}
