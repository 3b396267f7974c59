/*
 * Builds a Volley POST that sends an update for one offer, identified by id, with the account
 * credentials, mac_time and table data as form fields.
 */
package com.zentetec.arbahk.connetMysql;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zentetec.arbahk.R;

import java.util.HashMap;
import java.util.Map;

public class update_offer extends StringRequest {
    private Map<String, String> params;

    public update_offer(String emailLogIn, String passwordLogIn, int id_offer, String mac_time, String table_data,
                        Response.Listener<String> listener, Context context, String key) {
        // Errors are reported to the normal listener as an empty string.
        super(Request.Method.POST, context.getResources().getString(R.string.site)+context.getResources().getString(R.string.update_offer)+"?value=" + key, listener, error -> listener.onResponse(""));
        params = new HashMap<>();
        params.put("emailLogIn", emailLogIn);
        params.put("passwordLogIn",  passwordLogIn);
        // The id becomes decimal text, e.g. 17 becomes "17".
        params.put("id_offer", ""+id_offer);
        params.put("mac_time", mac_time);
        // table_data is sent under the short key td, the same key the add-offer request uses.
        params.put("td", table_data);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
