/*
 * Requests the order log for one user id through a Volley form POST, sending no credentials, only
 * the id. An error is passed to the listener as an empty string.
 */
package com.ixvato.earn.connetMysql;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixvato.earn.R;

import java.util.HashMap;
import java.util.Map;

public class get_log_order extends StringRequest {
    private Map<String,String> params =  new HashMap<String, String>() ;
    public get_log_order(int user_id, Response.Listener<String> listener, Context context, String key){
        super(Method.POST, context.getResources().getString(R.string.site)+context.getResources().getString(R.string.get_log_order)+"?value="+key,listener, error -> listener.onResponse(""));

        // The id goes out as decimal text, so 42 is sent as "42".
        params.put("user_id",""+user_id);

    }
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
