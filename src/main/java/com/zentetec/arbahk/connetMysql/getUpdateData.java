/*
 * Builds a Volley POST that asks the server for the account's current data using only the email
 * and password. The URL is assembled from resources plus the key, and the two fields reach the
 * body through getParams.
 */
package com.zentetec.arbahk.connetMysql;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zentetec.arbahk.R;

import java.util.HashMap;
import java.util.Map;

public class getUpdateData extends StringRequest {
    private Map<String, String> params;

    public getUpdateData(String emailLogIn, String passwordLogIn,  Response.Listener<String> listener,
                         Context context, String key) {
        // On any error the listener gets "" instead of a server reply, so an empty string means
        // the request failed.
        super(Request.Method.POST, context.getResources().getString(R.string.site)+context.getResources().getString(R.string.get_data)+"?value=" + key, listener, error -> listener.onResponse(""));
        params = new HashMap<>();
        params.put("emailLogIn", emailLogIn);
        params.put("passwordLogIn", passwordLogIn);



    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
