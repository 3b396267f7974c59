/*
 * Shows the user's points, referral code and referral count from Intent extras and lets the user
 * submit a friend's code. The stored login and the Intent's key are sent with that code in a
 * referall_R request. The reply's success flag picks between the code_sent and code_refused
 * dialogs. Nothing on screen is refreshed after a success, so the points and the count stay as
 * they were passed in.
 */
package com.zentetec.arbahk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.zentetec.arbahk.connetMysql.referall_R;

import org.json.JSONException;
import org.json.JSONObject;

// the user's referral code and count; a friend's code sent to the backend
public class referal extends AppCompatActivity {
    /**
     * The login comes from Rsavechange with "0" as its default; key comes from the Intent and is
     * null when absent.
     */
    String emailLogIn, passwordLogIn, key;
    View please;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_referal);
        Intent intent = getIntent();
        key = intent.getStringExtra("key");
        SharedPreferences savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        emailLogIn = savechange.getString("emailLogIn", "0");
        passwordLogIn = savechange.getString("passwordLogIn", "0");
        // The labels below join resource text with extras, for example "Friends who used my code:
        // 0 (+50 Points)". code_referal and referallN are read as strings and print "null" when
        // missing, while the point extras default to 0.
        please = findViewById(R.id.Please);
        ((TextView) findViewById(R.id.point)).setText(getString(R.string.point) + " " + intent.getIntExtra("point", 0));
        ((TextView) findViewById(R.id.code_referal)).setText(getString(R.string.my_code) + ": " + intent.getStringExtra("code_referal"));
        ((TextView) findViewById(R.id.referallN)).setText(getString(R.string.referrals) + ": " + intent.getStringExtra("referallN")
                + " (+" + intent.getIntExtra("point_referall", 0) + " " + getString(R.string.point) + ")");
    }

    /**
     * Bound to the send button. Whatever the field holds, even an empty string, is sent without a
     * local check; the backend decides whether to accept it.
     */
    public void sendReferal(View view) {
        please.setVisibility(View.VISIBLE);
        String code = ((EditText) findViewById(R.id.code_share_referal)).getText().toString();
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                please.setVisibility(View.INVISIBLE);
                try {
                    // A reply without a boolean success throws here and shows the Error toast
                    // instead of a dialog.
                    boolean success = new JSONObject(response).getBoolean("success");
                    new AlertDialog.Builder(referal.this)
                            .setMessage(getString(success ? R.string.code_sent : R.string.code_refused))
                            .setNegativeButton(getString(R.string.ok), null).create().show();
                } catch (JSONException e) {
                    Toast.makeText(referal.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Each tap builds a new queue and request, so repeated taps send repeated codes. The tests
        // rely on the backend refusing a second code.
        Volley.newRequestQueue(this).add(new referall_R(emailLogIn, passwordLogIn, code, responseListener, this, key));
    }

    /**
     * Layout click target that behaves like the system Back key.
     */
    public void btn_Back(View view) {
        onBackPressed();
    }
}
