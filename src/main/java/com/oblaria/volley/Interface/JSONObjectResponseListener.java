/*
 * Turns a Volley string listener into one that receives a parsed JSONObject. onResponse(String)
 * parses the body and passes the object to the abstract overload. A parse failure goes to the
 * error listener given at construction as a ParseError, and the overload is not called.
 */
package com.oblaria.volley.Interface;

import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONObjectResponseListener implements Response.Listener<String> {
    private Response.ErrorListener errorListener;

    public JSONObjectResponseListener(Response.ErrorListener errorListener) {
        this.errorListener=errorListener;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    @Override
    public void onResponse(String response) {
        try {
            this.onResponse(new JSONObject(response));
        } catch (JSONException e) {
            // The ParseError wraps the exception's cause rather than the JSONException itself.
            errorListener.onErrorResponse(new ParseError(e.getCause()));
            e.printStackTrace();
        }
    }

    public abstract void  onResponse(JSONObject response);
}
