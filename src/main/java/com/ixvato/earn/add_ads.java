/*
 * Menu screen for choosing what kind of offer to create. It reads user_id and point from the
 * launching intent and shows the balance. Each of the four add buttons needs at least 100 points;
 * it then opens add_offers with the same user_id and point plus a category tag ("app", "game",
 * "vedio" or "cpa"), and closes itself with RESULT_CANCELED. Two other buttons open web addresses
 * built from string resources.
 */
package com.ixvato.earn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class add_ads extends AppCompatActivity {


    int point = 0;
    String table_data;
    int user_id;
    TextView point_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_ads);
        // get intent extras
        Intent intent = getIntent();
        user_id = intent.getIntExtra("user_id", 0);
        // Both extras default to 0 when absent, so a launch without "point" always fails the
        // 100-point check.
        point = intent.getIntExtra("point", 0);
        table_data = intent.getStringExtra("table_data");

        // print points
        point_txt = findViewById(R.id.point);
        point_txt.setText(point + " Points");

    }

    public void add_apps(View view) {
        // A balance of 99 only shows a toast; 100 or more opens the offer form. The same check
        // repeats in each add handler.
        if (point<100){
            Toast.makeText(this ,"تحتاج الى 100 نقطة على الاقل " ,Toast.LENGTH_SHORT).show();
        }else {
            // go to add offer page
            Intent i = new Intent(add_ads.this, add_offers.class);
            // send perameters to add offer page
            i.putExtra("user_id", user_id);
            i.putExtra("point", point);
            // The tag must match the spellings add_offers compares against in its visibility
            // checks and spinner switch.
            i.putExtra("table_data", "app");

            startActivity(i);
            // Set before finish so an activity that started this one for a result receives a
            // cancel code, not success.
            setResult(RESULT_CANCELED);

            finish();
        }

    }

    public void add_games(View view) {
        if (point<100){
            Toast.makeText(this ,"تحتاج الى 100 نقطة على الاقل " ,Toast.LENGTH_SHORT).show();
        }else {
            Intent i = new Intent(add_ads.this, add_offers.class);
            // send perameters to add offer page
            i.putExtra("user_id", user_id);
            i.putExtra("point", point);
            i.putExtra("table_data", "game");

            startActivity(i);
            setResult(RESULT_CANCELED);

            finish();
        }

    }

    public void add_vedios(View view) {
        if (point<100){
            Toast.makeText(this ,"تحتاج الى 100 نقطة على الاقل " ,Toast.LENGTH_SHORT).show();
        }else {
            Intent i = new Intent(add_ads.this, add_offers.class);
            // send perameters to add offer page
            i.putExtra("user_id", user_id);
            i.putExtra("point", point);
            // "vedio" is kept with this spelling because add_offers tests for exactly this string.
            i.putExtra("table_data", "vedio");

            startActivity(i);
            setResult(RESULT_CANCELED);

            finish();
        }

    }

    public void add_offers_cpa(View view) {
        if (point<100){
            Toast.makeText(this ,"تحتاج الى 100 نقطة على الاقل " ,Toast.LENGTH_SHORT).show();
        }else {
            Intent i = new Intent(add_ads.this, add_offers.class);
            // send perameters to add offer page
            i.putExtra("user_id", user_id);
            i.putExtra("point", point);
            i.putExtra("table_data", "cpa");

            startActivity(i);
            setResult(RESULT_CANCELED);

            finish();
        }

    }

    public void add_points(View view) {

        // The resource text is parsed as a URI; ACTION_VIEW lets the system choose the app that
        // opens it.
        Uri uri1 = Uri.parse(getString(R.string.ic_countact));
        Intent i1 = new Intent(Intent.ACTION_VIEW, uri1);
        startActivity(i1);
    }

    public void btn_Back(View view) {
        onBackPressed();
    }

    public void show_offers(View view) {
        // The address is the site resource followed by the show_offers resource, joined with no
        // separator.
        Uri uri1 = Uri.parse(getString(R.string.site) + getString(R.string.show_offers));
        Intent i1 = new Intent(Intent.ACTION_VIEW, uri1);
        startActivity(i1);
    }


}
