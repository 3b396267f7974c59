/*
 * Posts a points update for the logged-in user as a Volley form request. Credentials, two point
 * counts, a time value and a type string travel in the body, while the key rides in the URL query.
 * Errors reach the listener as an empty string.
 */
package com.ixvato.earn.connetMysql;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixvato.earn.R;

import java.util.HashMap;
import java.util.Map;

public class UpdateMysql extends StringRequest {

    private Map<String,String> params =  new HashMap<String, String>() ;
    public UpdateMysql(String emailLogIn,String passwordLogIn,int point,int log_point,String mac_time,String typeA,Response.Listener<String> listener, Context context,String key){
        super(Method.POST, context.getResources().getString(R.string.site)+context.getResources().getString(R.string.send_update)+"?value="+key,listener, error -> listener.onResponse(""));

        params.put("emailLogIn",emailLogIn);
        params.put("passwordLogIn",passwordLogIn);
        // Both counts are stringified by concatenating with "", so point 120 is sent as "120".
        params.put("point",""+point);
        params.put("log_point",""+log_point);
        params.put("mac_time",mac_time);
        params.put("typeA",typeA);
    }
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
