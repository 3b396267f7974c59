/*
 * Registers a new account as a Volley form POST with name, email, password, phone and a time
 * value. The listener gets the reply text, or "" on error.
 */
package com.ixvato.earn.connetMysql;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixvato.earn.R;

import java.util.HashMap;
import java.util.Map;

public class regesterR extends StringRequest {
    private Map<String,String> params =  new HashMap<String, String>() ;
    public regesterR(String fullName,String emailSign, String passwordSign,String tel,String mac_time,Response.Listener<String> listener, Context context,String key){
        super(Method.POST, context.getResources().getString(R.string.site)+context.getResources().getString(R.string.regester)+"?value="+key,listener, error -> listener.onResponse(""));

        params.put("fullName",fullName);
        // Concatenating with "" turns a null argument into the text "null" rather than leaving it
        // null, unlike the other fields, which are put as given.
        params.put("emailSign",""+emailSign);
        params.put("passwordSign",""+passwordSign);
        params.put("tel",tel);
        params.put("mac_time",mac_time);
    }
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
