/*
 * Runs the app's main screen, where a signed-in user sees a grid of earning offers and their point
 * total. Startup reads the stored login from shared preferences, and GetUpdateData sends it to the
 * server. The reply fills the fields that every outgoing intent carries: user id, points, server
 * date and hour, country and key. The same reply then either shows a maintenance dialog, opens the
 * blocked-account screen, or builds the grid and registers the push token once. Tile 0 is a daily
 * bonus: it compares a date kept in a file with the server's dateWeb, adds points locally, and
 * databaseUpdate confirms them or takes them back. A separate request fetches the country and key,
 * and banner and interstitial ads load alongside.
 */
package com.ixvato.earn;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixvato.earn.connetMysql.UpdateMysql;
import com.ixvato.earn.connetMysql.getUpdateData;
import com.zentetec.arbahk.arrayList;
import com.zentetec.arbahk.list_withdraw;
import com.zentetec.arbahk.referal;
import com.zentetec.arbahk.top_members;
import com.zentetec.arbahk.watch_vedio;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.onesignal.OneSignal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * A fresh arrayList instance supplies the tile images; ArrayOffersImg is read from it once,
     * when the activity object is built.
     */
    arrayList arraylist = new arrayList();
    /**
     * Indexed in step with the ArrayOffersTitle and ArrayOffersDesc resources when the grid is
     * built, so it must hold at least as many entries as the title array.
     */
    int ArrayOffersImg[] = arraylist.ArrayOffersImg;

    private static final String TAG = "MainActivity";
    TextView nameAvatar, emailAvatar, logoAvatar;
    /**
     * Until the server answers, get_my_country and key keep these defaults, and intents sent
     * before then carry them. "All country" also stands for an unknown country. homeTheme uses the
     * text "null" to mean no theme was picked, and SaveSating then leaves the stored value
     * untouched.
     */
    String fullName, emailSign, code_referal, CheckReferal, referallN, emailLogIn, passwordLogIn, emailAdmin, get_my_country = "All country", key = "Adam", homeTheme = "null";
    Boolean terms;
    /**
     * point is the local copy of the user's total: GetUpdateData overwrites it, and the daily
     * bonus changes it before the server confirms. w_point keeps 1000 only until the first
     * successful reply.
     */
    int point_in_vedio, point_referall, point = 0, point_in_day = 0, user_id, w_point = 1000, dateWeb, hourWeb;
    GridView listveiw;
    /**
     * The menu entry whose title shows the point total. It is only set by onPrepareOptionsMenu,
     * and both server replies write into it.
     */
    MenuItem item;
    String ip_adress, ac_fac_page;
    boolean vip;
    /**
     * True while the push token still has to be sent to the server. It is persisted, so a token
     * sent in an earlier session is not sent again.
     */
    Boolean startOnlly = true;
    /**
     * Loading overlay: shown while a request is running and hidden by every reply path.
     */
    View please;
    private InterstitialAd mInterstitialAd;

    private AdView mAdView;
    AdRequest adRequest;
    AdRequest adRequest1;
    private AdView mAdViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the OneSignal push SDK before any layout is set up.
        OneSignal.startInit(this).init();

        setContentView(R.layout.activity_main);
        // Kept as a field so the list adapter can reuse it for every banner row it creates.
        adRequest = new AdRequest.Builder().build();

        adRequest1 = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest1);

        mInterstitialAd = new InterstitialAd(this);
        // The interstitial's ad unit id comes from a string resource.
        mInterstitialAd.setAdUnitId(getString(R.string.ads_bayni));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Loading a new interstitial on close means the next StarAdsAdmob call can find one ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        please = findViewById(R.id.Please);
        // The overlay stays up until the first GetUpdateData reply hides it.
        please.setVisibility(View.VISIBLE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list makes the drawer show its menu icons in their own colours instead of a
        // single tint.
        navigationView.setItemIconTintList(null);
        View header = navigationView.inflateHeaderView(R.layout.nav_header_main);

        nameAvatar = header.findViewById(R.id.NameAvatar);
        emailAvatar = header.findViewById(R.id.EmailAvatar);
        logoAvatar = header.findViewById(R.id.logoAvatar);

        // Must run before the two requests below, since they use the stored email, password and
        // country that LoadSating reads.
        LoadSating();

        getInfoIPandKey();

        listveiw = findViewById(R.id.lisview);
        // Positions here match the adapter rows. Rows 2 and 7 are ad banners, so their cases do
        // nothing, and row 9 depends on the VIP flag.
        listveiw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {

                    case 0:
                        // leadText returns the dateWeb saved at the last confirmed claim, or -1 if
                        // there is none. For example, stored 14 and server date 15 means the bonus
                        // can be claimed; stored 15 shows the try-later dialog.
                        if (!(leadText() == dateWeb)) {
                            // Hiding the grid stops a second tap from adding the bonus twice while
                            // the update request is running; databaseUpdate shows it again on
                            // every outcome.
                            listveiw.setVisibility(View.INVISIBLE);
                            // The bonus is added before the server answers; databaseUpdate
                            // subtracts point_in_day again if the update is refused or unreadable.
                            point = point + point_in_day;

                            databaseUpdate();

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage(getString(R.string.try_later));
                            builder.setNegativeButton(getString(R.string.ok), null).create().show();
                        }
                        break;

                    case 1:

                        // The video screen also gets point_in_vedio, the per-video reward from the
                        // last server reply.
                        Intent offer_vedio = new Intent(MainActivity.this, watch_vedio.class);
                        offer_vedio.putExtra("user_id", user_id);
                        offer_vedio.putExtra("point", point);
                        offer_vedio.putExtra("dateWeb", dateWeb);
                        offer_vedio.putExtra("hourWeb", hourWeb);
                        offer_vedio.putExtra("point_in_vedio", point_in_vedio);
                        offer_vedio.putExtra("key", key);
                        startActivity(offer_vedio);

                        break;

                    case 2:

                        break;

                    case 3:
                        Intent offer_apps = new Intent(MainActivity.this, offers_view.class);
                        offer_apps.putExtra("user_id", user_id);
                        offer_apps.putExtra("point", point);
                        offer_apps.putExtra("dateWeb", dateWeb);
                        offer_apps.putExtra("hourWeb", hourWeb);
                        offer_apps.putExtra("get_my_country", get_my_country);
                        offer_apps.putExtra("key", key);

                        // offers_view takes one category through table_data; cases 3 to 6 differ
                        // only in that value.
                        offer_apps.putExtra("table_data", "apps");

                        startActivity(offer_apps);
                        break;

                    case 4:
                        Intent offer_games = new Intent(MainActivity.this, offers_view.class);
                        offer_games.putExtra("user_id", user_id);
                        offer_games.putExtra("point", point);
                        offer_games.putExtra("dateWeb", dateWeb);
                        offer_games.putExtra("hourWeb", hourWeb);
                        offer_games.putExtra("get_my_country", get_my_country);
                        offer_games.putExtra("key", key);
                        offer_games.putExtra("table_data", "games");
                        startActivity(offer_games);
                        break;

                    case 5:
                        Intent offer_vedio1 = new Intent(MainActivity.this, offers_view.class);
                        offer_vedio1.putExtra("user_id", user_id);
                        offer_vedio1.putExtra("point", point);
                        offer_vedio1.putExtra("dateWeb", dateWeb);
                        offer_vedio1.putExtra("hourWeb", hourWeb);
                        offer_vedio1.putExtra("get_my_country", get_my_country);
                        offer_vedio1.putExtra("key", key);
                        offer_vedio1.putExtra("table_data", "vedios");
                        startActivity(offer_vedio1);
                        break;

                    case 6:
                        Intent offer_cpa = new Intent(MainActivity.this, offers_view.class);
                        offer_cpa.putExtra("user_id", user_id);
                        offer_cpa.putExtra("point", point);
                        offer_cpa.putExtra("dateWeb", dateWeb);
                        offer_cpa.putExtra("hourWeb", hourWeb);
                        offer_cpa.putExtra("get_my_country", get_my_country);
                        offer_cpa.putExtra("key", key);
                        offer_cpa.putExtra("table_data", "cpas");
                        startActivity(offer_cpa);
                        break;

                    case 7:

                        break;

                    case 8:
                        Intent referal = new Intent(MainActivity.this, referal.class);
                        referal.putExtra("user_id", user_id);
                        referal.putExtra("emailSign", emailSign);
                        referal.putExtra("point", point);
                        referal.putExtra("dateWeb", dateWeb);
                        referal.putExtra("hourWeb", hourWeb);
                        referal.putExtra("code_referal", code_referal);
                        referal.putExtra("CheckReferal", CheckReferal);
                        referal.putExtra("referallN", referallN);

                        referal.putExtra("vip", vip);
                        referal.putExtra("point_referall", point_referall);
                        referal.putExtra("key", key);
                        startActivity(referal);
                        break;

                    case 9:
                        // Non-VIP users get a contact dialog instead of the ad-posting screen.
                        if (!vip) {
                            android.app.AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new android.app.AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                            } else {
                                builder = new android.app.AlertDialog.Builder(MainActivity.this);
                            }
                            builder.setTitle(getString(R.string.app_name))
                                    .setMessage(getString(R.string.Contact));
                            builder.setPositiveButton(getString(R.string.Contact), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The email is URL-encoded into the query. The password goes
                                    // separately as a "key=" form body in the "post" extra, which
                                    // the web screen receives.
                                    String site_support = getString(R.string.site) + getString(R.string.ic_countact) +
                                            "?email=" + Uri.encode(emailLogIn) + "&point=" + point;
                                    Intent suport = new Intent(MainActivity.this, web.class);
                                    suport.putExtra("web", "show_ref");
                                    suport.putExtra("site", site_support);
                                    suport.putExtra("post", "key=" + Uri.encode(passwordLogIn));
                                    startActivity(suport);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.setIcon(android.R.drawable.sym_action_chat).show();
                        } else {
                            Intent add_ads = new Intent(MainActivity.this, add_ads.class);
                            add_ads.putExtra("user_id", user_id);
                            add_ads.putExtra("point", point);
                            add_ads.putExtra("dateWeb", dateWeb);
                            add_ads.putExtra("hourWeb", hourWeb);
                            add_ads.putExtra("key", key);
                            startActivity(add_ads);
                        }
                        break;
                    case 10:
                        Intent top_user = new Intent(MainActivity.this, top_members.class);
                        top_user.putExtra("point", point);
                        top_user.putExtra("emailLogIn", emailLogIn);
                        top_user.putExtra("key", key);
                        startActivity(top_user);
                        break;
                    case 11:
                        // Builds the same support address as the VIP dialog and the drawer's
                        // contact item.
                        String site_suport = getString(R.string.site) + getString(R.string.ic_countact) +
                                "?email=" + Uri.encode(emailLogIn) + "&point=" + point;
                        Intent suport = new Intent(MainActivity.this, web.class);
                        suport.putExtra("web", "suport");
                        suport.putExtra("site", site_suport);
                        suport.putExtra("post", "key=" + Uri.encode(passwordLogIn));
                        startActivity(suport);

                        break;
                    case 12:
                        // Unlike the support link, the email is appended here without Uri.encode.
                        String site_rec = getString(R.string.site) + getString(R.string.recordes) +
                                "?email=" + emailLogIn;
                        Intent recordes = new Intent(MainActivity.this, web.class);
                        recordes.putExtra("web", "recordes");
                        recordes.putExtra("site", site_rec);
                        startActivity(recordes);
                        break;
                    case 13:
                        // ac_fac_page comes from the server reply (field "fac_page"), so it is
                        // only filled after GetUpdateData succeeds.
                        Uri fac_page = Uri.parse(ac_fac_page);
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, fac_page);
                        startActivity(intent3);
                        break;

                    default:
                        break;

                }
            }
        });

        // Loads the user's data first and then schedules the interstitial. Both run
        // asynchronously, so the ad may appear before or after the data arrives.
        GetUpdateData();
        StarAdsAdmob();

    }

    /**
     * Takes a View so it can be bound as a click handler. It passes w_point along with the usual
     * user fields.
     */
    public void buyPoints(View v) {
        Intent buy_points = new Intent(MainActivity.this, Buy_points.class);
        buy_points.putExtra("user_id", user_id);
        buy_points.putExtra("emailSign", emailSign);
        buy_points.putExtra("point", point);
        buy_points.putExtra("dateWeb", dateWeb);
        buy_points.putExtra("hourWeb", hourWeb);
        buy_points.putExtra("w_point", w_point);
        buy_points.putExtra("key", key);
        startActivity(buy_points);
    }

    public void StarAdsAdmob() {
        // The Handler is created on the UI thread, so the runnable runs there.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Checked only once, seven seconds after scheduling: if the interstitial hasn't
                // loaded by then, nothing is shown and there is no retry.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        };
        handler.postDelayed(runnable, 7000);
    }

    /**
     * Sends the already-increased total to the server. The success path keeps it and the failure
     * paths undo it.
     */
    public void databaseUpdate() {

        please.setVisibility(View.VISIBLE);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        // Requires item to be set, which onPrepareOptionsMenu does once the
                        // options menu is built.
                        item.setTitle(getString(R.string.point)+" "+point);
                        if (vip) {
                            item.setTitle(getString(R.string.point)+" "+point);
                        }
                        Toast.makeText(MainActivity.this, getString(R.string.Data_updated), Toast.LENGTH_SHORT).show();
                        // Saving dateWeb locks the bonus until the server reports a different
                        // date, because the tile compares leadText with dateWeb.
                        saveText(dateWeb);
                        please.setVisibility(View.INVISIBLE);
                        listveiw.setVisibility(View.VISIBLE);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(getString(R.string.try_later));
                        builder.setNegativeButton(getString(R.string.ok), null).create().show();

                        // Rolls back the optimistic increase from the click handler, so point
                        // again matches the server.
                        point = point - point_in_day;
                        please.setVisibility(View.INVISIBLE);
                        listveiw.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "error", Toast.LENGTH_SHORT).show();
                    // A reply that isn't valid JSON is handled like a refusal: the bonus is taken
                    // back.
                    point = point - point_in_day;
                    please.setVisibility(View.INVISIBLE);
                    listveiw.setVisibility(View.VISIBLE);
                }
            }
        };

        // Sends the login, the new total and the bonus amount, with the device MAC plus "PonitDay"
        // and the label "point_day" as further parameters, and the key obtained from
        // getInfoIPandKey.
        UpdateMysql updateMysql = new UpdateMysql(emailLogIn, passwordLogIn,
                point, point_in_day, getMacAddr() + "PonitDay", "point_day", responseListener, MainActivity.this, key);
        // A new Volley queue is created for each call rather than shared.
        RequestQueue queue = Volley.newRequestQueue(MainActivity.this);
        queue.add(updateMysql);
    }

    /**
     * Returns the hardware address of the interface named wlan0. It returns an empty string if
     * there is no such interface, if its address is null, or if any exception occurs.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the first interface named wlan0 counts; all others are skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF turns the signed byte into 0..255, so bytes such as -1
                    // become "ff" instead of a sign-extended value.
                    String hex = Integer.toHexString(b & 0xFF);
                    if (hex.length() == 1) {
                        // Pads single digits, for example 0x0A gives "0a", so every byte takes two
                        // characters.
                        hex = '0' + hex;
                    }
                    res1.append(hex + ":");
                }

                if (res1.length() > 0) {
                    // Drops the trailing colon. Bytes {0x0A, 0xFF} give "0a:ff:" and then "0a:ff".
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
        // Overrides the default back handling: the screen always closes and reports
        // RESULT_CANCELED to whoever started it.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh action reloads all user data from the server; every other item falls through
        // to the default handling.
        if (item.getItemId() == R.id.refrech) {
            GetUpdateData();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the point entry so the server replies can update its title later.
        item = (MenuItem) menu.findItem(R.id.point);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_offers) {
            Intent offer_apps = new Intent(MainActivity.this, offers_view.class);
            offer_apps.putExtra("user_id", user_id);
            offer_apps.putExtra("point", point);
            offer_apps.putExtra("dateWeb", dateWeb);
            offer_apps.putExtra("hourWeb", hourWeb);
            offer_apps.putExtra("get_my_country", get_my_country);
            offer_apps.putExtra("key", key);

            // The drawer's offers entry opens the same category as grid tile 6.
            offer_apps.putExtra("table_data", "cpas");
            startActivity(offer_apps);

        } else if (id == R.id.ic_history) {
            Intent history1 = new Intent(MainActivity.this, history.class);
            history1.putExtra("user_id", user_id);
            // The history screen is reused for two lists, chosen by the "his" extra: "log" here
            // and "order" for the orders entry.
            history1.putExtra("his", "log");
            history1.putExtra("key", key);
            startActivity(history1);

        } else if (id == R.id.nav_order) {
            Intent history1 = new Intent(MainActivity.this, history.class);
            history1.putExtra("user_id", user_id);
            history1.putExtra("his", "order");
            history1.putExtra("key", key);
            startActivity(history1);

        } else if (id == R.id.nav_withdraw) {
            Intent list_withdraw = new Intent(MainActivity.this, list_withdraw.class);
            list_withdraw.putExtra("user_id", user_id);
            list_withdraw.putExtra("emailSign", emailSign);
            list_withdraw.putExtra("point", point);
            list_withdraw.putExtra("dateWeb", dateWeb);
            list_withdraw.putExtra("hourWeb", hourWeb);
            list_withdraw.putExtra("w_point", w_point);
            list_withdraw.putExtra("key", key);
            startActivity(list_withdraw);
        } else if (id == R.id.nav_referral) {
            Intent referal = new Intent(MainActivity.this, referal.class);
            referal.putExtra("user_id", user_id);
            referal.putExtra("emailSign", emailSign);
            referal.putExtra("point", point);
            referal.putExtra("dateWeb", dateWeb);
            referal.putExtra("hourWeb", hourWeb);
            referal.putExtra("code_referal", code_referal);
            referal.putExtra("CheckReferal", CheckReferal);
            referal.putExtra("referallN", referallN);
            referal.putExtra("point_referall", point_referall);
            referal.putExtra("key", key);
            startActivity(referal);

        } else if (id == R.id.ic_about) {
            Intent terms = new Intent(MainActivity.this, web.class);
            terms.putExtra("web", "about");
            terms.putExtra("key", key);
            startActivity(terms);

        } else if (id == R.id.ic_Theme) {
            // Persists the alternative home choice, then restarts at the login screen and closes
            // this one.
            homeTheme = "homeBottom";
            SaveSating();
            Intent activity_Login = new Intent(MainActivity.this, Activity_Login.class);
            startActivity(activity_Login);
            finish();

        } else if (id == R.id.nav_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The shared text ends with a referral link built from the site, the referral path
            // resource and the user's referral code.
            String shareBody = getString(R.string.share_body) + "\n" + getString(R.string.site) +
                    getString(R.string.link_referall) + code_referal;
            String shareSub = "\n" + getString(R.string.share_sub);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            intent.putExtra("key", key);

            startActivity(Intent.createChooser(intent, getString(R.string.app_name)));

        } else if (id == R.id.like_app) {
            // Opens this app's store listing in whatever app handles the link.
            Uri likeApp = Uri.parse("https://play.google.com/store/apps/details?id=com.ixvato.earn");
            Intent intent = new Intent(Intent.ACTION_VIEW, likeApp);
            startActivity(intent);

        } else if (id == R.id.privacy_policy) {
            Intent privacy = new Intent(MainActivity.this, web.class);
            privacy.putExtra("web", "private");
            privacy.putExtra("key", key);
            startActivity(privacy);

        } else if (id == R.id.contact_me) {
            String site_suport = getString(R.string.site) + getString(R.string.ic_countact) +
                    "?email=" + Uri.encode(emailLogIn) + "&point=" + point;
            Intent suport = new Intent(MainActivity.this, web.class);
            suport.putExtra("web", "suport");
            suport.putExtra("site", site_suport);
            suport.putExtra("post", "key=" + Uri.encode(passwordLogIn));
            startActivity(suport);

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Every entry, including ids not matched above, closes the drawer and reports the
        // selection as handled.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Central refresh: called from onCreate, the refresh action and onRestart. It fills the fields
     * that every intent and the grid labels read.
     */
    public void GetUpdateData() {
        please.setVisibility(View.VISIBLE);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        // Every getX call below throws JSONException if its field is missing, and
                        // that skips the rest of the success path and leaves the overlay handling
                        // to the catch block.
                        user_id = jsonResponse.getInt("user_id");
                        fullName = jsonResponse.getString("fullName");
                        emailSign = jsonResponse.getString("emailSign");
                        point = jsonResponse.getInt("point");
                        code_referal = jsonResponse.getString("code_referal");
                        CheckReferal = jsonResponse.getString("CheckReferal");
                        referallN = jsonResponse.getString("referallN");
                        ip_adress = jsonResponse.getString("ip_adress");
                        point_in_day = jsonResponse.getInt("point_in_day");
                        point_in_vedio = jsonResponse.getInt("point_in_vedio");
                        point_referall = jsonResponse.getInt("point_referall");
                        int version = jsonResponse.getInt("v");
                        final String msg_users = jsonResponse.getString("msg_users");
                        final String url_v = jsonResponse.getString("url_update");
                        w_point = jsonResponse.getInt("w_point");
                        dateWeb = jsonResponse.getInt("dateWeb");
                        hourWeb = jsonResponse.getInt("hourWeb");
                        vip = jsonResponse.getBoolean("VIP");
                        emailAdmin = jsonResponse.getString("emailAdmin");
                        ac_fac_page = jsonResponse.getString("fac_page");
                        // Shows the server's point total in the menu. This needs item to be set by
                        // then.
                        item.setTitle(getString(R.string.point)+" "+point);
                        nameAvatar.setText(fullName);
                        emailAvatar.setText(emailSign);
                        // Expects a non-empty fullName, since its first character becomes the
                        // avatar letter.
                        logoAvatar.setText("" + fullName.charAt(0));

                        // The server field "orderPassword" is read as StopUser. Its effect is
                        // below: true lets the user in, false opens the blocked screen.
                        Boolean StopUser = jsonResponse.getBoolean("orderPassword");
                        Boolean StopApp = jsonResponse.getBoolean("StopApp");
                        Boolean StopBuy = jsonResponse.getBoolean("StopBuy");
                        // When true, the buy-points button, which is otherwise hidden, becomes
                        // visible.
                        if (StopBuy) {
                            Button BtnBuy = findViewById(R.id.BtnBuyPoints);
                            BtnBuy.setVisibility(View.VISIBLE);
                        }

                        // A false StopApp shows the maintenance dialog, and its OK button closes
                        // the activity. The grid is not built in this case.
                        if (!StopApp) {
                            please.setVisibility(View.INVISIBLE);
                            android.app.AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new android.app.AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                            } else {
                                builder = new android.app.AlertDialog.Builder(MainActivity.this);
                            }
                            builder.setTitle(getString(R.string.app_name));
                            builder.setMessage(getString(R.string.maintenance));
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            builder.setIcon(android.R.drawable.ic_dialog_alert).show();
                        } else {
                            if (StopUser) {
                                // Any server "v" other than 2 shows msg_users, and OK opens
                                // url_update. Loading continues whether or not the dialog is
                                // answered.
                                if (!(version == 2)) {
                                    android.app.AlertDialog.Builder builder;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        builder = new android.app.AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                                    } else {
                                        builder = new android.app.AlertDialog.Builder(MainActivity.this);
                                    }
                                    builder.setTitle(getString(R.string.app_name))
                                            .setMessage(msg_users);
                                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri uri = Uri.parse(url_v);
                                            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent2);
                                        }
                                    });
                                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.setIcon(android.R.drawable.ic_dialog_alert).show();
                                }

                                // Grid rows pair titles, descriptions and images by index. The
                                // description array must be at least as long as the title array,
                                // or the loop throws.
                                String[] ArrayOffersTitle = getResources().getStringArray(R.array.ArrayOffersTitle);
                                String[] ArrayOffersDesc = getResources().getStringArray(R.array.ArrayOffersDesc);
                                ArrayList<ListItem> items = new ArrayList<>();
                                for (int i = 0; i <= ArrayOffersTitle.length - 1; i++) {
                                    items.add(new ListItem(ArrayOffersImg[i], ArrayOffersTitle[i], ArrayOffersDesc[i]));
                                }

                                // A new adapter is built on every successful refresh, so the point
                                // labels in rows 0, 1 and 9 show the values just received.
                                AdapterOffers adapterOffers = new AdapterOffers(items);

                                listveiw.setAdapter(adapterOffers);
                                please.setVisibility(View.INVISIBLE);

                                // The push token is sent only once. getTokenAndRegester runs
                                // before SaveSating, so if it resets the flag because no token
                                // exists yet, the reset is what gets saved and the next load tries
                                // again.
                                if (startOnlly) {
                                    startOnlly = false;
                                    getTokenAndRegester();
                                    SaveSating();
                                }


                                // Fetches the country and key again after every successful load,
                                // on top of the request made in onCreate.
                                getInfoIPandKey();

                            } else {
                                please.setVisibility(View.INVISIBLE);
                                // An account that fails the StopUser check sees the web screen in
                                // "block" mode, and this activity stays open beneath it.
                                Intent active_acc = new Intent(MainActivity.this, web.class);
                                active_acc.putExtra("block", "block");
                                active_acc.putExtra("key", key);
                                startActivity(active_acc);
                            }
                        }

                    } else {
                        // A reply with success false (for example, with the stored login rejected)
                        // sends the user back to the login screen and closes this one.
                        please.setVisibility(View.INVISIBLE);
                        Intent activity_Login = new Intent(MainActivity.this, Activity_Login.class);
                        startActivity(activity_Login);
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures are shown and logged, and the overlay is hidden so the screen
                    // doesn't stay stuck loading.
                    Toast.makeText(MainActivity.this, "error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.wtf("myWtf", e.getLocalizedMessage());
                    please.setVisibility(View.INVISIBLE);
                }
            }
        };

        // Uses the credentials from LoadSating and the current key, which may still be the default
        // if getInfoIPandKey hasn't answered yet.
        getUpdateData getUpdatedata = new getUpdateData(emailLogIn, passwordLogIn, responseListener, MainActivity.this, key);
        RequestQueue queue = Volley.newRequestQueue(MainActivity.this);
        queue.add(getUpdatedata);
    }

    /**
     * Grid adapter. It gives ad banners and offer rows different layouts by fixed position, not by
     * anything stored in the items.
     */
    class AdapterOffers extends BaseAdapter {

        ArrayList<ListItem> Items = new ArrayList<>();

        AdapterOffers(ArrayList<ListItem> Items) {
            this.Items = Items;
        }

        @Override
        public int getCount() {
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's title rather than the ListItem itself.
            return Items.get(position).title_o;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;

            // Rows 2 and 7 are always banners, but they still use slots in Items, so the resource
            // arrays must include placeholders at those indexes.
            if (position == 2 || position == 7) {

                // A new view is inflated on every call and convertView is never reused, so each
                // time a banner row is drawn, a new ad request is made.
                v = getLayoutInflater().inflate(R.layout.ads_banner, null);
                // The field only keeps the most recently created banner row.
                mAdViewList = v.findViewById(R.id.adView);
                mAdViewList.loadAd(adRequest);

            } else {
                v = getLayoutInflater().inflate(R.layout.layout_item_offer, null);
                ImageView offerImg = v.findViewById(R.id.Offerimg);
                TextView offerTitle = v.findViewById(R.id.OfferTitle);
                TextView offerDsc = v.findViewById(R.id.offerDsc);
                TextView laterPoint = v.findViewById(R.id.laterPoint);

                offerImg.setImageResource(Items.get(position).img);
                offerTitle.setText(Items.get(position).title_o);
                offerDsc.setText(Items.get(position).dsc);
                // Only rows 0, 1 and 9 get a points label, showing the daily bonus, the per-video
                // reward and the current total respectively.
                if (position == 0)
                    laterPoint.setText(point_in_day +" Point");
                if (position == 1)
                    laterPoint.setText(point_in_vedio+" Point");
                if (position == 9)
                    laterPoint.setText(point+" Point");

            }

            return v;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LoadSating();
        GetUpdateData();
    }

    public void getTokenAndRegester() {
        // May return null before Firebase has created a token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken == null) {
            // no token yet: ask again at the next data load
            startOnlly = true;
            return;
        }
        OkHttpClient client = new OkHttpClient();
        // Posts the token together with the login email as form fields to the site's FCM path.
        RequestBody body = new FormBody.Builder()
                .add("Token", refreshedToken)
                .add("email", emailLogIn)
                .build();
        Request request = new Request.Builder().url(getString(R.string.site) + getString(R.string.fcm)).post(body).build();
        // Fire-and-forget: the reply body is closed unread and failures are only logged, so
        // startOnlly stays false even if the post fails.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                response.close();
            }
        });
        if (emailLogIn.equals("admin")) {
            Toast.makeText(this, "Token: " + refreshedToken + "\n", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "key: " + key + "\n", Toast.LENGTH_SHORT).show();
        }
    }

    public void SaveSating() {
        // The same preference file LoadSating reads. Only the token flag, the country and a chosen
        // home theme are written here.
        SharedPreferences savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        SharedPreferences.Editor Etsave = savechange.edit();
        Etsave.putBoolean("startOnlly", startOnlly);
        Etsave.putString("get_my_country", get_my_country);
        if (!homeTheme.equals("null")) {
            Etsave.putString("homeTheme", homeTheme);
        }
        // apply writes in the background; the values in memory change at once.
        Etsave.apply();
    }

    public void LoadSating() {
        SharedPreferences savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        // Besides the fields saved here, this also reads user_id, terms and the login, which are
        // stored under the same file and keys outside this class.
        startOnlly = savechange.getBoolean("startOnlly", true);
        user_id = savechange.getInt("user_id", -1);
        get_my_country = savechange.getString("get_my_country", "All country");
        terms = savechange.getBoolean("terms", false);
        // Without a stored login, email and password default to "0", and requests are sent with
        // those values.
        emailLogIn = savechange.getString("emailLogIn", "0");
        passwordLogIn = savechange.getString("passwordLogIn", "0");
    }

    public void getInfoIPandKey() {
        // GET to the site's send_json path. The reply supplies the user's country and the key that
        // later requests and intents carry.
        String URL_PRODUCTS_IP = getString(R.string.site) + getString(R.string.send_json);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, URL_PRODUCTS_IP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            get_my_country = jsonResponse.getString("countryUser");
                            key = jsonResponse.getString("key");
                            // The avatar is updated before the empty check, so an empty country
                            // displays blank while the stored value becomes "All country".
                            emailAvatar.setText(emailSign + "\n" + get_my_country);
                            if (get_my_country.equals("")) {
                                get_my_country = "All country";
                            }
                            if (emailLogIn.equals("admin")) {
                                Toast.makeText(MainActivity.this, "Country: " + get_my_country + "\n", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            // Only an unreadable reply falls back to get_array_IP. A network error
                            // is ignored, and the current country and key remain.
                            get_array_IP();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Fallback lookup at the get_info_ip resource. It updates only the country, so key keeps its
     * previous value.
     */
    public void get_array_IP() {
        String URL_PRODUCTS_IP = getString(R.string.get_info_ip);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, URL_PRODUCTS_IP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Unlike the primary lookup, an empty country is kept as is, not
                            // turned into "All country".
                            get_my_country = jsonResponse.getString("country");
                            emailAvatar.setText(emailSign + "\n" + get_my_country);

                        } catch (JSONException e) {
                            Toast.makeText(MainActivity.this, "error Get country", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Stores the claim date as text in a file at the root of external storage. The name is "MAIN"
     * followed by the codeSaveFile resource.
     */
    public void saveText(int time) {
        try {
            File path = Environment.getExternalStorageDirectory();
            File myFile = new File(path, "MAIN" + getString(R.string.codeSaveFile));
            // Deleting first makes the appending stream start from an empty file, so it only ever
            // holds the latest value, for example "15".
            myFile.delete();
            FileOutputStream fOut = new FileOutputStream(myFile, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(time + "");
            myOutWriter.close();
            fOut.close();
            myFile.isHidden();
        } catch (IOException e) {
        }

    }

    /**
     * Reads back the value saveText wrote. It returns -1 when the file is missing, unreadable,
     * empty or not a number, which lets the daily bonus tile treat the bonus as unclaimed.
     */
    public int leadText() {
        int v = -1;
        try {
            File path = Environment.getExternalStorageDirectory();
            File myFile = new File(path, "MAIN" + getString(R.string.codeSaveFile));
            BufferedReader br = new BufferedReader(new FileReader(myFile));

            // Only the first line is parsed. A file holding "15" yields 15, and an empty file
            // gives a null line, which parseInt rejects with NumberFormatException.
            v = Integer.parseInt(br.readLine());
            br.close();

        } catch (IOException | NumberFormatException e) {
        }
        return v;
    }

    /**
     * Takes a View so it can be bound as a click handler, and closes the screen the same way as
     * the system back button.
     */
    public void btn_Back(View view) {
        onBackPressed();
    }

}
