/*
 * Shows the reward offers of one category (table_data) fetched from the server, lets the user open
 * one, and credits points when they return after long enough and the offer looks done. A tap
 * stores offerIndex, TimeView and Point_Offer and starts a one-second Handler loop that counts
 * into view. onRestart stops the loop; if the count reached TimeView and one of three PackageN
 * checks matches, databaseUpdate sends the update request. A successful update adds the points,
 * writes a per-offer date file to external storage and reloads the list, whose adapter reads that
 * file to mark offers already done. offerIndex is shared by all these steps, so they all act on
 * the last tapped row.
 */
package com.zentetec.arbahk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zentetec.arbahk.connetMysql.update_offer;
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

public class offers_view extends AppCompatActivity  {
    private static final String TAG = "MainActivity";
    /**
     * Static, so it outlives the activity; LoadAllDatabaseOffers only sets it for the four known
     * table_data values and otherwise leaves the previous value in place.
     */
    private static String URL_PRODUCTS = null;
    View Please;
    ListView listviesoffers;
    ArrayList<ListItem> items;
    String table_data;
    /**
     * Seconds the tapped offer must stay open, compared with the tick count in onRestart.
     */
    int TimeView;
    int user_id;
    int point;

    String emailLogIn;
    String passwordLogIn;
    int hourWeb;
    String dateWeb;
    AdapterOffers adapterOffers;
    String get_my_country="All country";
    /**
     * Tick count of the timer loop; onRestart resets it to 0 every time.
     */
    int view = 0;
    int Point_Offer = 0;
    TextView title_point;
    String archiveLinks;
    /**
     * Row of items that the completion checks, the update request and the date file all refer to;
     * getView borrows it briefly and restores it.
     */
    int offerIndex;
    //Ads
    private com.google.android.gms.ads.AdView mAdView;

    private InterstitialAd mInterstitialAd;
    String key ;
    @Override
    protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_view);
        //AdsMob
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
      //interstitial
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_bayni));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next interstitial as soon as one closes, so another ad is ready for
                // the next show.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        Intent intent = getIntent();

        user_id = intent.getIntExtra("user_id",0);
        point = intent.getIntExtra("point",0);
        hourWeb = intent.getIntExtra("hourWeb",0);
        table_data = intent.getStringExtra("table_data");
        get_my_country = intent.getStringExtra("get_my_country");
        key = intent.getStringExtra("key");
        //date web
        final SimpleDateFormat DateMd;
        // Apps and games use a month stamp and other categories a day stamp, so an app offer
        // counts as done for the whole calendar month and a video or CPA offer only for that day;
        // leadText repeats this choice and must stay in step with it.
        if (table_data.equals("apps") || table_data.equals("games")){
         DateMd = new SimpleDateFormat("yyyyMM");
        }else {
         DateMd = new SimpleDateFormat("yyyyMMdd");
        }
        Calendar now = Calendar.getInstance();
        dateWeb = DateMd.format(now.getTime());
        //point
    title_point = findViewById(R.id.point);
    title_point.setText(getString(R.string.point)+" "+point);
    //view tublel
    TextView titleOffer = findViewById(R.id.titleOffer);
    titleOffer.setText(table_data);
    //list view data
    listviesoffers = findViewById(R.id.listviesOffers);
    listviesoffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored before anything can fail, so the later checks and the update know which row
            // was opened.
            offerIndex = position;
            try{
                // CPA offers open inside the app's web activity together with the key; every other
                // category hands urlOffer to whichever app handles ACTION_VIEW.
                if (table_data.equals("cpas")){
                Intent web = new Intent(offers_view.this,web.class);
                web.putExtra("web","cpas");
                web.putExtra("site",items.get(position).urlOffer);
                web.putExtra("key",key);
                startActivity(web);
                }else {

                    Uri uri = Uri.parse(items.get(position).urlOffer);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivityForResult(intent, 100);
                }}catch (Exception e){
                // A bad or missing link ends here, before the timer starts, so no credit can
                // follow this tap.
                Toast.makeText(offers_view.this, "No link", Toast.LENGTH_SHORT).show();
                return;
             }
           TimeView = items.get(position).TimeView;
           Point_Offer = items.get(position).Point;
           // Starts counting now; the count is judged when the activity restarts on the user's
           // return.
           timer();
        }
    });
      LoadSating();
      LoadAllDatabaseOffers();
}
//loadFormule Database
    public void LoadAllDatabaseOffers(){
         //url_data
        if (table_data.equals("apps")) {
            // The request URL is the site string plus the category path; the four checks are
            // independent, so only a matching table_data sets it.
            URL_PRODUCTS = getResources().getString(R.string.site)+getResources().getString(R.string.app);
        }
        if (table_data.equals("games")) {
            URL_PRODUCTS = getResources().getString(R.string.site)+getResources().getString(R.string.game);
        }
        if (table_data.equals("vedios")) {
            URL_PRODUCTS = getResources().getString(R.string.site)+getResources().getString(R.string.vedio);
        }
        if (table_data.equals("cpas")) {
            URL_PRODUCTS = getResources().getString(R.string.site)+getResources().getString(R.string.cpa);
        }
        //ProgressBar
        Please = findViewById(R.id.Please);
        Please.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                     try {
                       JSONArray array = new JSONArray(response);
                       // The list is rebuilt from scratch on each response, so after a reload
                       // offerIndex indexes the new list, not the old one.
                       items = new ArrayList<>();
                       for (int i = 0; i<array.length();i++){
                        JSONObject product = array.getJSONObject(i);
                        // An offer is kept only if urlOffer is non-empty, cases is the string
                        // "true" and Pr is at least its point value; for example Pr 50 with point
                        // 10 passes, Pr 5 with point 10 is dropped.
                        if (!product.getString("urlOffer").equals("")& product.getString("cases").equals("true") &&product.getInt("Pr") >= product.getInt("point")) {
                            // Offers for the user's own country are added, offers marked All
                            // country are added for everyone, and any other country is skipped.
                            if (get_my_country.equals(product.getString("country"))) {
                                items.add(new ListItem(
                               product.getInt("id_offer"),
                               product.getString("img_url"),
                               product.getString("title"),
                               product.getString("descreption"),
                               product.getInt("point"),
                               product.getInt("time_melliseconde"),
                               product.getString("urlOffer"),
                               product.getString("Pn"),
                                product.getInt("Pr"),
                               product.getInt("installs"),
                               product.getString("country")
                          ));
                            }else if (product.getString("country").equals("All country")){
                                items.add(new ListItem(
                                        product.getInt("id_offer"),
                                        product.getString("img_url"),
                                        product.getString("title"),
                                        product.getString("descreption"),
                                        product.getInt("point"),
                                        product.getInt("time_melliseconde"),
                                        product.getString("urlOffer"),
                                        product.getString("Pn"),
                                        product.getInt("Pr"),
                                        product.getInt("installs"),
                                        product.getString("country")
                                        ));
                                  }
                            }
                         }
                        adapterOffers = new AdapterOffers(items);
                        listviesoffers.setAdapter(adapterOffers);
                    Please.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                    e.printStackTrace();
                    Please.setVisibility(View.INVISIBLE);
                    Toast.makeText(offers_view.this, " Catch "+getResources().getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
                    }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    Please.setVisibility(View.INVISIBLE);
                    Toast.makeText(offers_view.this, "Error"+getResources().getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
                    }
                       }
                );
        Volley.newRequestQueue(this).add(stringRequest);
           }
        public void btn_Back(View view){
          onBackPressed();
         }

    // counts seconds spent on the opened offer
    public void timer(){
        // Each call bumps view at once and schedules run one second later, and run calls timer
        // again, so view rises by one per second; after a tap and 30 seconds away it reads about
        // 31.
        handler.postDelayed(run, 1000);
        view++;
    }
    Runnable run = new Runnable() {
        @Override
        public void run() {
            timer();
        }
    };
    Handler handler = new Handler();
         @Override
         protected void onRestart() {
         // Stops the loop first so view no longer changes while it is judged.
         handler.removeCallbacks(run);
        // Credit needs at least one tick, view at least TimeView (TimeView 60 means about a minute
        // away), and a match from the launcher list, the saved result string or the Download file
        // names; the checks run left to right and stop at the first match.
        if (view > 0 && view >= TimeView && (getPackageNameApps() || searchString() || getAllFillesDownload())){
         handler.removeCallbacks(run);
         view = 0;
           databaseUpdate();
        }view = 0;
         super.onRestart();
        }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(run);
        super.onDestroy();
    }

     //chek apps instalsed
     public boolean getPackageNameApps() {
     String appsName = "";
     Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
     mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

     List<ResolveInfo> pkgAppsList = this.getPackageManager().queryIntentActivities(mainIntent, 0);
     // Joins the string form of every launcher activity so one contains test can find PackageN
     // anywhere in it.
     for (int i = 0; i <= pkgAppsList.size() - 1; i++) {
         appsName = appsName + pkgAppsList.get(i).toString();
     }
     CharSequence shearch_text = items.get(offerIndex).PackageN;
     return appsName.contains(shearch_text);
     }
      //search in archiveLinks
     public boolean searchString() {
        // Reloads preferences first so archiveLinks holds the latest saved result value, or "0"
        // when none was saved.
        LoadSating();
        CharSequence shearch_text = items.get(offerIndex).PackageN ;
          return archiveLinks.contains(shearch_text);
      }

      //search the offer's package name among the downloaded file names
     public boolean getAllFillesDownload() {
     String fileDownload ="";
     //list the files in the Download folder
     String targetPath = Environment.getExternalStorageDirectory().toString()+"/Download";
     File root = new File(targetPath);
     File[] files = root.listFiles();
     // listFiles returns null when the folder is absent or unreadable; the name list then stays
     // empty.
     if (files != null) {
     for (int i = 0; i<files.length;i++){
     fileDownload = fileDownload +"\n"+ files[i].getName();
     }
     }
     CharSequence shearch_files = items.get(offerIndex).PackageN ;
         return fileDownload.contains(shearch_files);
     }
           //Update database table
         public void databaseUpdate() {
                 //progress bar
                 Please.setVisibility(View.VISIBLE);
                 Response.Listener<String> responseListener = new Response.Listener<String>() {
                 @Override
                 public void onResponse(String response) { try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // The server reply must carry a boolean success field; a reply without it
                    // lands in the JSONException branch.
                    boolean success = jsonResponse.getBoolean("success");
                   if (success) {
                    // The credit is added locally from Point_Offer taken at tap time, not read
                    // back from the server reply.
                    point = point + Point_Offer;
                    //save the date the offer was completed
                    saveText(dateWeb);
                    Please.setVisibility(View.INVISIBLE);
                    Toast.makeText(offers_view.this, getString(R.string.Data_updated), Toast.LENGTH_SHORT).show();
                   title_point.setText(getString(R.string.point)+" "+point);
                   LoadAllDatabaseOffers();
                   } else {
                       Please.setVisibility(View.INVISIBLE);
                       AlertDialog.Builder builder = new AlertDialog.Builder(offers_view.this);
                       // A refusal from the server is shown in a dialog and changes neither the
                       // points nor the date file.
                       builder.setMessage(getString(R.string.try_later_month));
                       builder.setNegativeButton(getString(R.string.ok), null).create().show();
                       }
                      } catch (JSONException e) {
                      Please.setVisibility(View.INVISIBLE);
                      e.printStackTrace();
                     }
              }
           };
          //mysql offer update
          update_offer Update_offer = new update_offer(emailLogIn,passwordLogIn,items.get(offerIndex).id_offer,getMacAddr() + "Offer"+items.get(offerIndex).id_offer+table_data,table_data,responseListener,this,key);
          // The request built above carries the saved login, the offer id, and an identifier of
          // getMacAddr() followed by Offer, the id and table_data, so offer 7 in apps ends in
          // Offer7apps.
          RequestQueue queue = Volley.newRequestQueue(this);
          queue.add(Update_offer);
           }

  public void LoadSating(){
      // Shared with other screens through the Rsavechange file; missing email, password or result
      // come back as "0".
      SharedPreferences  savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
      emailLogIn = savechange.getString("emailLogIn", "0");
      passwordLogIn = savechange.getString("passwordLogIn", "0");
      archiveLinks = savechange.getString("result", "0");
  }

   /**
    * Formats the wlan0 hardware address as colon-separated two-digit lowercase hex, or returns an
    * empty string when it can't.
    */
   public static String getMacAddr() {
        try {
         List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface nif : all) {

         // Only the interface named wlan0 is used; all others are skipped.
         if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
        byte[] macBytes = nif.getHardwareAddress();
        if (macBytes == null) {
          return "";
         }
         StringBuilder res1 = new StringBuilder();
         for (byte b : macBytes) {
          // b & 0xFF turns the signed byte into 0–255, so byte -1 prints as ff rather than a
          // negative value; single digits get a leading zero, so 10 becomes 0a.
          String hex = Integer.toHexString(b & 0xFF);
          if (hex.length() == 1)
            hex = "0".concat(hex);
          res1.append(hex.concat(":"));
       }
        if (res1.length() > 0) {
         // Removes the colon added after the last byte.
         res1.deleteCharAt(res1.length() - 1);
       }
       return res1.toString() ;

           }
      } catch (Exception ex) {
       }
      // Reached when no wlan0 interface exists or listing the interfaces throws.
      return "";
   }

   public void saveText(String time) {
   try   {
    File sdCard = Environment.getExternalStorageDirectory();
    File dir = new File(sdCard.getAbsolutePath());
    // The name joins OFFER, the codeSaveFile string, the offer id and table_data, so each offer in
    // each category gets its own file in the external storage root.
    File file = new File(dir,   "OFFER"+getString(R.string.codeSaveFile)+items.get(offerIndex).id_offer+table_data);
    // Deleting first turns the append-mode stream into an overwrite, leaving only the latest
    // stamp.
    file.delete();
    FileOutputStream f = new FileOutputStream(file, true);
    OutputStreamWriter myOutWriter = new OutputStreamWriter(f);
    myOutWriter.append(""+time);
    myOutWriter.close();
    f.close();
    file.isHidden();
    } catch (IOException e) {
    }
  }

   /**
    * Recomputes dateWeb with the same day or month rule as onCreate, then compares it with the
    * stamp saved for the offer at offerIndex.
    */
   public boolean leadText() {
    //url_data
    final SimpleDateFormat DateMd;
    if (table_data.equals("apps") || table_data.equals("games")){
        DateMd = new SimpleDateFormat("yyyyMM");
    }else {
        DateMd = new SimpleDateFormat("yyyyMMdd");
    }
    Calendar now = Calendar.getInstance();
    dateWeb = DateMd.format(now.getTime());
    String aDataRow = "";
    try
    {
    File sdCard = Environment.getExternalStorageDirectory();
    File dir = new File(sdCard.getAbsolutePath());
    File file = new File(dir, "OFFER"+getString(R.string.codeSaveFile)+items.get(offerIndex).id_offer+table_data);
     BufferedReader myReader = new BufferedReader(new FileReader(file));
     aDataRow = myReader.readLine();
     myReader.close();
    } catch (IOException e){

        }
       // True only when the stored stamp equals the current day or month stamp; a missing or
       // unreadable file is swallowed and gives false.
       return dateWeb.equals(aDataRow);
       }

//AdapterOffers
class AdapterOffers extends BaseAdapter{
 ArrayList<ListItem> Items = new ArrayList<>();
   /**
    * Keeps the caller's list itself, so it reads the same ArrayList that items refers to.
    */
   AdapterOffers(ArrayList<ListItem> Items){
     this.Items = Items;
   }
   @Override
        public int getCount() {
                return Items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the offer title rather than the ListItem.
            return Items.get(position).title;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    @Override
        public View getView(int position, View convertView, ViewGroup parent) {
             View view = getLayoutInflater().inflate(R.layout.offers_view_item,null);
             ImageView offerImg = view.findViewById(R.id.OfferimgView);
             TextView offerTitle = view.findViewById(R.id.OfferTitleView);
             TextView offerDsc = view.findViewById(R.id.offerDscView);
             TextView PointView = view.findViewById(R.id.BtnOffersView);
             TextView point_rrm = view.findViewById(R.id.point_rrm);
             //Install
             TextView img_install_veiw = view.findViewById(R.id.img_install_veiw);
             TextView title_install_veiw = view.findViewById(R.id.title_install_veiw);
            TextView time_view = view.findViewById(R.id.time_view);
            TextView color_t = view.findViewById(R.id.color_offer);
            try{
             Picasso.with(getBaseContext()).load(Items.get(position).Urlimg).into(offerImg);
            }catch (Exception e){
             }
             offerTitle.setText(Items.get(position).title);
             offerDsc.setText(Items.get(position).dscption);
             PointView.setText("+"+Items.get(position).Point+"\n"+"Point");
             point_rrm.setText(Items.get(position).point_rem+" "+getString(R.string.point_left) +" ");
             time_view.setText(Items.get(position).TimeView+" "+getString(R.string.seconds));
             // offerIndex is switched to this row only for the leadText call and then restored, so
             // the tapped row the completion flow relies on stays the same.
             int tapped = offerIndex;
             offerIndex = position;
              if (leadText()){
               // A red points badge marks an offer already completed in the current day or month.
               PointView.setBackgroundColor(Color.RED);
              }
             offerIndex = tapped;
       // Apps and games hide the timer labels.
       if(table_data.equals("apps") || table_data.equals("games")){
       TextView timerOffer = view.findViewById(R.id.timerOffer);
       timerOffer.setVisibility(View.GONE);
       time_view.setVisibility(View.GONE);
       }

       // CPA and video offers show installs as a view count with an eye icon; all other categories
       // show it as an install count.
       if (table_data.equals("cpas")){
           img_install_veiw.setBackgroundResource(R.drawable.ic_action_remove_red_eye);
           title_install_veiw.setText(Items.get(position).installs+" view");
       }
       else if (table_data.equals("vedios")){
           img_install_veiw.setBackgroundResource(R.drawable.ic_action_remove_red_eye);
          title_install_veiw.setText(Items.get(position).installs+" view");
         }
         else {
         img_install_veiw.setBackgroundResource(R.drawable.ic_action_file_download);
         title_install_veiw.setText(Items.get(position).installs+" install");
         }
        //condation color offer and time
        boolean noPackageName = Items.get(position).PackageN.length() < 3 ;
        // Later checks overwrite earlier ones: installs 0 gives red, 1 or 2 gives yellow, 3 or
        // more green; with a two-letter PackageN, TimeView 300 and installs 5 the colour goes red,
        // then yellow, then green.
        if((noPackageName & Items.get(position).TimeView >299)||Items.get(position).installs==0){
           color_t.setBackgroundResource(R.drawable.red_color);

        }
            if(Items.get(position).installs>=1) {
                color_t.setBackgroundResource(R.drawable.yelow_color);
            }
            if(Items.get(position).installs>=3) {
                color_t.setBackgroundResource(R.drawable.green_color);
            }
            return view;
        }
}
}
