/*
 * Runs the login screen. On creation it asks the consent SDK for the ad-consent status, and shows
 * a consent form when the status is unknown and the request location is in the EEA or unknown. It
 * then fetches a server config (dateWeb, typeReg, key) and fills the fields from saved
 * credentials. When that config arrives with saved credentials and no login under way, it clicks
 * the login button itself, so log_in runs with the server's key. A successful login either opens
 * the download page for an outdated version, or saves the credentials and opens the home screen
 * chosen by the saved homeTheme. Without a network it hands off to CheckInternit and finishes.
 */
package com.zentetec.arbahk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.zentetec.arbahk.connetMysql.loginR;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Login extends AppCompatActivity {


    private static final String TAG = "MainActivity ----- : ";
    EditText EmailLogInText, PasswordLogInText;
    View Please;
    Button sign;
    /**
     * user_id is read from preferences (default -1) and written back unchanged by SaveSating;
     * dateWeb comes from the server config and is forwarded to registration.
     */
    int user_id, dateWeb;
    int point = 0;
    String emailLogIn, passwordLogIn, homeTheme;
    LinearLayout linearlayoutVisible;
    boolean typeRegester;
    /**
     * Initial key, replaced by the server's "key" once get_array_json succeeds; a login or sign-up
     * started before that response sends this initial value.
     */
    String key = "Adam";
    /**
     * Kept in a field so the load callback can reach it through showform(); it stays null unless
     * the status is UNKNOWN and the location is in the EEA or unknown.
     */
    ConsentForm form;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__login);

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.id_admob)};
        // The update is asynchronous, so the rest of onCreate runs without waiting for a consent
        // answer.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d(TAG, "onConsentInfoUpdated");
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "PERSONALIZED");
                        ConsentInformation.getInstance(Activity_Login.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "NON_PERSONALIZED");
                        ConsentInformation.getInstance(Activity_Login.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        break;
                    case UNKNOWN:
                        Log.d(TAG, "UNKNOWN");
                        // Outside the EEA an UNKNOWN status is stored as PERSONALIZED without
                        // showing a form.
                        if (ConsentInformation.getInstance(Activity_Login.this).isRequestLocationInEeaOrUnknown()) {
                            URL privacyUrl = null;
                            try {
                                // If the joined string is not a valid URL, the exception is only
                                // printed and privacyUrl stays null when it is handed to the
                                // builder.
                                privacyUrl = new URL(getString(R.string.site) + getString(R.string.ic_privacy));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            form = new ConsentForm.Builder(Activity_Login.this, privacyUrl)
                                    .withListener(new ConsentFormListener() {
                                        public void onConsentFormLoaded() {
                                            Log.d(TAG, "onConsentFormLoaded");
                                            // The form is shown from the load callback, so show()
                                            // runs only after load() below has finished loading
                                            // it.
                                            showform();
                                        }

                                        public void onConsentFormOpened() {
                                            Log.d(TAG, "onConsentFormOpened");
                                        }

                                        public void onConsentFormClosed(
                                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                            Log.d(TAG, "onConsentFormClosed");
                                        }

                                        public void onConsentFormError(String errorDescription) {
                                            Log.d(TAG, "onConsentFormError");
                                            Log.d(TAG, errorDescription);
                                        }
                                    })
                                    .withPersonalizedAdsOption()
                                    .withNonPersonalizedAdsOption()
                                    .build();
                            form.load();
                        } else {
                            Log.d(TAG, "PERSONALIZED else");
                            ConsentInformation.getInstance(Activity_Login.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.d(TAG, "onFailedToUpdateConsentInfo");
                Log.d(TAG, errorDescription);
            }
        });
        EmailLogInText = findViewById(R.id.EmailLogIn);
        PasswordLogInText = findViewById(R.id.PasswordLogIn);
        sign = findViewById(R.id.BtnLogin);
        Please = findViewById(R.id.Please);
        // Volley delivers the response on the main thread after onCreate returns, so LoadSating
        // below has already set emailLogIn by the time the callback reads it.
        get_array_json();
        if (isConnected()) {
            LoadSating();
            // "0" is the LoadSating default, meaning no credentials were saved, so the fields are
            // left empty.
            if (!emailLogIn.equals("0")) {
                EmailLogInText.setText(emailLogIn);
                PasswordLogInText.setText(passwordLogIn);
            }
        } else {
            // Offline: CheckInternit reopens this activity once a connection appears, and this
            // instance finishes.
            Intent checkInternit = new Intent(this, CheckInternit.class);
            startActivity(checkInternit);
            finish();
        }


        CheckBox showPassword = findViewById(R.id.showPassword);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Unchecked masks the password with dots; checked shows it as plain text.
                if (!isChecked) {
                    PasswordLogInText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    PasswordLogInText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

            }
        });

    }


    private void showform() {
        if (form != null) {
            Log.d(TAG, "show ok");
            form.show();

        }
    }


    /**
     * True only when an active network exists and reports itself connected; with no active network
     * (for example airplane mode) the result is false.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }


    /**
     * typeRegester comes from the server's "typeReg" and is false until the config arrives, so an
     * early tap always opens the plain registration screen with dateWeb 0.
     */
    public void sign_up(View view) {
        Intent intent;
        if (typeRegester) {
            intent = new Intent(this, regester_SMS.class);
        } else {
            intent = new Intent(this, regester.class);
        }
        intent.putExtra("dateWeb", dateWeb);
        intent.putExtra("key", key);

        startActivity(intent);
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * The Please view being VISIBLE also serves as the "login in progress" flag that
     * get_array_json checks before auto-clicking.
     */
    public void log_in(View view) {

        emailLogIn = EmailLogInText.getText().toString();
        passwordLogIn = PasswordLogInText.getText().toString();

        Please.setVisibility(View.VISIBLE);

        // Looked up here rather than in onCreate, so this field is set only once log_in has run;
        // the response handlers below rely on that.
        linearlayoutVisible = findViewById(R.id.linearlayoutVisible);
        linearlayoutVisible.setVisibility(View.INVISIBLE);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        // Example: version 3 with stopApp false opens the download page; version
                        // 2, or any version with stopApp true, continues to the home screen.
                        int version = jsonResponse.getInt("version");
                        boolean stopApp = jsonResponse.getBoolean("stopApp");
                        // outdated app version: send the user to the download page
                        if (!stopApp && version != 2) {
                            Toast.makeText(Activity_Login.this, "Update", Toast.LENGTH_SHORT).show();
                            Uri uri = Uri.parse(getString(R.string.site) + "/download.php");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            // Saving the typed credentials here makes the next launch fill the
                            // fields and log in automatically.
                            SaveSating();
                            Intent intent = null;
                            // homeTheme comes from LoadSating with default "homeTop": "homeTop"
                            // opens MainActivity and "homeBottom" opens MainActivity2.
                            if (homeTheme.equals("homeTop")) intent = new Intent(Activity_Login.this, MainActivity.class);
                            if (homeTheme.equals("homeBottom")) intent = new Intent(Activity_Login.this, MainActivity2.class);
                            startActivity(intent);
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                    } else {
                        // Server said success false: the user sees a failure dialog, and the form
                        // is restored so they can retry.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Login.this);
                        builder.setMessage("Login Failed");
                        builder.setNegativeButton(getString(R.string.try_aregester), null)
                                .create()
                                .show();

                        Please.setVisibility(View.INVISIBLE);
                        linearlayoutVisible.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Activity_Login.this, "Error", Toast.LENGTH_SHORT).show();
                    Please.setVisibility(View.INVISIBLE);
                    linearlayoutVisible.setVisibility(View.VISIBLE);
                }
            }
        };
        // Sends whatever key holds right now, which is the server value only if the config
        // response has already arrived; each call builds a new request queue.
        loginR loginRequest = new loginR(emailLogIn, passwordLogIn, responseListener, Activity_Login.this, key);
        RequestQueue queue = Volley.newRequestQueue(Activity_Login.this);
        queue.add(loginRequest);

    }

    public void Requstpassword(View view) {
        Intent intent = new Intent(this, RequestPassword.class);
        startActivity(intent);
    }


    /**
     * Writes into "Rsavechange", the same preferences file Buy_points reads its credentials from;
     * apply() saves in the background.
     */
    public void SaveSating() {


        SharedPreferences savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        SharedPreferences.Editor editor = savechange.edit();//open it to edit
        editor.putInt("user_id", user_id);
        editor.putString("emailLogIn", emailLogIn);
        editor.putString("passwordLogIn", passwordLogIn);
        editor.apply();
    }

    /**
     * Defaults when nothing is saved: user_id -1, credentials "0", homeTheme "homeTop"; homeTheme
     * is only read here, never written by this class.
     */
    public void LoadSating() {
        SharedPreferences savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        user_id = savechange.getInt("user_id", -1);
        emailLogIn = savechange.getString("emailLogIn", "0");
        passwordLogIn = savechange.getString("passwordLogIn", "0");
        homeTheme = savechange.getString("homeTheme", "homeTop");
    }

    /**
     * The "key" extra here is the literal string "key", not the key field.
     */
    public void privacy_plicy(View view) {
        Intent privacy = new Intent(this, web.class);
        privacy.putExtra("web", "private");
        privacy.putExtra("key", "key");
        startActivity(privacy);
    }

    public void about(View view) {
        Intent privacy = new Intent(this, web.class);
        privacy.putExtra("web", "about");
        privacy.putExtra("key", "key");
        startActivity(privacy);
    }

    /**
     * Fetches the server config once per onCreate; its fields stay at their defaults until this
     * response parses.
     */
    public void get_array_json() {
        String URL_PRODUCTS_IP = getString(R.string.site) + getString(R.string.send_json);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS_IP,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            dateWeb = jsonResponse.getInt("dateWeb");
                            typeRegester = jsonResponse.getBoolean("typeReg");
                            key = jsonResponse.getString("key");
                            // saved credentials log in once the key has come, unless a login is under way
                            if (!emailLogIn.equals("0") && Please.getVisibility() != View.VISIBLE) {
                                // Triggers the button's click handling as a tap would, so log_in
                                // runs with the key just received.
                                sign.performClick();
                            }
                            // For the "admin" account, the fetched config values are shown as
                            // toasts.
                            if (emailLogIn.equals("admin")) {
                                Toast.makeText(Activity_Login.this, "DATE: " + dateWeb + "\n", Toast.LENGTH_SHORT).show();
                                Toast.makeText(Activity_Login.this, "TypeRegester: " + typeRegester + "\n", Toast.LENGTH_SHORT).show();
                                Toast.makeText(Activity_Login.this, "key: " + key + "\n", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // On a parse failure, dateWeb, typeRegester and key keep their
                            // previous values and no auto-login happens.
                            Toast.makeText(Activity_Login.this, "error Get JSON", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure has the same effect: defaults are kept and no
                        // auto-login happens.
                        Toast.makeText(Activity_Login.this, "error Get JSON", Toast.LENGTH_SHORT).show();
                    }
                });

        // Add StringRequest to the RequestQueue
        Volley.newRequestQueue(this).add(stringRequest);
    }


}
