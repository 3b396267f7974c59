/*
 * Shows a grid of point packages fetched from the server and lets the user buy one. Tapping a
 * package opens a confirmation dialog; confirming opens the purchase URL in a viewer, with the
 * saved email, password, points and price as query parameters. Credentials come from the
 * "Rsavechange" preferences written by the login screen, while user_id, point, w_point and key
 * come from the launching intent. An interstitial ad is loaded at start, reloaded after each
 * close, and shown once six seconds in if it is ready by then. addCobon sends a typed coupon code
 * to the web screen instead.
 */
package com.zentetec.arbahk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Buy_points extends AppCompatActivity {

    TextView point_title;
    int user_id, point, w_point;
    float point_wihtdraw;
    View Please;
    String emailLogIn, passwordLogIn,check_select = "", key;
    GridView listView;
    AdapterWithdraw adapterWithdraw;
    /**
     * Replaced with a new list on each LoadAllDatabaseOffers call; the click listener indexes it
     * by grid position, which lines up because the adapter wraps this same list.
     */
    ArrayList<ListItem> items;
    private InterstitialAd mInterstitialAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_buy_points);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_bayni));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloading on close keeps a fresh ad ready for the next show() call.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        Intent intent = getIntent();
        // Missing int extras default to 0; key is null if the launcher sent none.
        user_id = intent.getIntExtra("user_id", 0);
        point = intent.getIntExtra("point", 0);
        w_point =intent.getIntExtra("w_point", 0);
        key = intent.getStringExtra("key");
        listView =  findViewById(R.id.listview);
        LoadSating();
        point_title = findViewById(R.id.point_title);
        point_title.setText(" ");
        Please = findViewById(R.id.Please);
        point_wihtdraw = w_point;
        LoadAllDatabaseOffers();
        StarAdsAdmob();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                String type = "Category : " + items.get(position).title + "\n";
                String p_w = "Points : " + items.get(position).min_point + " Points\n";
                String price = "Price: " + items.get(position).price + "\n";

                AlertDialog.Builder builder;
                // On API 21 and up the dialog uses the Material min-width theme; older devices get
                // the default builder.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    builder = new AlertDialog.Builder(Buy_points.this, android.R.style.Theme_Material_Dialog_MinWidth);
                } else {
                    builder = new AlertDialog.Builder(Buy_points.this);
                }
                builder.setTitle("Buy Point").setMessage("You asked :\n\n" + type  + p_w + price);

                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Email, password and price are URI-encoded; min_point is an int and goes
                        // in as is, and the password travels under the "key" parameter.
                        Uri uri = Uri.parse(getString(R.string.site) + getString(R.string.request_buy) +"?email="+ Uri.encode(emailLogIn) + "&key="+ Uri.encode(passwordLogIn) + "&points="+items.get(position).min_point +"&price="+Uri.encode(items.get(position).price));
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                uri);
                        // Request code 100; this class does not override onActivityResult, so the
                        // result is not read here.
                        startActivityForResult(intent, 100);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });
    }


    /**
     * Checks once after 6000 ms; if the ad has not loaded by then, this method never shows it
     * later.
     */
    public void StarAdsAdmob() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        };
        handler.postDelayed(runnable, 6000);
    }

    /**
     * Reads the same file and keys that Activity_Login saves, with "0" when nothing is stored.
     */
    public void LoadSating() {
        SharedPreferences savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        emailLogIn = savechange.getString("emailLogIn", "0");
        passwordLogIn = savechange.getString("passwordLogIn", "0");
        check_select = savechange.getString("check_select", "");
    }

    public void btn_Back(View view) {
        onBackPressed();
    }


    /**
     * Static, so it is shared by all instances; it is rebuilt on every load.
     */
    private static String URL_PRODUCTS = null;

    /**
     * Please stays visible until the response or the error handler hides it.
     */
    public void LoadAllDatabaseOffers() {
        URL_PRODUCTS = getResources().getString(R.string.site) + getResources().getString(R.string.list_buy_points);
        Please = findViewById(R.id.Please);
        Please.setVisibility(View.VISIBLE);
        items = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects a top-level JSON array of objects, each with id, img, category,
                    // points and price. One missing key aborts the parse before any adapter is
                    // set, leaving the grid empty.
                    JSONArray array = new JSONArray(response);


                    for (int i = 0; i < array.length(); i++) {

                        JSONObject product = array.getJSONObject(i);
                        // The server's "category" becomes title and "points" becomes min_point;
                        // price is kept as the server's string.
                        items.add(new ListItem(
                                product.getInt("id"),
                                product.getString("img"),
                                product.getString("category"),
                                product.getInt("points"),
                                product.getString("price")



                        ));
                    }
                    // The adapter wraps the same list object, so grid positions match items
                    // indices.
                    adapterWithdraw =  new AdapterWithdraw(items);
                    listView.setAdapter(adapterWithdraw);

                    Please.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Please.setVisibility(View.INVISIBLE);
                    Toast.makeText(Buy_points.this, " Catch " +  getResources().getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Please.setVisibility(View.INVISIBLE);
                Toast.makeText(Buy_points.this, "Error" + getResources().getString(R.string.maintenance) , Toast.LENGTH_SHORT).show();

            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    public void addCobon(View view) {
        EditText EditTextCobon = findViewById(R.id.EditTextCobon);
        // The coupon text is URI-encoded, and the web screen receives the whole URL under "site"
        // with mode "buy".
        String site = getString(R.string.site) + getString(R.string.add_cobon)+ "?email=" + Uri.encode(emailLogIn) + "&key=" + Uri.encode(passwordLogIn) + "&cobon=" + Uri.encode(EditTextCobon.getText().toString());
        Intent terms = new Intent(this, web.class);
        terms.putExtra("web", "buy");
        terms.putExtra("site",site );
        startActivity(terms);
    }

    class AdapterWithdraw extends BaseAdapter {

        ArrayList<ListItem> Items = new ArrayList<>();


        AdapterWithdraw(ArrayList<ListItem> Items) {
            this.Items = Items;
        }

        @Override
        public int getCount() {
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the title string rather than the ListItem itself.
            return Items.get(position).title;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.item_buy, null);
            LinearLayout linearLayout = view.findViewById(R.id.linearColor);
            TextView OfferTitle = view.findViewById(R.id.OfferTitle);
            TextView price = view.findViewById(R.id.price);

            // Even positions get the register_button background and odd ones keep the layout's
            // own, which alternates the tiles.
            if (position % 2 == 0) {
                linearLayout.setBackgroundResource(R.drawable.register_button);
            }
            // Example: min_point 500 shows "500" above " Points".
            OfferTitle.setText(Items.get(position).min_point + "\n Points");
            price.setText(Items.get(position).price);
            return view;
        }

    }

}
