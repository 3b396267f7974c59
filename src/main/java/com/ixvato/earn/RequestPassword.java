/*
 * Lets a user ask for a password to be sent for an email address. onCreate starts a GET for a JSON
 * document and keeps its "key" field. SendBtnR later builds a timestamped request text and hands
 * the email, that text, the stored key and a response listener to sendRequistPassword, which is
 * added to a new Volley queue. The key is filled asynchronously, so a send before the first reply
 * arrives carries a null key. The Please view is shown for the send and hidden again whenever a
 * reply is parsed.
 */
package com.ixvato.earn;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixvato.earn.connetMysql.sendRequistPassword;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPassword extends AppCompatActivity {
    /**
     * Written only by the GET reply in get_array_json; stays null if that request fails or its
     * reply has no "key" string.
     */
    String key;
    View please;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_password);
        please = findViewById(R.id.Please);
        // Starting the fetch during creation gives it time to finish before the user can press the
        // send button.
        get_array_json();
    }

    public void get_array_json() {
        String URL_PRODUCTS_IP = getString(R.string.site) + getString(R.string.send_json);
        // Start a queue read json
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS_IP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // getString throws JSONException when "key" is missing, which lands in
                            // the toast branch and leaves key as it was.
                            key = jsonResponse.getString("key");
                        } catch (JSONException e) {
                            Toast.makeText(RequestPassword.this, "error Get JSON", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RequestPassword.this, "error Get JSON", Toast.LENGTH_SHORT).show();
            }
        });
        // A new queue is built on every call rather than shared with the send in SendBtnR.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }


    /**
     * Click handler taking the pressed View. It reads the email as typed, with no format or empty
     * check, so an empty field is still sent.
     */
    public void SendBtnR(View view) {
        // show gif loading send request pass
        please.setVisibility(View.VISIBLE);
        // get text user input
        EditText EmailSign = findViewById(R.id.EmailSign);
        String emailSign = EmailSign.getText().toString();
        //object date
        Date date = new Date(System.currentTimeMillis());
        // foramt date
        DateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        String timeAndDate = dateFormatter.format(date);

        // info request
        String orderPassword = "\n" + timeAndDate + "\n" + "--------------" + "\n" + "Request password for email: " + "\n" + emailSign;

        //Send volley request
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");

                    // When "success" is false, a dialog built from the no_email string is shown,
                    // with a single dismiss button and no listener.
                    if (success) {
                        Toast.makeText(RequestPassword.this, getString(R.string.send_oreder), Toast.LENGTH_SHORT).show();
                        // hide gif loading send request pass
                        please.setVisibility(View.INVISIBLE);

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RequestPassword.this);
                        builder.setMessage(getString(R.string.no_email))
                                .setNegativeButton(getString(R.string.try_agin_pass), null)
                                .create()
                                .show();
                        // hide gif loading send request pass
                        please.setVisibility(View.INVISIBLE);
                    }

                } catch (JSONException e) {
                    // Reached on a reply that is not JSON or lacks a boolean "success"; the
                    // loading view is still hidden so the screen does not stay busy.
                    e.printStackTrace();
                    Toast.makeText(RequestPassword.this, "Error", Toast.LENGTH_SHORT).show();

                    // hide gif loading send request pass
                    please.setVisibility(View.INVISIBLE);
                }
            }

        };
        // build the password request
        sendRequistPassword urlsendRequist = new sendRequistPassword(emailSign, orderPassword, responseListener, this, key);
        // Connect new queue and send parameter to php
        RequestQueue queue = Volley.newRequestQueue(this);
        // The key passed in is whatever get_array_json stored by now.
        queue.add(urlsendRequist);

    }
}
