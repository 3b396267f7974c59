/*
 * Lists earnable offers of one category, lets the user open one, and later decides whether to
 * credit its points. `onCreate` reads the category (`table_data`) and user data from the intent,
 * builds the period stamp `dateWeb`, loads saved login data and fetches the offers as JSON. A tap
 * stores the row in `offerIndex`, opens the offer's URL and starts a one-second tick counter in
 * `view`. When the user comes back, `onRestart` compares the ticks with the offer's required time
 * and runs three presence checks on its package name; a match sends `update_offer`. A success
 * writes the period stamp to a file that `leadText` later reads to mark finished offers in red.
 */
package com.ixvato.earn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.ixvato.earn.connetMysql.update_offer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state between the tap handler, `onRestart`, the checks and the adapter is `items`,
 * `offerIndex`, `view`, `TimeView` and `Point_Offer`, so their values must stay in step with the
 * loaded list.
 */
public class offers_view extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    private InterstitialAd mInterstitialAd;
    /**
     * Set by `LoadAllDatabaseOffers` from `table_data`; it is null until then and keeps its old
     * value when `table_data` matches none of the four categories.
     */
    private static String URL_PRODUCTS = null;
    private AdView mAdView;
    /**
     * `point` is the balance shown in the title; it comes from the intent and is raised locally
     * after a successful credit.
     */
    int user_id, point = 0;
    /**
     * `TimeView` and `Point_Offer` are copied from the tapped row; `offerIndex` is that row's
     * position, which `leadText` and all checks read.
     */
    int TimeView, hourWeb, offerIndex, Point_Offer;
    /**
     * Number of one-second ticks counted by `timer` since the last tap; `onRestart` resets it.
     */
    int view = 0;
    String emailLogIn, passwordLogIn, table_data, key;
    String get_my_country = "All country";
    ArrayList<ListItem> items;
    AdapterOffers adapterOffers;
    ListView listviesoffers;
    TextView title_point;
    View Please;
    /**
     * `archiveLinks` holds the preference value "result" that `searchString` searches; `dateWeb`
     * is the current period stamp compared by `leadText`.
     */
    String archiveLinks, dateWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_view);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_bayni));
        // Load Interstitial ad
        AdRequest adRequestInter = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInter);

        // Prepare an Interstitial Ad Listener
        mInterstitialAd.setAdListener(new AdListener() {
            // Reloads after each close so another interstitial is ready.
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        Intent intent = getIntent();
        user_id = intent.getIntExtra("user_id", 0);
        point = intent.getIntExtra("point", 0);
        hourWeb = intent.getIntExtra("hourWeb", 0);
        table_data = intent.getStringExtra("table_data");
        get_my_country = intent.getStringExtra("get_my_country");
        key = intent.getStringExtra("key");

        //check date
        SimpleDateFormat DateMd;
        // Apps and games use a year-month stamp and other categories a year-month-day stamp, so a
        // credited app counts as done for the rest of the month and a video or cpa only for the
        // day.
        if (table_data.equals("apps") || table_data.equals("games")) {
            DateMd = new SimpleDateFormat("yyyyMM");
        } else {
            DateMd = new SimpleDateFormat("yyyyMMdd");
        }
        Calendar c = Calendar.getInstance();
        dateWeb = DateMd.format(c.getTime());
        title_point = findViewById(R.id.point);
        title_point.setText(getString(R.string.point) + " " + point);
        TextView titleOffer = findViewById(R.id.titleOffer);
        titleOffer.setText(table_data);

        listviesoffers = findViewById(R.id.listviesOffers);
        // Opening an offer starts the timing that `onRestart` later checks.
        listviesoffers.setOnItemClickListener((adapterView, itemView, position, rowId) -> {
            offerIndex = position;
            try {
                // cpa offers open in the in-app `web` activity with the key; every other category
                // is handed to any activity that can view the URL.
                if (table_data.equals("cpas")) {
                    Intent siteUrl = new Intent(offers_view.this, web.class);
                    siteUrl.putExtra("web", "cpas");
                    siteUrl.putExtra("site", items.get(position).urlOffer);
                    siteUrl.putExtra("key", key);
                    startActivity(siteUrl);
                } else {
                    Uri uri = Uri.parse(items.get(position).urlOffer);
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    startActivityForResult(intent1, 100);
                }
            } catch (Exception e) {
                Toast.makeText(offers_view.this, "No link", Toast.LENGTH_SHORT).show();
                return;
            }
            // The required seconds and the reward are saved before timing starts, because
            // `onRestart` and `databaseUpdate` read these fields and not the list row.
            TimeView = items.get(position).TimeView;
            Point_Offer = items.get(position).Point;
            timer();
        });
        LoadSating();
        LoadAllDatabaseOffers();
    }

    /**
     * Builds the category URL from the site resource plus a per-category path, GETs a JSON array
     * and rebuilds `items` and the adapter from it; `databaseUpdate` calls it again after each
     * credit.
     */
    public void LoadAllDatabaseOffers() {

        if (table_data.equals("apps")) {
            URL_PRODUCTS = getResources().getString(R.string.site) +
                    getResources().getString(R.string.app);
        }
        if (table_data.equals("games")) {
            URL_PRODUCTS = getResources().getString(R.string.site) +
                    getResources().getString(R.string.game);
        }
        if (table_data.equals("vedios")) {
            URL_PRODUCTS = getResources().getString(R.string.site) +
                    getResources().getString(R.string.vedio);
        }
        if (table_data.equals("cpas")) {
            URL_PRODUCTS = getResources().getString(R.string.site) +
                    getResources().getString(R.string.cpa);
        }
        // The loading view stays visible until the success or error callback hides it.
        Please = findViewById(R.id.Please);
        Please.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            // A fresh list replaces the old one, so positions in `offerIndex`
                            // refer to the newly loaded rows.
                            items = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                //getting product object from json array
                                JSONObject product = array.getJSONObject(i);
                                // Keeps an offer only when `urlOffer` is non-empty, `cases` is the
                                // string "true" and `Pr` is at least `point`; for example `Pr` 50
                                // with `point` 10 is kept and `Pr` 5 with `point` 10 is dropped. A
                                // missing key throws `JSONException` and ends the loop.
                                if (!product.getString("urlOffer").equals("") & product.getString("cases").equals("true") && product.getInt("Pr") >= product.getInt("point")) {
                                    // An offer is shown when its country equals the user's country
                                    // or is "All country"; offers for other countries are skipped.
                                    // Both branches build the same `ListItem`.
                                    if (get_my_country.equals(product.getString("country"))) {
                                        items.add(new ListItem(product.getInt("id_offer"),
                                                product.getString("img_url"),
                                                product.getString("title"),
                                                product.getString("descreption"),
                                                product.getInt("point"),
                                                product.getInt("time_melliseconde"),
                                                product.getString("urlOffer"),
                                                product.getString("Pn"),
                                                product.getInt("Pr"),
                                                product.getInt("installs"),
                                                product.getString("country")));
                                    } else if (product.getString("country").equals("All country")) {
                                        items.add(new ListItem(product.getInt("id_offer"),
                                                product.getString("img_url"),
                                                product.getString("title"),
                                                product.getString("descreption"),
                                                product.getInt("point"),
                                                product.getInt("time_melliseconde"),
                                                product.getString("urlOffer"),
                                                product.getString("Pn"),
                                                product.getInt("Pr"),
                                                product.getInt("installs"),
                                                product.getString("country")));
                                    }
                                }
                            }
                            adapterOffers = new AdapterOffers(items);
                            listviesoffers.setAdapter(adapterOffers);
                            Please.setVisibility(View.INVISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Please.setVisibility(View.INVISIBLE);
                            Toast.makeText(offers_view.this, " Catch " + getResources().getString(R.string.maintenance),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server failure: hide the loading view and show the
                        // maintenance message.
                        Please.setVisibility(View.INVISIBLE);
                        Toast.makeText(offers_view.this, "Error" + getResources().getString(R.string.maintenance),
                                Toast.LENGTH_SHORT).show();
                    }
                });

        //adding our stringrequest to queue
        Volley.newRequestQueue(this).add(stringRequest);
    }

    public void btn_Back(View view) {
        onBackPressed();
    }

    /**
     * The handler is created while the activity is constructed, so `run` executes on the main
     * thread.
     */
    Handler handler = new Handler();
    Runnable run = new Runnable() {
        @Override
        public void run() {
            timer();
        }
    };

    /**
     * Each call posts `run` one second later, and `run` calls `timer` again, so `view` grows by
     * about one per second until `removeCallbacks`; returning after 35 seconds leaves `view` near
     * 35.
     */
    public void timer() {
        handler.postDelayed(run, 1000);
        view = view + 1;
    }

    @Override
    protected void onRestart() {
        // Stops counting as soon as the activity is visible again, so time spent here doesn't
        // count.
        handler.removeCallbacks(run);
        // `view > 0` requires that an offer was tapped; with `TimeView` 30 and `view` 35 the three
        // checks run, and any match triggers the credit request.
        if (view > 0 && view >= TimeView) {
            if (getPackageNameApps() || searchString() || getAllFillesDownload()) {
                handler.removeCallbacks(run);
                view = 0;
                databaseUpdate();
            }
        }
        // Resets the counter in every case, so each tap is timed from zero.
        view = 0;
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(run);
        super.onDestroy();
    }

    /**
     * Joins the descriptions of all launcher activities into one string and reports whether the
     * tapped offer's `PackageN` appears in it.
     */
    public boolean getPackageNameApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
        String pkg = null;
        for (int counter = 0; counter <= pkgAppsList.size() - 1; counter += 1) {
            pkg = pkg + pkgAppsList.get(counter).toString();
        }
        CharSequence shearch_text = items.get(offerIndex).PackageN;
        return pkg.contains(shearch_text);
    }

    /**
     * Reloads the preferences first so `archiveLinks` holds the latest stored "result" value
     * before the substring search.
     */
    public boolean searchString() {
        LoadSating();
        CharSequence shearch_text = items.get(offerIndex).PackageN;
        return archiveLinks.contains(shearch_text);
    }

    /**
     * Joins the names of the files in the external Download folder, separated by newlines, and
     * reports whether `PackageN` appears in them; it returns false when the folder can't be
     * listed.
     */
    public boolean getAllFillesDownload() {
        String fileDownload = null;
        String path = Environment.getExternalStorageDirectory().toString() + "/Download";
        File f = new File(path);
        File[] file = f.listFiles();
        if (file == null) {
            return false;
        }
        for (int i = 0; i < file.length; i++) {
            fileDownload = fileDownload + "\n" + file[i].getName();
        }
        if (fileDownload == null) {
            return false;
        }
        CharSequence shearch_files = items.get(offerIndex).PackageN;
        return fileDownload.contains(shearch_files);
    }

    /**
     * Sends `update_offer` with the saved email and password, the offer id, a device tag, the
     * category and the key; the response decides whether the reward is added.
     */
    public void databaseUpdate() {

        Please.setVisibility(View.VISIBLE);
        //for database
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponese = new JSONObject(response);
                    boolean success = jsonResponese.getBoolean("success");
                    // On success the reward is added locally, the period stamp is written so the
                    // row shows as done, and the list is reloaded from the server.
                    if (success) {
                        point = point + Point_Offer;
                        saveText(dateWeb);
                        Please.setVisibility(View.INVISIBLE);

                        Toast.makeText(offers_view.this,
                                getString(R.string.Data_updated), Toast.LENGTH_SHORT).show();
                        title_point.setText(getString(R.string.point) + " " + point);

                        LoadAllDatabaseOffers();
                    } else {
                        Please.setVisibility(View.INVISIBLE);
                        //Your offer doesn't update no than one in your life try later one month
                        AlertDialog.Builder builder = new AlertDialog.Builder(offers_view.this);
                        builder.setMessage(getString(R.string.try_later_month));
                        builder.setNegativeButton(getString(R.string.ok), null).create().show();
                    }
                } catch (JSONException e) {
                    Please.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
            }
        };

        // The device tag joins the wlan0 address, "Offer", the offer id and the category; offer 12
        // in apps gives the MAC followed by "Offer12apps".
        update_offer Update_offer = new update_offer(emailLogIn,
                passwordLogIn, items.get(offerIndex).id_offer, getMacAddr() + "Offer" + items.get(offerIndex).id_offer + table_data,
                table_data, responseListener, offers_view.this, key);
        RequestQueue queue = Volley.newRequestQueue(offers_view.this);
        queue.add(Update_offer);
    }

    /**
     * Reads the login data and the stored "result" text from the "Rsavechange" preferences; each
     * one is "0" when not stored.
     */
    public void LoadSating() {
        SharedPreferences savechange = getSharedPreferences("Rsavechange", Context.MODE_PRIVATE);
        emailLogIn = savechange.getString("emailLogIn", "0");
        passwordLogIn = savechange.getString("passwordLogIn", "0");
        archiveLinks = savechange.getString("result", "0");
    }

    /**
     * Returns the wlan0 hardware address as colon-separated lowercase hex, such as bytes 0x0A and
     * 0xFF giving "0a:ff". It returns an empty string when wlan0 is absent or has no address, or
     * when listing the interfaces throws.
     */
    public static String getMacAddr() {
        String mac = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // The mask removes sign extension, so byte -1 becomes "ff" and not
                        // "ffffffff".
                        String hex = Integer.toHexString(b & 0xFF);
                        // Pads single digits so each byte is two characters, such as 0x0A giving
                        // "0a".
                        if (hex.length() == 1) res1.append("0".concat(hex)).append(":");
                        else res1.append(hex).append(":");
                    }
                    // Removes the trailing colon left by the loop.
                    if (res1.length() > 0) res1.deleteCharAt(res1.length() - 1);
                    mac = res1.toString();
                }
            }
        } catch (Exception e) {
        }
        return mac;
    }

    /**
     * Writes `time` into a file at the external storage root named from "OFFER", the
     * `codeSaveFile` resource, the offer id and the category. The old file is deleted first, so it
     * holds only the latest stamp; write errors are ignored.
     */
    public void saveText(String time) {
        try {
            File path = Environment.getExternalStorageDirectory();
            File myFile = new File(path, "OFFER" + getString(R.string.codeSaveFile) + items.get(offerIndex).id_offer + table_data);
            if (myFile.exists())
                myFile.delete();
            FileOutputStream fOut = new FileOutputStream(myFile, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append("" + time);
            myOutWriter.close();
            fOut.close();
            myFile.isHidden();
        } catch (IOException exp) {
        }
    }

    /**
     * Recomputes `dateWeb` and reports whether the first line of the offer's stamp file equals it,
     * meaning the offer was credited in the current month (apps, games) or day (others). A missing
     * file leaves the line empty and gives false.
     */
    public boolean leadText() {
        //check date
        SimpleDateFormat DateMd;
        if (table_data.equals("apps") || table_data.equals("games")) {
            DateMd = new SimpleDateFormat("yyyyMM");
        } else {
            DateMd = new SimpleDateFormat("yyyyMMdd");
        }
        Calendar c = Calendar.getInstance();
        dateWeb = DateMd.format(c.getTime());
        String line = "";
        try {
            File path = Environment.getExternalStorageDirectory();
            File myFile = new File(path, "OFFER" + getString(R.string.codeSaveFile) + items.get(offerIndex).id_offer + table_data);
            BufferedReader br = new BufferedReader(new FileReader(myFile));
            line = br.readLine();
            br.close();
        } catch (IOException exp) {
        }
        return dateWeb.equals(line);
    }

    /**
     * Builds one row per offer from `items`; the rows also call the activity's `leadText`, so the
     * adapter depends on `offerIndex`.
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
            return Items.get(position).title;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores `convertView`.
            View view = getLayoutInflater().inflate(R.layout.offers_view_item, null);
            ImageView offerImg = view.findViewById(R.id.OfferimgView);
            TextView offerTitle = view.findViewById(R.id.OfferTitleView);
            TextView offerDsc = view.findViewById(R.id.offerDscView);
            TextView PointView = view.findViewById(R.id.BtnOffersView);
            TextView point_rrm = view.findViewById(R.id.point_rrm);
            TextView img_install_veiw = view.findViewById(R.id.img_install_veiw);
            TextView title_install_veiw = view.findViewById(R.id.title_install_veiw);
            TextView time_view = view.findViewById(R.id.time_view);
            TextView color_t = view.findViewById(R.id.color_offer);

            try {
                // Image loading errors are ignored, so a bad URL leaves the image empty.
                Picasso.with(getBaseContext())
                        .load(Items.get(position).Urlimg)
                        .into(offerImg);
            } catch (Exception e) {
            }
            offerTitle.setText(Items.get(position).title);
            offerDsc.setText(Items.get(position).dscption);
            PointView.setText("+" + Items.get(position).Point + "\nPoint");
            point_rrm.setText(Items.get(position).point_rem + " " + getString(R.string.point_left) + " ");
            (time_view).setText(Items.get(position).TimeView + " " + getString(R.string.seconds));
            // `leadText` reads `offerIndex`, so it is pointed at this row for the check and then
            // restored, which keeps the tapped offer for a later `onRestart`.
            int tapped = offerIndex;
            offerIndex = position;
            if (leadText()) {
                PointView.setBackgroundColor(Color.RED);
            }
            offerIndex = tapped;
            // Apps and games don't show the required viewing time.
            if (table_data.equals("apps") || table_data.equals("games")) {
                TextView timer_view = view.findViewById(R.id.timerOffer);
                timer_view.setVisibility(View.GONE);
                time_view.setVisibility(View.GONE);
            }
            // cpa and video offers show a view count with an eye icon; other categories show
            // installs with a download icon.
            if (table_data.equals("cpas")) {
                img_install_veiw.setBackgroundResource(R.drawable.ic_action_remove_red_eye);
                title_install_veiw.setText((Items.get(position).installs) + " view");
            } else if (table_data.equals("vedios")) {
                img_install_veiw.setBackgroundResource(R.drawable.ic_action_remove_red_eye);
                title_install_veiw.setText((Items.get(position).installs) + " view");
            } else {
                img_install_veiw.setBackgroundResource(R.drawable.ic_action_file_download);
                title_install_veiw.setText((Items.get(position).installs) + " install");
            }

            // Later rules override earlier ones: 0 installs or a short package name with more than
            // 299 seconds gives red, 1–2 installs gives yellow and 3 or more gives green. For
            // example, 2 installs stays yellow even when the red rule matches.
            boolean noPackageName = (Items.get(position).PackageN.length() < 3);
            if ((noPackageName & Items.get(position).TimeView > 299) || Items.get(position).installs == 0) {
                color_t.setBackgroundResource(R.drawable.red_color);
            }
            if (Items.get(position).installs >= 1) {
                color_t.setBackgroundResource(R.drawable.yelow_color);
            }
            if (Items.get(position).installs >= 3) {
                color_t.setBackgroundResource(R.drawable.green_color);
            }
            return view;
        }
    }


}
