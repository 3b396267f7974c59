/*
 * Performs the login call as a Volley form POST carrying email and password. The listener receives
 * the response text, or "" if Volley reports an error.
 */
package com.ixvato.earn.connetMysql;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixvato.earn.R;

import java.util.HashMap;
import java.util.Map;

public class loginR extends StringRequest{

    private Map<String,String> params =  new HashMap<String, String>() ;
    public loginR(String emailLogIn,String passwordLogIn,Response.Listener<String> listener, Context context,String key){
        super(Method.POST, context.getResources().getString(R.string.site)+context.getResources().getString(R.string.login)+"?value="+key,listener, error -> listener.onResponse(""));

        params.put("emailLogIn",emailLogIn);
        params.put("passwordLogIn",passwordLogIn);

    }
    /**
     * Volley calls this when the queue encodes the body, which is after construction, so the map
     * is always filled by then.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
