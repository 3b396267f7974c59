/*
 * Keeps the user on a no-connection screen until a network is available, then opens Activity_Login
 * and closes itself. check runs at creation and again on every retry tap.
 */
package com.ixvato.earn;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CheckInternit extends AppCompatActivity {
    TextView noInternit;
    Button tryAgin;
    View Please;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_page);
        noInternit = findViewById(R.id.no_internit);
        tryAgin = findViewById(R.id.tri_agin);
        Please = findViewById(R.id.Please);
        check();

    }

    /**
     * Shows Please and hides the message and the button before checking; check hides Please again
     * on both outcomes.
     */
    public void chechintrnet(View view) {
        Please.setVisibility(View.VISIBLE);
        noInternit.setVisibility(View.INVISIBLE);
        tryAgin.setVisibility(View.INVISIBLE);
        check();
    }

    public void check() {
        if (isConnected()) {
            Please.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(CheckInternit.this, Activity_Login.class);
            startActivity(intent);
            setResult(RESULT_CANCELED);
            // finish ends this screen, so going back from the login screen doesn't return here.
            finish();
        } else {
            Please.setVisibility(View.INVISIBLE);
            noInternit.setVisibility(View.VISIBLE);
            tryAgin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline.
     */
    public boolean isConnected() {
        //take connectivity
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // return information network
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        //check network connect to internit...................
        return (networkInfo != null && networkInfo.isConnected());
    }

    // hide the waiting view
    public void clickPlease(final View v) {
        Please.setVisibility(View.INVISIBLE);
    }
}
