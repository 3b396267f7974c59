/*
 * Sends a referral code along with the user's credentials as a Volley form POST to the
 * send_referal endpoint. Errors are forwarded to the listener as an empty string, so the caller
 * handles both outcomes in one callback.
 */
package com.ixvato.earn.connetMysql;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixvato.earn.R;

import java.util.HashMap;
import java.util.Map;

public class referall_R extends StringRequest {
    private Map<String,String> params = new HashMap<>();
    public referall_R(String emailLogIn,String passwordLogIn,String code_share_referal, Response.Listener<String> listener,Context context,String key){
        super(Method.POST, context.getResources().getString(R.string.site)+context.getResources().getString(R.string.send_referal)+"?value="+key,listener, error -> listener.onResponse(""));


        params.put("emailLogIn",emailLogIn);
        params.put("passwordLogIn",passwordLogIn);
        // The code is posted as given, without trimming or checks.
        params.put("code_share_referal",code_share_referal);
    }
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
