/*
 * Form for publishing an offer that costs the user points. onCreate reads user_id, point and a
 * category tag from the intent, loads the saved login, starts a GET for a "key" value, and sets
 * the category and country spinners. The category spinner's listener decides which fields show and
 * resets the time and package fields. add_Offer checks the numbers, takes the budget off the local
 * balance at once, and sends every field, the login and the key through connect_add_offer. The
 * reply listener restores the deducted points when the server reports failure or the reply cannot
 * be parsed.
 */
package com.ixvato.earn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixvato.earn.connetMysql.connect_add_offer;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class add_offers extends AppCompatActivity {
    EditText addDesc, addTitle, addPoint, urloffer, packaname, TimeSeconde,
            point_rem;
    Button add_Offer;
    TextView TextView, titleLayout;
    Spinner spinner, spinner1;

    TextView textVeiw_packageName, textView_time;
    ImageView imageView;
    EditText urlImage;
    /**
     * The login pair comes from shared preferences in LoadSating; key is filled later by the GET
     * reply in get_array_json.
     */
    String passwordLogIn, emailLogIn, key;
    TextView point_txt;
    /**
     * point is the balance shown on screen and changed locally; pr holds the budget entered in
     * point_rem during the last add_Offer call.
     */
    int point = 0, pr = 0;
    int user_id;
    View please;
    // sitting table data(app,game,,)
    String table_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_offers);

        // get intent extras
        Intent intent = getIntent();
        user_id = intent.getIntExtra("user_id", 0);
        point = intent.getIntExtra("point", 0);
        // Must be one of "app", "game", "vedio" or "cpa"; a null extra would throw at the first
        // equals call below.
        table_data = intent.getStringExtra("table_data");

        // load saved login
        LoadSating();
        // The key fetch is asynchronous, so an add pressed before it answers sends a null key.
        get_array_json();
        // get imagview
        imageView = findViewById(R.id.imageView);
        // get url from edit text image
        urlImage = findViewById(R.id.urlImage);
        addTitle = findViewById(R.id.addTitle);
        addDesc = findViewById(R.id.addDesc);
        TimeSeconde = findViewById(R.id.TimeSeconde);
        addPoint = findViewById(R.id.addPoint);
        // get url from edit text offer
        urloffer = findViewById(R.id.urlOffer);
        packaname = findViewById(R.id.packageName);
        point_rem = findViewById(R.id.point_rem);
        add_Offer = findViewById(R.id.add_Offer);

        textView_time = findViewById(R.id.textView_time);
        textVeiw_packageName = findViewById(R.id.textVeiw_packageName);

        // get layout loadin
        please = findViewById(R.id.Please);


        // if app or game
        if (table_data.equals("app") || table_data.equals("game")) {
            textView_time.setVisibility(View.GONE);
            TimeSeconde.setVisibility(View.GONE);
        }
        // if vedio
        if (table_data.equals("vedio")) {
            packaname.setVisibility(View.GONE);
            textVeiw_packageName.setVisibility(View.GONE);
        }

        //get view points
        point_txt = findViewById(R.id.point);
        point_txt.setText(point + " Points");

        //get layout tupe data app - game - vedio
        titleLayout = findViewById(R.id.titleLayout);
        titleLayout.setText(table_data);

        // hint to scroll down to the add button
        Toast.makeText(this, "مرر للأسفل ليظهر زر الإضافة", Toast.LENGTH_SHORT).show();



        // spinner defnite type ad
        spinner = findViewById(R.id.spinner);
        // Order matters: the switch below chooses positions 0 to 3 by these same strings.
        String[] type_list = new String[]{"app", "game", "vedio", "cpa"};
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(add_offers.this,
                android.R.layout.simple_spinner_dropdown_item, type_list);
        spinner.setAdapter(adapter1);

        // spinner for country
        spinner1 = findViewById(R.id.spinner1);
        String[] country_list = new String[]{"All country"
                , "Algeria", "Argentina", "Australia", "Bahrain", "Bangladesh", "Brazil",
                "Cote D Ivoire", "Croatia", "Cruise Ship", "Cuba", "Cyprus", "Czech Republic",
                "Denmark", "Djibouti", "Dominica", "Dominican Republic", "Ecuador", "Egypt",
                "El Salvador", "Equatorial Guinea", "France", "Hong Kong", "Iceland", "India",
                "Iran", "Iraq", "Italy", "Japan", "Jordan", "Kazakhstan", "Kuwait", "Lebanon",
                "Libya", "Malaysia", "Mali", "Malta", "Mauritania", "Mexico", "Monaco", "Morocco",
                "Oman", "Pakistan", "Palestine", "Panama", "Philippines", "Qatar", "Romania", "Russia",
                "Saudi Arabia", "Spain", "Sudan", "Syria", "Taiwan", "Tunisia", "Turkey", "United Arab Emirates",
                "United Kingdom", "United States", "Virgin Islands (US)", "Yemen", "Zambia"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(add_offers.this,
                android.R.layout.simple_spinner_dropdown_item, country_list);
        spinner1.setAdapter(adapter);

        // swich case
        switch (table_data) {
            case "app":
                spinner.setSelection(0);
                break;
            case "game":
                spinner.setSelection(1);
                break;

            case "vedio":
                spinner.setSelection(2);
                break;
            case "cpa":
                spinner.setSelection(3);
                break;
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner text replaces table_data, so the title and later checks follow the
                // user's choice, not the intent extra.
                table_data = spinner.getSelectedItem().toString();
                if (table_data.equals("app") || table_data.equals("game")) {
                    // Each branch resets the time to "3" and clears the package name, so a hidden
                    // time field still parses as a number in add_Offer.
                    TimeSeconde.setText("3");
                    packaname.setText("");
                    textView_time.setVisibility(View.GONE);
                    TimeSeconde.setVisibility(View.GONE);

                    packaname.setVisibility(View.VISIBLE);
                    textVeiw_packageName.setVisibility(View.VISIBLE);
                }
                if (table_data.equals("vedio")) {
                    TimeSeconde.setText("3");
                    packaname.setText("");
                    packaname.setVisibility(View.GONE);
                    textVeiw_packageName.setVisibility(View.GONE);
                    textView_time.setVisibility(View.VISIBLE);
                    TimeSeconde.setVisibility(View.VISIBLE);
                }
                // cpa shows both the package name and the time fields.
                if (table_data.equals("cpa")) {
                    TimeSeconde.setText("3");
                    packaname.setText("");
                        packaname.setVisibility(View.VISIBLE);
                    textVeiw_packageName.setVisibility(View.VISIBLE);
                    textView_time.setVisibility(View.VISIBLE);
                    TimeSeconde.setVisibility(View.VISIBLE);
                }
                titleLayout.setText(table_data);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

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
                            key = jsonResponse.getString("key");


                        } catch (JSONException e) {
                            Toast.makeText(add_offers.this, "error Get JSON", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored here; key then stays null.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    public void Url_upload_image(View view) {
        // go to website free image and upload to it
        Uri uri = Uri.parse("http://www.m9c.net/");
        Intent i1 = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i1);
    }

    /**
     * The image address is read from urlImage when the button is pressed and loaded into imageView
     * through Picasso.
     */
    public void view_image(View view) {
        try {
            // get image from link after user upload image
            String Url = urlImage.getText().toString();
            // view image when test if right link
            Picasso.with(getBaseContext()).load(Url).into(imageView);
        } catch (Exception e) {
            // Only exceptions thrown while starting the load reach this toast; a failed download
            // does not.
            Toast.makeText(add_offers.this, "لا يوجد رابط الصورة", Toast.LENGTH_SHORT).show();
        }
    }


    public void add_Offer(View view) {
        // The add button is hidden while a request is pending and shown again on every exit path,
        // which stops double submission.
        add_Offer.setVisibility(View.INVISIBLE);
        // show gif loadin
        please.setVisibility(View.VISIBLE);
        // get text data
        String UrlImage = urlImage.getText().toString();
        String add_title = addTitle.getText().toString();
        String add_desc = addDesc.getText().toString();
        String add_time = TimeSeconde.getText().toString();
        String add_ponit = addPoint.getText().toString();
        String url_offer = urloffer.getText().toString();
        String PackaName = packaname.getText().toString();
        String Point_Rem = point_rem.getText().toString();
        int p_Time, p_gift;
        // The time, reward and budget fields must all parse as integers; any blank or non-numeric
        // field goes to the catch below and aborts.
        try {
            p_Time = Integer.parseInt(add_time);
            p_gift = Integer.parseInt(add_ponit);


            // An empty image field is replaced by a fixed default image address before sending.
            if (UrlImage.equals("")) UrlImage = "https://static.example/wp-content/uploads/2017/07/free-150x150.png";

            //when user change point remining
            pr = Integer.parseInt(Point_Rem);
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.fill_numbers), Toast.LENGTH_SHORT).show();
            // hide gif loadin
            please.setVisibility(View.INVISIBLE);
            add_Offer.setVisibility(View.VISIBLE);
            return;
        }
        // check if point gift is bigger than point rem
        if (p_gift > pr) {
            Toast.makeText(this, "نقاط المكافأة أكبر من النقاط", Toast.LENGTH_SHORT).show();
            // hide gif loadin
            please.setVisibility(View.INVISIBLE);
            add_Offer.setVisibility(View.VISIBLE);
        } else if (pr > point) {
            Toast.makeText(this, "النقاط غير كافية", Toast.LENGTH_SHORT).show();
            // hide gif loadin
            please.setVisibility(View.INVISIBLE);
            add_Offer.setVisibility(View.VISIBLE);
        }
        else if (p_gift < 3) {
            Toast.makeText(this, "نقاط المكافأة أقل من 3", Toast.LENGTH_SHORT).show();
            // hide gif loadin
            please.setVisibility(View.INVISIBLE);
            add_Offer.setVisibility(View.VISIBLE);
        } else if (p_Time > 300) {
            Toast.makeText(this, "عدد الثواني كبير جدا", Toast.LENGTH_SHORT).show();
            // hide gif loadin
            please.setVisibility(View.INVISIBLE);
            add_Offer.setVisibility(View.VISIBLE);
        } else {

            // The deduction happens before the server answers; the failure paths in the listener
            // add pr back.
            point = (point - pr);


            // check if ok after send data to php
            final Response.Listener<String> responseListener1 = new Response.Listener<String>() {
                // when ok and error
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonResponse1 = new JSONObject(response);
                        // A reply without a boolean "success" throws and is handled by the catch,
                        // which also refunds.
                        boolean success1 = jsonResponse1.getBoolean("success");
                        // hide gif loadin
                        please.setVisibility(View.INVISIBLE);
                        add_Offer.setVisibility(View.VISIBLE);
                        if (success1) {
                            // "cases" is read only on success. True shows "Published" and false
                            // shows "Under revuew"; the deduction stays in both cases.
                            boolean cases = jsonResponse1.getBoolean("cases");
                            if (cases) {
                                // print points
                                point_txt.setText(point + " Points");

                                new AlertDialog.Builder(add_offers.this).setMessage("Published")
                                        .setNegativeButton(getString(R.string.ok), null)
                                        .create()
                                        .show();
                            } else {
                                point_txt.setText(point + " Points");
                                new AlertDialog.Builder(add_offers.this).setMessage("Under revuew")
                                        .setNegativeButton(getString(R.string.ok), null)
                                        .create()
                                        .show();


                            }
                        } else {
                            // Messsge -- Button try
                            point = point + pr;
                            new AlertDialog.Builder(add_offers.this).setMessage("Not added")
                                    .setNegativeButton(getString(R.string.try_later_month), null)// back agin try button
                                    .create()
                                    .show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(add_offers.this, "Connect error", Toast.LENGTH_SHORT).show();
                        point = point + pr;
                        // hide gif loadin
                        please.setVisibility(View.INVISIBLE);
                        add_Offer.setVisibility(View.VISIBLE);
                    }


                }
            };
            //call function read location url and st value fro user input
            connect_add_offer Connect_mysql_offers = new connect_add_offer(emailLogIn, passwordLogIn,
                    UrlImage, add_title, add_desc, add_time, add_ponit,
                    url_offer, PackaName, Point_Rem, spinner1.getSelectedItem().toString(),
                    spinner.getSelectedItem().toString(), user_id, responseListener1,
                    add_offers.this,key);
            // create new volley request
            final RequestQueue queue1 = Volley.newRequestQueue(add_offers.this);
            // send request to url - parmetr
            queue1.add(Connect_mysql_offers);
        }

    }

    // load saved login email and password
    public void LoadSating() {
        // create shared preferance
        SharedPreferences savechange = getSharedPreferences("Rsavechange", Context.MODE_PRIVATE);

        // get vlaue and pass 0 if null
        emailLogIn = savechange.getString("emailLogIn", "0");
        // A missing entry gives the string "0", not null, so the request always carries non-null
        // login fields.
        passwordLogIn = savechange.getString("passwordLogIn", "0");

    }

    public void btn_Back(View view) {
        onBackPressed();
    }

    public void about_add_offer(View view) {
        // The help address comes from the help_add_offer string resource.
        Uri uri = Uri.parse(getString(R.string.help_add_offer));
        Intent i1 = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i1);
    }
}
