/*
 * Main screen of a points-earning client: it shows the user's point total and a list of ways to
 * earn, and loads banner and interstitial ads. At startup, onCreate reads the saved login from
 * SharedPreferences and then calls GetUpdateData, which fetches the account from the server
 * through a Volley request. That response fills the shared user fields, decides between a
 * maintenance dialog, a blocked-account screen or the normal list, and builds the offer list.
 * Every list row and bottom-menu item opens another activity and passes these fields as extras.
 * The daily-bonus row adds points locally, sends them to the server, and records the server day in
 * a file so the bonus can be claimed once per day.
 */
package com.ixvato.earn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixvato.earn.connetMysql.UpdateMysql;
import com.ixvato.earn.connetMysql.getUpdateData;
import com.zentetec.arbahk.BottomNavigationViewHelper;
import com.zentetec.arbahk.arrayList;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends AppCompatActivity {


    /**
     * Log tag used by this activity.
     */
    private static final String TAG = "MainActivity";
    
    //countr user
    String get_my_country="All country";
    
    
    //get day
    int dateWeb;
    /**
     * Server-side hour value set by GetUpdateData. It is only forwarded to other screens as an
     * extra.
     */
    int hourWeb;

    
    //jsonArray
    arrayList arraylist = new arrayList();
    /**
     * Icons for the offer rows, read by index in GetUpdateData. The array must hold at least as
     * many entries as R.array.ArrayOffersTitle.
     */
    int[] ArrayOffersImg= arraylist.ArrayOffersImg;


    TextView title_point;
    ListView listveiw;
    
    //user
    int user_id;
    String fullName;
    String emailSign;
    int point = 0;
    int point_referall;
    String code_referal;
    String CheckReferal;
    String referallN;
    String ip_adress;
    /**
     * Points the daily bonus adds. Filled by GetUpdateData and shown in row 0.
     */
    int point_in_day = 0;
    /**
     * Points per video. Filled by GetUpdateData, shown in row 1 and passed to the video screen.
     */
    int point_in_vedio = 0;
    boolean vip;
    String emailAdmin;
    String msg_withdraw;
    boolean msg_withdraw_b;
    /**
     * Default withdraw figure, overwritten by the server's w_point value and passed to the
     * withdraw screen.
     */
    int w_point = 1000;

    //Save
    Boolean terms;
    /**
     * Login credentials read by LoadSating. They are sent with every account request and are the
     * only way the server identifies this user.
     */
    String emailLogIn;
    String passwordLogIn;
    /**
     * Starting key, sent until getInfoIPandKey replaces it with the server's value. It goes to the
     * server requests and to every child screen.
     */
    String key="Adam";

    
    //facebook page
    String ac_fac_page;


    /**
     * Full-screen busy overlay. It is shown before each request and hidden on every exit path of
     * the response handlers.
     */
    View please;
    /**
     * Built once in onCreate and reused by the banner rows that AdapterOffers inflates.
     */
    AdRequest adRequest;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private AdView mAdViewList;
    /**
     * True until the first successful account load in this install. It is saved as false by
     * SaveSating, so getTokenAndRegester runs only once.
     */
    Boolean startOnlly=true;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);


        //Ads banner
        adRequest  = new AdRequest.Builder().build(); 
        // Loads the fixed banner at the bottom of the screen.
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);



        //Ads interstitial
        mInterstitialAd = new InterstitialAd(MainActivity2.this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_bayni));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // After each interstitial closes, a new one is loaded so StarAdsAdmob or a later call has
        // something ready to show.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });



        //chang Activity
        please =findViewById(R.id.Please);
        // The overlay stays up until GetUpdateData's response hides it.
        please.setVisibility(View.VISIBLE);
        BottomNavigationView bottomNavigationView= findViewById(R.id.bottom_navigation);
        // Calls the helper's disableShiftMode on the bottom navigation view before the item
        // listener is attached.
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        int id=item.getItemId();
                        // The referral screen gets the same extras as list row 8. Keep the two in
                        // step when one changes.
                        if (id == R.id.referall_menu)
                        {
                            Intent referal =new Intent(MainActivity2.this,com.zentetec.arbahk.referal.class);
                            referal.putExtra("user_id",user_id);
                            referal.putExtra("emailSign",emailSign);
                            referal.putExtra("point",point);
                            referal.putExtra("dateWeb",dateWeb);
                            referal.putExtra("hourWeb",hourWeb);
                            referal.putExtra("code_referal",code_referal);
                            referal.putExtra("CheckReferal",CheckReferal);
                            referal.putExtra("referallN",referallN);
                            referal.putExtra("vip",vip);
                            referal.putExtra("key",key);
                            referal.putExtra("point_referall",point_referall);
                            startActivity(referal);
                        }

                        else  if (id == R.id.withdraw_menu)
                        {
                            Intent list_withdraw =new Intent(MainActivity2.this,com.zentetec.arbahk.list_withdraw.class);
                            list_withdraw.putExtra("user_id",user_id);
                            list_withdraw.putExtra("point",point);
                            list_withdraw.putExtra("dateWeb",dateWeb);
                            list_withdraw.putExtra("hourWeb",hourWeb);
                            list_withdraw.putExtra("msg_withdraw_b",msg_withdraw_b);
                            list_withdraw.putExtra("msg_withdraw",msg_withdraw);
                            list_withdraw.putExtra("vip",vip);
                            list_withdraw.putExtra("key",key);
                            list_withdraw.putExtra("w_point",w_point);
                            startActivity(list_withdraw);
                        }

                        else  if (id == R.id.ads__menu) {

                            // Users without VIP are offered a contact page instead of the
                            // ad-posting screen. List row 9 repeats the same logic.
                            if (!vip) {

                                AlertDialog.Builder builder = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(MainActivity2.this,
                                            android.R.style.Theme_Material_Dialog_Alert);
                                } else {
                                    builder = new AlertDialog.Builder(MainActivity2.this);
                                }
                                builder.setTitle(getString(R.string.app_name))
                                        .setMessage(getString(R.string.Contact));
                                builder.setPositiveButton(getString(R.string.Contact), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The support URL puts the URL-encoded login email and the
                                        // current point count in the query string. The password
                                        // goes separately as the "post" extra, as key=<encoded
                                        // password>.
                                        String site_support = getString(R.string.site) + getString(R.string.ic_countact) + "?email=" + Uri.encode(emailLogIn)+"&point="+point;
                                        Intent suport = new Intent(MainActivity2.this, web.class);
                                        suport.putExtra("web", "show_ref");
                                        suport.putExtra("site", site_support);
                                        suport.putExtra("post", "key=" + Uri.encode(passwordLogIn));
                                        startActivity(suport);
                                    }
                                });
                                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.setIcon(android.R.drawable.sym_action_chat).show();

                            } else {
                                Intent add_ads =new Intent(MainActivity2.this,com.ixvato.earn.add_ads.class);
                                add_ads.putExtra("user_id",user_id);
                                add_ads.putExtra("point",point);
                                add_ads.putExtra("dateWeb",dateWeb);
                                add_ads.putExtra("hourWeb",hourWeb);
                                add_ads.putExtra("key",key);
                                startActivity(add_ads);
                            }
                        }

                        else  if (id == R.id.profile_menu) {

                            Intent profile =new Intent(MainActivity2.this,com.ixvato.earn.profile.class);
                            profile.putExtra("user_id",user_id);
                            profile.putExtra("emailSign",emailSign);
                            profile.putExtra("fullName",fullName);
                            profile.putExtra("dateWeb",dateWeb);
                            profile.putExtra("hourWeb",hourWeb);
                            profile.putExtra("point",point);
                            profile.putExtra("code_referal",code_referal);
                            profile.putExtra("CheckReferal",CheckReferal);
                            profile.putExtra("referallN",referallN);
                            profile.putExtra("vip",vip);
                            profile.putExtra("key",key);
                            startActivity(profile);
                        }

                        // Returning true marks the tapped item as selected.
                        return true;
                    }
                });

        // Must run before any request, because GetUpdateData and databaseUpdate send emailLogIn
        // and passwordLogIn. Before LoadSating has run, those fields are null.
        LoadSating();
        
        // This runs asynchronously. The GetUpdateData call at the end of onCreate may still send
        // the key held before this response arrives.
        getInfoIPandKey();

        title_point=findViewById(R.id.point);
        listveiw=findViewById(R.id.lisview);
        listveiw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the rows built in GetUpdateData from R.array.ArrayOffersTitle.
                // Rows 2 and 7 are ad banners in AdapterOffers, so their cases do nothing.
                switch (position)
                {
                    case 0:

                        // leadText returns the day saved after the last successful bonus, or -1 if
                        // there is none. When it equals today's dateWeb, the bonus was already
                        // taken.
                        if (leadText()== dateWeb)
                        {
                            android.support.v7.app.AlertDialog.Builder builder=new  android.support.v7.app.AlertDialog.Builder(MainActivity2.this);
                            builder.setMessage(getString(R.string.try_later));
                            builder.setNegativeButton(getString(R.string.ok),null).create().show();
                        }


                        else
                        {
                            // Hiding the list blocks a second tap while the update is in flight.
                            // Every branch of databaseUpdate's response makes it visible again.
                            listveiw.setVisibility(View.INVISIBLE);
                            // The bonus is added before the request and taken back if the update
                            // fails. For example, with point 50 and point_in_day 10, the value 60
                            // is sent, and on failure point returns to 50.
                            point=point+point_in_day;
                            databaseUpdate();
                        }
                            break;
                    case 1:
                            Intent watch_vedio =new Intent(MainActivity2.this,com.zentetec.arbahk.watch_vedio.class);
                            watch_vedio.putExtra("user_id",user_id);
                            watch_vedio.putExtra("point",point);
                            watch_vedio.putExtra("dateWeb",dateWeb);
                            watch_vedio.putExtra("hourWeb",hourWeb);
                            watch_vedio.putExtra("point_in_vedio",point_in_vedio);
                            watch_vedio.putExtra("key",key);
                            startActivity(watch_vedio);
                        break;
                    case 2:
                        break;
                    case 3:
                       
                            // Rows 3 to 6 all open offers_view and differ only in the table_data
                            // extra: apps, games, vedios or cpas.
                            Intent offer_apps =new Intent(MainActivity2.this,com.ixvato.earn.offers_view.class);
                            offer_apps.putExtra("user_id",user_id);
                            offer_apps.putExtra("point",point);
                            offer_apps.putExtra("dateWeb",dateWeb);
                            offer_apps.putExtra("hourWeb",hourWeb);
                            offer_apps.putExtra("get_my_country",get_my_country);
                            offer_apps.putExtra("key",key);
                            offer_apps.putExtra("table_data","apps");
                            startActivity(offer_apps);
                        break;
                    case 4:
                            Intent offer_games =new Intent(MainActivity2.this,com.ixvato.earn.offers_view.class);
                            offer_games.putExtra("user_id",user_id);
                            offer_games.putExtra("point",point);
                            offer_games.putExtra("dateWeb",dateWeb);
                            offer_games.putExtra("hourWeb",hourWeb);
                            offer_games.putExtra("get_my_country",get_my_country);
                            offer_games.putExtra("key",key);
                            offer_games.putExtra("table_data","games");
                            startActivity(offer_games);
                        break;
                    case 5:
                            Intent offer_vedio =new Intent(MainActivity2.this,com.ixvato.earn.offers_view.class);
                            offer_vedio.putExtra("user_id",user_id);
                            offer_vedio.putExtra("point",point);
                            offer_vedio.putExtra("dateWeb",dateWeb);
                            offer_vedio.putExtra("hourWeb",hourWeb);
                            offer_vedio.putExtra("get_my_country",get_my_country);
                            offer_vedio.putExtra("key",key);
                            offer_vedio.putExtra("table_data","vedios");
                            startActivity(offer_vedio);
                        break;
                    case 6:
                            Intent offer_cpa =new Intent(MainActivity2.this,com.ixvato.earn.offers_view.class);
                            offer_cpa.putExtra("user_id",user_id);
                            offer_cpa.putExtra("point",point);
                            offer_cpa.putExtra("dateWeb",dateWeb);
                            offer_cpa.putExtra("hourWeb",hourWeb);
                            offer_cpa.putExtra("get_my_country",get_my_country);
                            offer_cpa.putExtra("key",key);
                            offer_cpa.putExtra("table_data","cpas");
                            startActivity(offer_cpa);
                        break;
                    case 7:
                        break;
                    case 8:
                            Intent referal=new Intent(MainActivity2.this,com.zentetec.arbahk.referal.class);
                            referal.putExtra("user_id",user_id);
                            referal.putExtra("emailSign",emailSign);
                            referal.putExtra("point",point);
                            referal.putExtra("dateWeb",dateWeb);
                            referal.putExtra("hourWeb",hourWeb);
                            referal.putExtra("code_referal",code_referal);
                            referal.putExtra("CheckReferal",CheckReferal);
                            referal.putExtra("referallN",referallN);
                            referal.putExtra("vip",vip);
                            referal.putExtra("key",key);
                            referal.putExtra("point_referall",point_referall);
                            startActivity(referal);
                        break;
                    case 9:

                        if (!vip) {

                            AlertDialog.Builder builder = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(MainActivity2.this,
                                        android.R.style.Theme_Material_Dialog_Alert);
                            } else {
                                builder = new AlertDialog.Builder(MainActivity2.this);
                            }
                            builder.setTitle(getString(R.string.app_name))
                                    .setMessage(getString(R.string.Contact));
                            builder.setPositiveButton(getString(R.string.Contact), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String site_support = getString(R.string.site) + getString(R.string.ic_countact) + "?email=" + Uri.encode(emailLogIn)+"&point="+point;
                                    Intent suport = new Intent(MainActivity2.this, web.class);
                                    suport.putExtra("web", "show_ref");
                                    suport.putExtra("site", site_support);
                                    suport.putExtra("post", "key=" + Uri.encode(passwordLogIn));
                                    startActivity(suport);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.setIcon(android.R.drawable.sym_action_chat).show();
                        } else {
                            Intent add_ads =new Intent(MainActivity2.this,com.ixvato.earn.add_ads.class);
                            add_ads.putExtra("user_id",user_id);
                            add_ads.putExtra("point",point);
                            add_ads.putExtra("dateWeb",dateWeb);
                            add_ads.putExtra("hourWeb",hourWeb);
                            add_ads.putExtra("key",key);
                            startActivity(add_ads);
                        }
                        break;
                    case 10:
                            Intent top_user =new Intent(MainActivity2.this,com.zentetec.arbahk.top_members.class);
                            top_user.putExtra("point",point);
                            top_user.putExtra("emailLogIn",emailLogIn);
                            top_user.putExtra("key",key);
                            startActivity(top_user);
                        break;
                    case 11:
                            // Support page with the same URL and password extra as the contact
                            // dialog.
                            String site_support = getString(R.string.site) + getString(R.string.ic_countact) + "?email=" + Uri.encode(emailLogIn)+"&point="+point;
                            Intent suport = new Intent(MainActivity2.this, web.class);
                            suport.putExtra("web", "show_ref");
                            suport.putExtra("site", site_support);
                            suport.putExtra("post", "key=" + Uri.encode(passwordLogIn));
                            startActivity(suport);
                        break;
                    case 12:
                            // Records page. It gets the email in the query and sends no password
                            // extra.
                            String site_rec = getString(R.string.site) + getString(R.string.recordes) + "?email=" + emailLogIn;
                            Intent recordes = new Intent(MainActivity2.this, web.class);
                            recordes.putExtra("web", "show_ref");
                            recordes.putExtra("site", site_rec);
                            startActivity(recordes);
                        break;

                    case 13:
                        // ac_fac_page is set only by a successful GetUpdateData.
                        Uri fac_page = Uri.parse(ac_fac_page);
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, fac_page);
                        startActivity(intent3);
                        break;
                }

            }
        });



       // Loads the account and builds the list. The ad is scheduled after the request is queued
       // and shows 7 seconds later, whatever the state of the request.
       GetUpdateData();
       StarAdsAdmob();




    }


    
    
    public void CancelBtn(View view) {
        dialog.dismiss();
    }

    Dialog dialog;

    /**
     * Shows the interstitial once, 7 seconds after the call, and only if it has finished loading
     * by then. Otherwise nothing is shown and nothing is retried.
     */
    public void StarAdsAdmob() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
               
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }


            }
        };
        handler.postDelayed(r, 7000);

    }

    
    
    /**
     * Sends the new point total, including the daily bonus already added by the caller, together
     * with point_in_day. The request is a UpdateMysql object queued on a fresh Volley queue, and
     * the device identifier passed is getMacAddr() followed by "PonitDay".
     */
    public void databaseUpdate()
    {

        please.setVisibility(View.VISIBLE);
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jasonResponse = new JSONObject(response);
                    boolean success = jasonResponse.getBoolean("success");
                    // On success the day is saved with saveText, so the bonus row is refused until
                    // dateWeb changes.
                    if (success) {
                        title_point.setText(getString(R.string.point)+" "+point);

                        if (vip)
                        {
                            title_point.setTextColor(Color.RED);
                        }

                        Toast.makeText(MainActivity2.this,getString(R.string.Data_updated),Toast.LENGTH_SHORT).show();
                        saveText(dateWeb);
                        please.setVisibility(View.INVISIBLE);
                        listveiw.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        android.support.v7.app.AlertDialog.Builder builder=new  android.support.v7.app.AlertDialog.Builder(MainActivity2.this);
                        builder.setMessage( getString(R.string.try_later));
                        builder.setNegativeButton(getString(R.string.ok),null).create().show();
                        // On rejection the optimistic bonus is subtracted again. The label still
                        // shows the earlier total, because it is updated only on success.
                        point=point-point_in_day;
                        please.setVisibility(View.INVISIBLE);
                        listveiw.setVisibility(View.VISIBLE);
                    }
                }

                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity2.this,"error",Toast.LENGTH_SHORT).show();
                    // A response that is not JSON, or has no boolean success field, is treated as
                    // a failure and also rolls the bonus back.
                    point=point-point_in_day;
                    please.setVisibility(View.INVISIBLE);
                    listveiw.setVisibility(View.VISIBLE);
                }
            }
        };
        // The server confirms the update through the JSON success field that the listener reads.
        UpdateMysql updateDataMysql = new
                UpdateMysql(emailLogIn,passwordLogIn,point,point_in_day,getMacAddr()+"PonitDay","point_day",responseListener,MainActivity2.this,key);
        RequestQueue queue = Volley.newRequestQueue(MainActivity2.this);
        queue.add(updateDataMysql);
    }
 
    //get mac adress
    public static  String getMacAddr()  {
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
                    // The mask turns a negative byte into 0 to 255 before hex conversion, and the
                    // padding below keeps each pair at two digits.
                    String hex = Integer.toHexString(b & 0xFF);
                    if (hex.length() == 1)
                        hex = "0".concat(hex);
                    res1.append(hex.concat(":"));
                }

                // Removes the trailing colon added after the last byte.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }
    
    @Override
    public void onBackPressed() {
        // Reports cancellation to any activity that started this one, then closes the screen.
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Click handler for the refresh view. It reloads the account and rebuilds the list.
     */
    public void refrech_point(View view) {
        GetUpdateData();
    }



    /**
     * Requests the account with the saved email, password and current key. The response is the
     * single source for the user fields sent to child screens. The order of checks is: success
     * flag, then StopApp, then orderPassword, then the version value v, then building the list.
     */
    public void GetUpdateData(){

        please.setVisibility(View.VISIBLE);
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String msg_users;
                try {
                    JSONObject jasonResponse = new JSONObject(response);
                    // Every getInt, getString and getBoolean below throws JSONException if its
                    // field is missing. A single absent field therefore skips everything after it
                    // and lands in the catch, after some fields are already overwritten.
                    boolean success = jasonResponse.getBoolean("success");

                    if (success) {
                        user_id = jasonResponse.getInt("user_id");
                        fullName = jasonResponse.getString("fullName");
                        emailSign = jasonResponse.getString("emailSign");
                        point = jasonResponse.getInt("point");
                        code_referal = jasonResponse.getString("code_referal");
                        CheckReferal = jasonResponse.getString("CheckReferal");
                        referallN = jasonResponse.getString("referallN");
                        ip_adress = jasonResponse.getString("ip_adress");
                        point_in_day = jasonResponse.getInt("point_in_day");
                        point_in_vedio = jasonResponse.getInt("point_in_vedio");
                        point_referall = jasonResponse.getInt("point_referall");
                        int v = jasonResponse.getInt("v");
                        msg_users= jasonResponse.getString("msg_users");
                        final String url_v=jasonResponse.getString("url_update");
                        w_point=jasonResponse.getInt("w_point");
                        dateWeb=jasonResponse.getInt("dateWeb");
                        hourWeb=jasonResponse.getInt("hourWeb");
                        vip=jasonResponse.getBoolean("VIP");
                        emailAdmin=jasonResponse.getString("emailAdmin");
                        ac_fac_page=jasonResponse.getString("fac_page");



                        //show point
                        title_point.setText(getString(R.string.point)+" "+point);
                        
                        // VIP accounts show their total in red. Nothing resets the colour if VIP
                        // is later false.
                        if (vip)
                        {
                            title_point.setTextColor(Color.RED);
                        }

                        Boolean StopUser=jasonResponse.getBoolean("orderPassword");
                        Boolean StopApp=jasonResponse.getBoolean("StopApp");
                        Boolean StopBuy=jasonResponse.getBoolean("StopBuy");
                        // When StopBuy is true, the buy-points button is made visible. Nothing
                        // here hides it again.
                        if (StopBuy){
                            Button buy_points= findViewById(R.id.BtnBuyPoints);
                            buy_points.setVisibility(View.VISIBLE);
                        }


                        // StopApp false means maintenance: a dialog is shown, OK closes the
                        // activity, and the list is not built.
                        if (!StopApp)
                        {
                            please.setVisibility(View.INVISIBLE);
                            AlertDialog.Builder builder = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(MainActivity2.this,
                                        android.R.style.Theme_Material_Dialog_Alert);
                            } else {
                                builder = new AlertDialog.Builder(MainActivity2.this);
                            }
                            builder.setTitle(getString(R.string.app_name));
                            builder.setMessage(getString(R.string.maintenance));
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            });
                            builder.setIcon(android.R.drawable.ic_dialog_alert).show();


                        }

                        else {

                            // orderPassword false sends the user to the web screen with the
                            // "block" extra, and the list is not built.
                            if (!StopUser) {

                                please.setVisibility(View.INVISIBLE);
                                Intent active_acc = new Intent(MainActivity2.this, com.ixvato.earn.web.class);
                                active_acc.putExtra("block", "block");
                                active_acc.putExtra("key", key);
                                startActivity(active_acc);
                            }
                            else {

                            
                                // Any v other than 2 shows the server message msg_users. OK opens
                                // url_update in a browser, and the list is still built either way.
                                if (v!= 2) {
                                    AlertDialog.Builder builder = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        builder = new AlertDialog.Builder(MainActivity2.this,
                                                android.R.style.Theme_Material_Dialog_Alert);
                                    } else {
                                        builder = new AlertDialog.Builder(MainActivity2.this);
                                    }
                                    builder.setTitle(getString(R.string.app_name)).setMessage(msg_users);
                                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri uri = Uri.parse(url_v);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.setIcon(android.R.drawable.ic_dialog_alert).show();
                                }




                                String ArrayOffersTitle[] = getResources().getStringArray(R.array.ArrayOffersTitle);
                                String ArrayOffersDesc[] = getResources().getStringArray(R.array.ArrayOffersDesc);

                                ArrayList<ListItem> items = new ArrayList<ListItem>();
                                // Row i takes icon, title and description from index i of the
                                // three arrays. The description array and ArrayOffersImg must be
                                // at least as long as the titles.
                                for (int i = 0; i <= ArrayOffersTitle.length - 1; i++) {
                                    items.add(new ListItem(ArrayOffersImg[i], ArrayOffersTitle[i], ArrayOffersDesc[i]));
                                }
                                AdapterOffers adapterOffers = new AdapterOffers(items);
                                listveiw.setAdapter(adapterOffers);
                                please.setVisibility(View.INVISIBLE);


                                // Runs only on the first successful load, because SaveSating
                                // stores startOnlly as false along with user_id and country.
                                if (startOnlly) {
                                    startOnlly = false;
                                    getTokenAndRegester();
                                    SaveSating();
                                }
                                // Refreshes country and key after each successful load.
                                getInfoIPandKey();
                                
                            }
                        }

                    }


                    else 
                    {
                    
                        // success false sends the user to the login screen and finishes this one,
                        // so the stale account is not shown.
                        please.setVisibility(View.INVISIBLE);
                        Intent firstActivity = new Intent(MainActivity2.this, Activity_Login.class);
                        startActivity(firstActivity);
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }


                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity2.this,"error "+e.getMessage(),Toast.LENGTH_SHORT).show();
                    Log.wtf("myWtf" , e.getLocalizedMessage());
                    // Parse failures only hide the overlay. The previous list and values stay as
                    // they were.
                    please.setVisibility(View.INVISIBLE);
                }
            }
        };
        getUpdateData getUpdatedata = new getUpdateData(emailLogIn,passwordLogIn,responseListener,MainActivity2.this,key);
        RequestQueue queue = Volley.newRequestQueue(MainActivity2.this);
        queue.add(getUpdatedata);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the saved login before refreshing, so credentials changed while away are used.
        LoadSating();
        GetUpdateData();
    }

    /*
    notofecation
     */
    public void getTokenAndRegester()
    {
        // Only shows a toast. It is called once through the startOnlly flag.
        Toast.makeText(MainActivity2.this,"Get Token",Toast.LENGTH_SHORT).show();
    }


    /**
     * Adapter over the offer rows. Positions 2 and 7 always inflate an ad banner instead of an
     * item, whatever their ListItem holds.
     */
    class AdapterOffers extends BaseAdapter {
        ArrayList<ListItem> Items = new ArrayList<ListItem>();
        AdapterOffers(ArrayList<ListItem> Items)
        {
            this.Items=Items;
        }
        @Override
        public int getCount() {
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row title, not the ListItem.
            return Items.get(position).title_o;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
                if (position==2 || position==7) {
                    // A new view is inflated on every call, and convertView is ignored. Each
                    // scroll into positions 2 or 7 loads another banner with the shared adRequest.
                    view = getLayoutInflater().inflate(R.layout.ads_banner, null);
                    mAdViewList = view.findViewById(R.id.adView);
                    mAdViewList.loadAd(adRequest);
                } else {
                    view = getLayoutInflater().inflate(R.layout.layout_item_offer, null);
                    ImageView offerImg=view.findViewById(R.id.Offerimg);
                    TextView offerTitle=view.findViewById(R.id.OfferTitle);
                    TextView offerDsc=view.findViewById(R.id.offerDsc);
                    TextView laterPoint=view.findViewById(R.id.laterPoint);
                    offerImg.setImageResource(Items.get(position).img);
                    offerTitle.setText(Items.get(position).title_o);
                    offerDsc.setText(Items.get(position).dsc);
                    
                    
                    // Rows 0 and 1 show the server's bonus values, read at the time the view is
                    // built.
                    if (position==0){
                        laterPoint.setText(point_in_day+" Point");
                    }
                    if (position==1){
                        laterPoint.setText(point_in_vedio+" Point");
                    }
                    if (position==7){
                        laterPoint.setText(point+" Point");
                    }
                }
            return view;
        }
    }

    /**
     * Writes the first-run flag, user id and country to the Rsavechange preferences. apply()
     * writes asynchronously.
     */
    public void SaveSating()
    {
        SharedPreferences savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        SharedPreferences.Editor setings =savechange.edit();
        setings.putBoolean("startOnlly",startOnlly);
        setings.putInt("user_id",user_id);
        setings.putString("get_my_country",get_my_country);
        setings.apply();
    }
    /**
     * Reads Rsavechange. Defaults are true, -1, "All country", false, "0" and "0". terms,
     * emailLogIn and passwordLogIn are only read in this class.
     */
    public void LoadSating()
    {
        SharedPreferences loadchange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        startOnlly =loadchange.getBoolean("startOnlly",true);
        user_id=loadchange.getInt("user_id",-1);
        get_my_country=loadchange.getString("get_my_country","All country");
        terms =loadchange.getBoolean("terms",false);
        emailLogIn =loadchange.getString("emailLogIn","0");
        passwordLogIn =loadchange.getString("passwordLogIn","0");
    }


    /**
     * GET request to the site's send_json path. It sets the country and replaces key. If the body
     * is not the expected JSON, get_array_IP is tried for the country only, and network errors are
     * ignored.
     */
    public void getInfoIPandKey() {
        
        String URL_PRODUCTS_IP = getString(R.string.site)+getString(R.string.send_json);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL_PRODUCTS_IP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            get_my_country = jsonResponse.getString("countryUser");
                            key = jsonResponse.getString("key");
                        } catch (JSONException e) {
                            get_array_IP();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(MainActivity2.this);
        requestQueue.add(stringRequest);
    }
    public void get_array_IP() {
        // Fallback lookup used only when getInfoIPandKey cannot parse its reply. It sets
        // get_my_country from the country field and leaves key unchanged.
        String URL_PRODUCTS_IP =getString(R.string.get_info_ip);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL_PRODUCTS_IP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            get_my_country = jsonResponse.getString("country");
                        } catch (JSONException e) {
                            Toast.makeText(MainActivity2.this,"error Get country",Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(MainActivity2.this);
        requestQueue.add(stringRequest);
    }

    
    /**
     * Stores the given day in a file in external storage named "MAIN" plus R.string.codeSaveFile.
     * Deleting first makes the append write only this number. I/O errors are ignored, so a failed
     * write leaves the bonus claimable again.
     */
    public void saveText(int time)
    {
        try
        {
            File path = Environment.getExternalStorageDirectory();
            File myFile = new File(path,"MAIN"+getString(R.string.codeSaveFile));
            myFile.delete();
            FileOutputStream fOut = new FileOutputStream(myFile,true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(time+"");
            myOutWriter.close();
            fOut.close();
            myFile.isHidden();
        }

        catch (IOException ex)
        {

        }
    }
    /**
     * Reads back the number written by saveText. It returns -1 when the file is missing or
     * unreadable, or when its first line is not an integer, so in that case the bonus check fails
     * and the bonus is allowed.
     */
    public int leadText()
    {
        int v=-1;
        try
        {
            File path = Environment.getExternalStorageDirectory();
            File myFile = new File(path,"MAIN"+getString(R.string.codeSaveFile));
            BufferedReader br  =new BufferedReader(new FileReader(myFile));
            v=Integer.parseInt(br.readLine());
            br.close();
        }
        catch (IOException | NumberFormatException ex)
        {
        }
        return  v;
    }



    //function for btn_Back
    public void btn_Back(View view) {
        // Same path as the system back key, so the RESULT_CANCELED result is set here too.
        onBackPressed();
    }
}
