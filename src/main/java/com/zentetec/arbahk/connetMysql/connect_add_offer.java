/*
 * Builds a Volley POST that sends a new offer's fields with the poster's credentials. Every
 * argument goes into one form map under the server's field names, and Volley encodes that map as
 * the request body when it calls getParams.
 */
package com.zentetec.arbahk.connetMysql;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zentetec.arbahk.R;

import java.util.HashMap;
import java.util.Map;

public class connect_add_offer extends StringRequest {

    private Map<String, String> params;

    public connect_add_offer(String emailLogIn, String passwordLogIn, String UrlImage, String add_title,
                             String add_desc, String add_time, String add_ponit, String urlOffer, String PackaName,
                             String Point_Rem, String country, String table_data, int user_id, Response.Listener<String> listener,
                             Context context, String key) {
        // The key is joined to the URL as it is, with no escaping, so it must already be valid in
        // a query string. Errors reach the listener as an empty string.
        super(Request.Method.POST, context.getResources().getString(R.string.site)+context.getResources().getString(R.string.add_offers)+"?value=" + key, listener, error -> listener.onResponse(""));
        params = new HashMap<>();
        params.put("emailLogIn", emailLogIn);
        params.put("passwordLogIn", passwordLogIn);
        params.put("img_url", UrlImage);
        params.put("title", add_title);
        // The map keys are what the server receives, including the spellings "descreption" and
        // "time_melliseconde" and the short keys Pn, Pr and td; changing any of them changes the
        // request.
        params.put("descreption", add_desc);
        params.put("time_melliseconde", add_time);
        params.put("point", add_ponit);
        params.put("urlOffer", urlOffer);
        params.put("Pn", PackaName);
        params.put("Pr", Point_Rem);
        params.put("country", country);
        params.put("td", table_data);
        // user_id is the only int here and is sent as its decimal text, e.g. 42 becomes "42".
        params.put("user_id", "" + user_id);



    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
