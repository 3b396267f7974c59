/*
 * Sends a password request for an email address as a Volley form POST to the order_pass endpoint,
 * without the login password. An error reaches the listener as an empty string.
 */
package com.ixvato.earn.connetMysql;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixvato.earn.R;

import java.util.HashMap;
import java.util.Map;

public class sendRequistPassword extends StringRequest {
    private Map<String,String> params =  new HashMap<String, String>() ;
    public sendRequistPassword(String emailSign,String orderPassword,Response.Listener<String> listener, Context context,String key){
        // The key is appended after ?value= as is, without URL encoding.
        super(Method.POST, context.getResources().getString(R.string.site)+context.getResources().getString(R.string.order_pass)+"?value="+key,listener, error -> listener.onResponse(""));

        params.put("emailSign",emailSign);
        params.put("orderPassword",orderPassword);
    }
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
