/*
 * Shows either the user's log or their orders in one scrolling text view, chosen by the his extra.
 * onCreate reads the user id, the selector and an already fetched key from the intent.
 * GetUpdateData then sends a get_log_order request and fills the view from the reply, hiding the
 * busy indicator on every outcome.
 */
package com.zentetec.arbahk;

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
import com.zentetec.arbahk.connetMysql.get_log_order;

import org.json.JSONException;
import org.json.JSONObject;

public class history extends AppCompatActivity {

    int user_id;
    String his;
    String key;
    View please;
    TextView history;

    String orders;
    String log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_history);
        Intent i1 = getIntent();

        user_id = i1.getIntExtra("user_id",0);
        his = i1.getStringExtra("his");
        // Unlike the other screens, the key is handed in by the caller rather than fetched here.
        key = i1.getStringExtra("key");

        please = findViewById(R.id.Please);

        history =findViewById(R.id.history);
        // Lets the TextView scroll its own content, so long histories can be read without a
        // surrounding scroll container.
        history.setMovementMethod(new ScrollingMovementMethod());

        GetUpdateData();


    }

    public void GetUpdateData(){
        please.setVisibility(View.VISIBLE);

        Response.Listener<String> responseListener= new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");

                    if (success) {

                        // Both fields are read before choosing, so a reply missing either one
                        // falls into the catch even if only the other would be displayed.
                        orders = jsonResponse.getString("orders");
                        log = jsonResponse.getString("log");
                        // Any value other than log shows the orders.
                        if(his.equals("log")){
                            history.setText(log);

                        }else {
                            history.setText(orders);

                        }

                        please.setVisibility(View.INVISIBLE);

                    }else {


                        // A false success flag leaves the text view unchanged and shows no
                        // message.
                        please.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(history.this,"error",Toast.LENGTH_SHORT).show();

                    please.setVisibility(View.INVISIBLE);

                }
            }
        };
        get_log_order logOrderRequest = new get_log_order(user_id, responseListener,this,key);
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(logOrderRequest);

    }


    public void btn_Back(View view) {
        onBackPressed();

    }
}
