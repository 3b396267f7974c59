/*
 * Runs a sign-up screen in two steps. sendSMS first loads a server URL in a WebView to send a
 * one-time code. Register then checks the typed code and posts the account details through
 * regesterR with Volley. sendSMS must run first: numberRand stays 0 until a code is sent, and
 * Register rejects 0. The device's wlan0 hardware address from getMacAddr must exist before
 * registering and is also sent with the request. A number saved to external storage after success
 * is compared with the dateWeb extra to refuse a second registration, and the email and password
 * are stored in SharedPreferences for other screens.
 */
package com.zentetec.arbahk;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zentetec.arbahk.connetMysql.regesterR;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class regester_SMS extends AppCompatActivity {
    Spinner spinner;
    EditText fallname,EmailSign,PasswordSign;
    View please;
    Button BtnRegister;
    TextView checkFallname , chaeckEmail , CheckPassword;
    boolean check_email_mysql;
    String fullName , emailLogIn , passwordLogIn;
    /**
     * Code made by sendSMS; 0 means no code has been sent yet, and once set it is never replaced
     * while this activity lives.
     */
    int numberRand = 0;
    int point = 0;
    WebView webViewSms;
    /**
     * Value from the launching intent that saveText stores after a successful registration and
     * that leadText reads back to refuse a repeat.
     */
    int dateWeb;
    String NumTelTo;
    /**
     * Passed unchanged from the launching intent into the regesterR request.
     */
    String key;
    CheckBox showPassword,terms;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_regester__sms);

        //full screen ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_bayni));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        //load a new ad once the current one is closed
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });

        fallname =  findViewById(R.id.fallname);
        EmailSign =  findViewById(R.id.EmailSign);
        PasswordSign =  findViewById(R.id.PasswordLogIn);
        BtnRegister =  findViewById(R.id.BtnRegister);
        //check Information
        checkFallname =  findViewById(R.id.CheckFallname);
        chaeckEmail = findViewById(R.id.ChaeckEmail);
        CheckPassword = findViewById(R.id.CheckPassword);
        please = findViewById(R.id.Please);

        //show Password
        showPassword = findViewById(R.id.showPassword);
        // PasswordTransformationMethod masks the text, while HideReturnsTransformationMethod shows
        // it in plain characters.
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked){
                    // hide password
                    PasswordSign.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    // show password
                    PasswordSign.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        //Terms and Policies
        terms = findViewById(R.id.terms);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the web activity with the extra "web" set to "terms" to show the terms
                // page.
                Intent terms = new Intent(regester_SMS.this , web.class);
                terms.putExtra("web" , "terms");
                startActivity(terms);
            }
        });
        Intent intent = getIntent();
        // Falls back to 2018 when the launcher passes no dateWeb.
        dateWeb = intent.getIntExtra("dateWeb", 2018);
        key = intent.getStringExtra("key");
        spinner  = findViewById(R.id.spinner);

        // The spinner lists the prefixes in arrayList.keyTel; both sendSMS and Register put the
        // selected prefix in front of the typed number.
        arrayList arraylist = new arrayList();
        String[] key_Tel = arraylist.keyTel;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, key_Tel);
        spinner.setAdapter(adapter);
        // This WebView only loads the send-code URL; its page is not read back.
        webViewSms = findViewById(R.id.webviewSMS);
    } // close method onCreate

    public void BtnRegister(View view) {
        // Delegates to Register, which takes no View argument.
        Register();
    }//close method BtnRegister

    //done check SMS and create
    public void Register() {
        EditText CodeActiveSms = findViewById(R.id.codeActiveSms);
        int CodeActive;
        try {
            // An empty or non-numeric entry throws and becomes 0, which the check below always
            // rejects.
            CodeActive = Integer.parseInt(CodeActiveSms.getText().toString());
        } catch (NumberFormatException e) {
            CodeActive = 0;
        }
        // Checks run in a fixed order: code, terms box, hardware address, repeat marker, field
        // lengths, then the network request. Before any code is sent, numberRand is 0, so an entry
        // of 0 fails the first test and an entry of 1234 fails the second.
        if (CodeActive == 0 || CodeActive != numberRand ) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(regester_SMS.this);
            builder.setMessage("Entre code");
            builder.setNegativeButton(getString(R.string.ok), null)
                    .create()
                    .show();
        }else if(!terms.isChecked()){
            Toast.makeText(this,"approved",Toast.LENGTH_SHORT).show();
        }else {
            // getMacAddr returns "" when there is no wlan0 interface or no hardware address, so
            // such devices get the no_wifi dialog; a real address such as "0a:1b:2c:3d:4e:5f" is
            // 17 characters.
            if(getMacAddr().length() >= 5 ){
                // leadText gives -1 when the file is missing or unreadable, so this matches only
                // after saveText has stored the same dateWeb value on this device.
                if(leadText() == dateWeb){
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(regester_SMS.this);
                    builder.setMessage(getString(R.string.try_later));
                    builder.setNegativeButton(getString(R.string.ok), null)
                            .create()
                            .show();
                }else {
                    // The progress view is shown before validation and hidden again in every
                    // failing branch and every response branch.
                    please.setVisibility(View.VISIBLE);
                    fullName = fallname.getText().toString();
                    emailLogIn = EmailSign.getText().toString();
                    passwordLogIn = PasswordSign.getText().toString();
                    EditText numTelTo = findViewById(R.id.numTelTo);
                    // For example, prefix "20" and number "1001234567" give "201001234567".
                    NumTelTo = spinner.getSelectedItem().toString() +  numTelTo.getText().toString();
                    //hide previous errors
                    checkFallname.setVisibility(View.INVISIBLE);
                    chaeckEmail.setVisibility(View.INVISIBLE);
                    CheckPassword.setVisibility(View.INVISIBLE);
                    // Only name and password length are checked locally: the name needs at least 3
                    // characters and the password at least 6. Email problems come back from the
                    // server as email_false or domain_false.
                    if (fullName.length() < 3) {
                        // IF name smalle
                        checkFallname.setVisibility(View.VISIBLE);
                        checkFallname.setText("الاسم الكامل قصير !");
                        please.setVisibility(View.INVISIBLE);
                    } else if (PasswordSign.length() <= 5) {
                        //IF password smalle
                        CheckPassword.setVisibility(View.VISIBLE);
                        CheckPassword.setText("كلمة المرور قصيرة !");
                        please.setVisibility(View.INVISIBLE);
                    } else {
                        Response.Listener<String> responseListener1 = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                String simpleJsonString = null;
                                try {
                                    JSONObject jason = new JSONObject(response);
                                    // success is read as a string, not a boolean; a missing field
                                    // throws JSONException and shows the "Error" toast.
                                    simpleJsonString = jason.getString("success");
                                    switch (simpleJsonString) {
                                        case "true":
                                            // Credentials and the repeat marker are saved before
                                            // the login screen starts and this activity finishes.
                                            SaveSating();
                                            saveText(dateWeb);
                                            Intent intent = new Intent(regester_SMS.this, Activity_Login.class);
                                            startActivity(intent);
                                            please.setVisibility(View.INVISIBLE);
                                            // RESULT_CANCELED is returned to the caller even after
                                            // a successful registration.
                                            setResult(RESULT_CANCELED);
                                            regester_SMS.this.finish();
                                            break;

                                        case "email_false":
                                            check_email_mysql = true;
                                            chaeckEmail.setVisibility(View.VISIBLE);
                                            chaeckEmail.setText("الاميل موجود من قبل !");
                                            please.setVisibility(View.INVISIBLE);
                                            break;

                                        case "domain_false":
                                            check_email_mysql = true;
                                            chaeckEmail.setVisibility(View.VISIBLE);
                                            chaeckEmail.setText("الاميل غير صحيح !");
                                            please.setVisibility(View.INVISIBLE);
                                            break;

                                        default:
                                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(regester_SMS.this);
                                            builder.setMessage(getString(R.string.try_later));
                                            builder.setNegativeButton(getString(R.string.ok), null)
                                                    .create()
                                                    .show();
                                            please.setVisibility(View.INVISIBLE);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    please.setVisibility(View.INVISIBLE);
                                    Toast.makeText(regester_SMS.this, "Error", Toast.LENGTH_SHORT).show();
                                }
                            }

                        };
                        // The hardware address is sent with "R" appended, and this activity is
                        // passed as the request's context.
                        regesterR registerRequest = new regesterR(fullName
                                , emailLogIn
                                , passwordLogIn
                                , NumTelTo
                                , getMacAddr() + "R"
                                , responseListener1
                                , this
                                , key);
                        // A new request queue is created for every registration attempt.
                        RequestQueue queue1 = Volley.newRequestQueue(this);
                        queue1.add(registerRequest);
                    }
                }
            } else {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(regester_SMS.this);
                builder.setMessage(getString(R.string.no_wifi));
                builder.setNegativeButton(getString(R.string.ok), null)
                        .create()
                        .show();
            }
        }
    }

    //done send sms
    public void sendSMS(View view) {
        EditText numTelTo = findViewById(R.id.numTelTo);
        // Builds the same prefix-plus-number string that Register builds, so the code goes to the
        // number that is later sent with the account.
        NumTelTo = spinner.getSelectedItem().toString() +  numTelTo.getText().toString();

        android.app.AlertDialog.Builder builder;
        // The Material alert theme is used only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new android.app.AlertDialog.Builder(this);
        }
        builder.setTitle("Send Verificattion Code");
        builder.setMessage("+("+spinner.getSelectedItem().toString()+") " + numTelTo.getText().toString());
        builder.setPositiveButton(getString(R.string.send), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //only one code is sent per screen
                if(numberRand != 0){
                    Toast.makeText(regester_SMS.this, "Send SMS", Toast.LENGTH_SHORT).show();
                }else{
                    Random random = new SecureRandom();
                    // nextInt(9999) yields 0 to 9998, so the code falls in 1000 to 10998 and is
                    // never 0, which keeps 0 free to mean "not sent".
                    numberRand = random.nextInt(9999) + 1000;
                    // The number is URL-encoded, and the code travels as randNum so the server can
                    // text it; JavaScript is enabled before loading.
                    String URl = getString(R.string.site) + getString(R.string.send_sms)+"?numTelTo="+Uri.encode(NumTelTo)+"&randNum="+numberRand;
                    webViewSms.getSettings().setJavaScriptEnabled(true);
                    webViewSms.loadUrl(URl);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert).show();
    } //close method sendSMS


    /**
     * Looks only at the interface named wlan0 and formats each byte as two lowercase hex digits
     * joined by colons. For example, bytes 0x0A and 0xFF give "0a:ff". Any exception, or no wlan0
     * interface, gives "".
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff"
                    // instead of a sign-extended "ffffffff".
                    String hex=Integer.toHexString(b & 0xFF);
                    if (hex.length() == 1)
                        hex="0".concat(hex);
                    res1.append(hex.concat(":"));
                }
                if (res1.length() > 0) {
                    // Removes the colon left after the last byte.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }

    //Edit email and password
    public void SaveSating() {
        //save date on accounts to edit
        SharedPreferences savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        SharedPreferences.Editor editor = savechange.edit();
        editor.putString("emailLogIn", emailLogIn);
        editor.putString("passwordLogIn", passwordLogIn);
        editor.apply();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always reopens the login screen and closes this one.
        Intent activity_Login = new Intent(this, Activity_Login.class);
        startActivity(activity_Login);
        setResult(RESULT_CANCELED);
        regester_SMS.this.finish();
    }

    // save
    public void saveText(int date) {
        // Deletes the file before opening it in append mode, so it ends up holding only the new
        // value. Any IOException is ignored, leaving leadText to return -1.
        FileOutputStream fOut = null;
        File myFile = null;
        try {
            File path = Environment.getExternalStorageDirectory();
            myFile = new File(path, "REGESTER"+getString(R.string.codeSaveFile));
            myFile.delete();
            fOut = new FileOutputStream(myFile, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(""+date);
            myOutWriter.close();
            fOut.close();
            myFile.isHidden();
        } catch (IOException e) {}
    }
    //get
    public int leadText() {
        // Stays -1 when the file is absent or its first line is not a number.
        int Date = -1;
        BufferedReader br = null;
        try {
            File path = Environment.getExternalStorageDirectory();
            File myFile = new File(path, "REGESTER"+getString(R.string.codeSaveFile));
            br = new BufferedReader(new FileReader(myFile));
            // When the file is empty, readLine returns null and parseInt throws
            // NumberFormatException, which is caught and leaves -1.
            Date = Integer.parseInt( br.readLine());
        } catch (IOException | NumberFormatException e) {
        } finally {
            if (br != null) {
                try { br.close(); } catch (IOException e) {}
            }
        }
        return Date;
    }
}//close class REGESTER
