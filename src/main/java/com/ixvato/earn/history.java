/*
 * Shows either a user's activity log or their order list in a scrolling text view. onCreate reads
 * user_id, a "his" selector and the key from the intent, then GetUpdateData sends user_id and the
 * key through get_log_order on a new Volley queue. The reply carries both texts; "his" decides
 * which one is shown, and the Please view covers the screen until a reply is parsed.
 */
package com.ixvato.earn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.ixvato.earn.connetMysql.get_log_order;

import org.json.JSONException;
import org.json.JSONObject;

public class history extends AppCompatActivity {
    String his;
    int user_id;

    String log,orders,key;
    TextView history;
    View please;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_history);

        // get intent extras
        Intent intent = getIntent();
        user_id = intent.getIntExtra("user_id", 0);
        // Must be non-null: the reply handler calls equals on it. "log" shows the log text, and
        // any other value shows orders.
        his = intent.getStringExtra("his");
        // Taken from the caller instead of being fetched here, so the request carries whatever key
        // the launching screen had.
        key = intent.getStringExtra("key");

        // get layout loadin
        please = findViewById(R.id.Please);

        //get history view
        history = findViewById(R.id.history);
        // Needed with the layout so long text scrolls inside the TextView.
        history.setMovementMethod(new ScrollingMovementMethod());

        GetUpdateData();

    }


    public void GetUpdateData() {
        // show gif loading
        please.setVisibility(View.VISIBLE);
        // volley request
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            // when ok and error
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {

                        // Both fields are required on success; if either is missing, getString
                        // throws and the catch shows an error toast.
                        orders = jsonResponse.getString("orders");
                        log = jsonResponse.getString("log");

                        // Both texts are stored in fields, but only the one chosen by "his" is
                        // shown.
                        if (his.equals("log")){
                            history.setText(log);
                        }else {
                            history.setText(orders);
                        }



                        // hide gif loading
                        please.setVisibility(View.INVISIBLE);

                    } else {
                        // hide gif loading
                        please.setVisibility(View.INVISIBLE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(history.this,"error", Toast.LENGTH_SHORT).show();
                    // hide gif loading
                    please.setVisibility(View.INVISIBLE);
                }
            }
        };
        // request log and orders for this user
        get_log_order logOrderRequest = new get_log_order(user_id,responseListener,
                history.this,key);
        // Connect new queue and send parameter to PHP
        RequestQueue queue = Volley.newRequestQueue(history.this);
        // Each refresh builds a new queue and sends another request; nothing stops overlapping
        // calls.
        queue.add(logOrderRequest);
    }


    public void btn_Back(View view) {
        onBackPressed();
    }
}
