/*
 * Shows one rewarded video ad as soon as it loads. When the reward callback fires, it adds
 * point_in_vedio to the point total and reports the new total to the server through UpdateMysql.
 * Point values and the key come from the launching intent. The email and password come from the
 * Rsavechange preferences that registration writes. A closed ad, a failed load or a successful
 * update all end by calling onBackPressed, so the screen lasts for a single ad.
 */
package com.zentetec.arbahk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zentetec.arbahk.connetMysql.UpdateMysql;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class watch_vedio extends AppCompatActivity implements RewardedVideoAdListener {

    private RewardedVideoAd mRewardedVideoAd;
    /**
     * The initial key is replaced in onCreate by the intent's "key" extra, which is null when
     * absent.
     */
    String emailLogIn, passwordLogIn,key = "YOUR_KEY";
    /**
     * point_in_vedio is the amount added for each rewarded view; dateWeb, hourWeb and user_id are
     * only read from the intent.
     */
    int point = 0, dateWeb , hourWeb ,point_in_vedio = 0,user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_vedio);

        Intent intent = getIntent();
        user_id = intent.getIntExtra("user_id", 0);
        point = intent.getIntExtra("point", 0);
        point_in_vedio = intent.getIntExtra("point_in_vedio",0);
        dateWeb = intent.getIntExtra("dateWeb", 0);
        hourWeb = intent.getIntExtra("hourWeb", 0);
        key = intent.getStringExtra("key");

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before loading so every ad callback reaches this activity.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // Credentials are loaded before the ad request so they are present by the time onRewarded
        // calls databaseUpdate.
        LoadSating();
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ads_vedio),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // The amount comes from the intent, not from RewardItem. For example, point 40 and
        // point_in_vedio 5 send 45.
        point += point_in_vedio;
        databaseUpdate();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(this, "Video Ad Left Application", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Toast.makeText(this, "Video Ad Closed", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Toast.makeText(this, "Video Ad Failed To Load", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Toast.makeText(this, "Video Ad Loaded", Toast.LENGTH_SHORT).show();
        // The ad is shown as soon as it finishes loading, with no user action.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, "Completed", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onResume() {
        // Passes the activity's resume and pause to the ad so playback follows the activity's
        // lifecycle.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        onBackPressed();
        super.onDestroy();
    }
    public void databaseUpdate(){
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //creat the jason response
                    JSONObject jsonResponse = new JSONObject(response);
                    // success must be a JSON boolean. When it is false, the try-later message is
                    // shown and the screen stays open; a missing field shows "error".
                    boolean success = jsonResponse.getBoolean("success");
                    if (success){
                        Toast.makeText(watch_vedio.this, getString(R.string.Data_updated) + "\nClick the Refresh button", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }else {
                        Toast.makeText(watch_vedio.this, getString(R.string.try_later_hour), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(watch_vedio.this, "error", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Sends both the new total and the increment, the hardware address with "Vdeio" appended,
        // and the tag "point_vedio".
        UpdateMysql updateMysql = new UpdateMysql(emailLogIn
                , passwordLogIn , point ,  point_in_vedio, getMacAddr()+"Vdeio"
                , "point_vedio",responseListener , this , key );
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(updateMysql);
    }//done databaseUpdate

    //LoadSating file edit
    public void LoadSating(){
        //load saved account data
        SharedPreferences savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        // Both values are "0" when registration has never saved credentials.
        emailLogIn = savechange.getString("emailLogIn","0");
        passwordLogIn = savechange.getString("passwordLogIn","0");
    }

    /**
     * Same wlan0 lookup as regester_SMS.getMacAddr: colon-joined two-digit hex bytes, or "" when
     * the interface, its address or the lookup fails.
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
                    String hex=Integer.toHexString(b & 0xFF);
                    if (hex.length() == 1)
                        hex="0".concat(hex);
                    res1.append(hex.concat(":"));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }
}
