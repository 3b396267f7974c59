/*
 * Signs a user up after three local checks: the terms box is ticked, regester_SMS returns a MAC of
 * at least five characters, and no sign-up for the current dateWeb is recorded in a day file on
 * external storage. Name and password length are checked next, and the email is left to the
 * server. A regesterR request carries the details and the MAC with an R suffix. On "true" the
 * login is saved to Rsavechange, dateWeb is written to the day file, and control passes to
 * Activity_Login; other replies show a field hint or a try-later dialog.
 */
package com.zentetec.arbahk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.zentetec.arbahk.connetMysql.regesterR;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

// sign-up without an SMS code: the checks and server answers of regester_SMS
public class regester extends AppCompatActivity {
    EditText fallname, EmailSign, PasswordSign;
    TextView checkFallname, chaeckEmail, CheckPassword;
    CheckBox terms;
    View please;
    String emailLogIn, passwordLogIn, key;
    /**
     * Day value from the Intent, 2018 when absent. It is compared with the day file before sending
     * and written to it after a success.
     */
    int dateWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_regester);
        fallname = findViewById(R.id.fallname);
        EmailSign = findViewById(R.id.EmailSign);
        PasswordSign = findViewById(R.id.PasswordLogIn);
        checkFallname = findViewById(R.id.CheckFallname);
        chaeckEmail = findViewById(R.id.ChaeckEmail);
        CheckPassword = findViewById(R.id.CheckPassword);
        terms = findViewById(R.id.terms);
        please = findViewById(R.id.Please);
        CheckBox showPassword = findViewById(R.id.showPassword);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PasswordSign.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
            }
        });
        Intent intent = getIntent();
        dateWeb = intent.getIntExtra("dateWeb", 2018);
        key = intent.getStringExtra("key");
    }

    public void BtnRegister(View view) {
        // With the terms box unticked, the tap only shows a toast and sends nothing.
        if (!terms.isChecked()) {
            Toast.makeText(this, "approved", Toast.LENGTH_SHORT).show();
            return;
        }
        // regester_SMS.getMacAddr is static; a result shorter than 5 characters is treated as no
        // Wi-Fi.
        String mac = regester_SMS.getMacAddr();
        if (mac.length() < 5) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.no_wifi))
                    .setNegativeButton(getString(R.string.ok), null).create().show();
            return;
        }
        // leadText gives -1 when no day is stored, so a device is blocked here only after a
        // sign-up with the same dateWeb. Example: the file holds 2018 and dateWeb is 2018, so
        // try-later is shown and nothing is sent.
        if (leadText() == dateWeb) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.try_later))
                    .setNegativeButton(getString(R.string.ok), null).create().show();
            return;
        }
        String fullName = fallname.getText().toString();
        emailLogIn = EmailSign.getText().toString();
        passwordLogIn = PasswordSign.getText().toString();
        // Hiding all three hints first leaves only this attempt's failure visible.
        checkFallname.setVisibility(View.INVISIBLE);
        chaeckEmail.setVisibility(View.INVISIBLE);
        CheckPassword.setVisibility(View.INVISIBLE);
        // Checks stop at the first failure: a 2-letter name shows the name hint even if the
        // password is also short. A password needs at least 6 characters, because a length of 5
        // still fails the <= 5 test.
        if (fullName.length() < 3) {
            checkFallname.setVisibility(View.VISIBLE);
            checkFallname.setText("الاسم الكامل قصير !");
        } else if (passwordLogIn.length() <= 5) {
            CheckPassword.setVisibility(View.VISIBLE);
            CheckPassword.setText("كلمة المرور قصيرة !");
        } else {
            please.setVisibility(View.VISIBLE);
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    please.setVisibility(View.INVISIBLE);
                    try {
                        // success is read as a string, so the codes "true", "email_false" and
                        // "domain_false" are matched as text; any other value gets the try-later
                        // dialog.
                        switch (new JSONObject(response).getString("success")) {
                            case "true":
                                // list_withdraw and referal read this saved login back from
                                // Rsavechange.
                                SharedPreferences.Editor editor = getSharedPreferences("Rsavechange", MODE_PRIVATE).edit();
                                editor.putString("emailLogIn", emailLogIn);
                                editor.putString("passwordLogIn", passwordLogIn);
                                editor.apply();
                                // The day is recorded only after a successful reply, so failed
                                // attempts never block the device.
                                saveText(dateWeb);
                                startActivity(new Intent(regester.this, Activity_Login.class));
                                // RESULT_CANCELED is reported even on success, and finishing keeps
                                // Back from returning to this form.
                                setResult(RESULT_CANCELED);
                                finish();
                                break;
                            case "email_false":
                                chaeckEmail.setVisibility(View.VISIBLE);
                                chaeckEmail.setText("الاميل موجود من قبل !");
                                break;
                            case "domain_false":
                                chaeckEmail.setVisibility(View.VISIBLE);
                                chaeckEmail.setText("الاميل غير صحيح !");
                                break;
                            default:
                                new AlertDialog.Builder(regester.this).setMessage(getString(R.string.try_later))
                                        .setNegativeButton(getString(R.string.ok), null).create().show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(regester.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            Volley.newRequestQueue(this).add(new regesterR(fullName, emailLogIn, passwordLogIn, "", mac + "R",
                    responseListener, this, key));
        }
    }

    /**
     * super.onBackPressed finishes this activity first, and a new Activity_Login is then started,
     * so Back from sign-up always lands on the login screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, Activity_Login.class));
        setResult(RESULT_CANCELED);
        finish();
    }

    // the day of the last sign-up on this device, in the same file as regester_SMS
    File dayFile() {
        // The name is REGESTER followed by the codeSaveFile string, and the file sits in the root
        // of external storage.
        return new File(Environment.getExternalStorageDirectory(), "REGESTER" + getString(R.string.codeSaveFile));
    }

    /**
     * Overwrites the file with the number as text. A write failure is silently ignored, so the day
     * limit will not apply on the next attempt.
     */
    public void saveText(int date) {
        try (FileWriter writer = new FileWriter(dayFile())) {
            writer.write("" + date);
        } catch (IOException e) {
        }
    }

    /**
     * Reads only the first line. A missing file, an empty file (readLine gives null, which
     * parseInt rejects) or non-numeric text all return -1.
     */
    public int leadText() {
        try (BufferedReader reader = new BufferedReader(new FileReader(dayFile()))) {
            return Integer.parseInt(reader.readLine());
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }
}
