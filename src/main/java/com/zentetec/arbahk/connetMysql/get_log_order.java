/*
 * Builds a Volley POST that fetches order records for one user id. Unlike the other requests, it
 * sends no email or password, only the id, which Volley encodes from getParams.
 */
package com.zentetec.arbahk.connetMysql;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zentetec.arbahk.R;

import java.util.HashMap;
import java.util.Map;

public class get_log_order extends StringRequest {

    private Map<String, String> params;

    public get_log_order( int user_id, Response.Listener<String> listener, Context context, String key) {
        // A failed request calls the listener with "".
        super(Request.Method.POST, context.getResources().getString(R.string.site)+context.getResources().getString(R.string.get_log_order)+"?value=" + key, listener, error -> listener.onResponse(""));
        params = new HashMap<>();
        // The id goes out as decimal text, e.g. 7 becomes "7".
        params.put("user_id", "" + user_id);



    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
