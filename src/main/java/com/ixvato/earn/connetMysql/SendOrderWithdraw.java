/*
 * Sends a withdrawal order as a Volley form POST carrying the login credentials, a point amount
 * and the order text. Success and failure both reach one listener, with failure arriving as an
 * empty string.
 */
package com.ixvato.earn.connetMysql;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixvato.earn.R;

import java.util.HashMap;
import java.util.Map;

public class SendOrderWithdraw extends StringRequest {

    private Map<String,String> params =  new HashMap<String, String>() ;
    public SendOrderWithdraw(String emailLogIn,String passwordLogIn,int point, String orders, Response.Listener<String> listener,Context context,String key){
        super(Method.POST, context.getResources().getString(R.string.site)+ context.getResources().getString(R.string.order_withdraw)+"?value="+key,listener, error -> listener.onResponse(""));

        params.put("emailLogIn",emailLogIn);
        params.put("passwordLogIn",passwordLogIn);
        // The int is sent as decimal text, so 500 becomes "500".
        params.put("point_w",""+point);
        params.put("orders",orders);    }
    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
