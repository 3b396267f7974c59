/*
 * Shows the withdraw methods fetched from the backend in a grid and turns a confirmed tap into a
 * withdraw order. onCreate reads the balance, w_point and key from the Intent and the login from
 * stored preferences. It fills items from a GET that returns a JSON array and sets the adapter
 * only after parsing, so a tap can only reach rows already in items. A tap opens a confirm dialog
 * whose positive button calls order. order checks the balance locally, sends SendOrderWithdraw
 * and, on success, subtracts the points from the shown balance.
 */
package com.zentetec.arbahk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zentetec.arbahk.connetMysql.SendOrderWithdraw;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Buy_points' twin: the withdraw methods from the backend; a chosen one is ordered when the user has its points
public class list_withdraw extends AppCompatActivity {
    /**
     * Balance label; order rewrites it each time it lowers point.
     */
    TextView point_title;
    /**
     * point is the balance passed in the Intent, lowered here after an accepted order; w_point is
     * a lower bound on an item's points. Both are 0 when their extra is missing.
     */
    int point, w_point;
    View Please;
    /**
     * The login comes from the Rsavechange preferences and falls back to "0" when none was stored;
     * key comes from the Intent and is null when absent.
     */
    String emailLogIn, passwordLogIn, key;
    GridView listView;
    /**
     * The grid adapter and the click handler share this list, so a clicked position indexes the
     * same row that was drawn.
     */
    ArrayList<ListItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_list_withdraw);
        Intent intent = getIntent();
        point = intent.getIntExtra("point", 0);
        w_point = intent.getIntExtra("w_point", 0);
        key = intent.getStringExtra("key");
        SharedPreferences savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        emailLogIn = savechange.getString("emailLogIn", "0");
        passwordLogIn = savechange.getString("passwordLogIn", "0");
        point_title = findViewById(R.id.point_title);
        point_title.setText(point + " Points");
        Please = findViewById(R.id.Please);
        listView = findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ListItem item = items.get(position);
                // The confirm dialog repeats the title, the points and the price; only Confirm
                // leads to order, and Cancel just closes the dialog.
                new AlertDialog.Builder(list_withdraw.this).setTitle(getString(R.string.withdraw))
                        .setMessage(item.title + "\n" + item.min_point + " Points\n" + item.price)
                        .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                order(item);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null).show();
            }
        });
        // The spinner stays up until the GET answers or fails; both paths hide it.
        Please.setVisibility(View.VISIBLE);
        String url = getString(R.string.site) + getString(R.string.list_withdraw);
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Please.setVisibility(View.INVISIBLE);
                try {
                    // Each entry must have id, img, category, points and price. One bad entry
                    // aborts the loop and shows the maintenance toast. Rows parsed before it stay
                    // in items, but no adapter is set, so the grid stays empty.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject product = array.getJSONObject(i);
                        items.add(new ListItem(product.getInt("id"), product.getString("img"),
                                product.getString("category"), product.getInt("points"), product.getString("price")));
                    }
                    // The adapter is set once, after the whole array has parsed.
                    listView.setAdapter(new AdapterWithdraw());
                } catch (JSONException e) {
                    Toast.makeText(list_withdraw.this, getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Please.setVisibility(View.INVISIBLE);
                Toast.makeText(list_withdraw.this, getString(R.string.maintenance), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Runs only after the user confirms. Example: with point 1500, w_point 0 and a 5000-point
     * item, 5000 > 1500 refuses it and the message asks for max(5000, 0) = 5000 points. A
     * 1000-point item passes and is sent.
     */
    void order(final ListItem item) {
        // Both bounds are checked before any request, so a refused item never reaches the backend.
        if (item.min_point > point || item.min_point < w_point) {
            message(getString(R.string.not_enough_points) + " (" + Math.max(item.min_point, w_point) + " Points)");
            return;
        }
        Please.setVisibility(View.VISIBLE);
        // The order text is a line break, the date and time, a dashed line, then a line such as
        // "PayPal : 1000 Points = 1 $", and the login email on the last line.
        String orders = "\n" + new SimpleDateFormat("yyyy/MM/dd  HH:mm").format(new Date()) + "\n--------------\n"
                + item.title + " : " + item.min_point + " Points = " + item.price + "\n" + emailLogIn;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Please.setVisibility(View.INVISIBLE);
                try {
                    // Only a success of true lowers point, and the new balance is computed here
                    // rather than read from the reply: with 1500 points and a 1000-point item the
                    // label becomes 500 Points.
                    if (new JSONObject(response).getBoolean("success")) {
                        point -= item.min_point;
                        point_title.setText(point + " Points");
                        message(getString(R.string.order_sent));
                    } else {
                        // A success of false reuses the not-enough-points text without a count.
                        message(getString(R.string.not_enough_points));
                    }
                } catch (JSONException e) {
                    // Any reply that is not JSON with a boolean success lands here and leaves
                    // point unchanged.
                    Toast.makeText(list_withdraw.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // A new request queue is made for each order, and the password and key travel with it.
        Volley.newRequestQueue(this).add(new SendOrderWithdraw(emailLogIn, passwordLogIn, item.min_point, orders,
                responseListener, this, key));
    }

    /**
     * One OK-only dialog serves every outcome that order reports.
     */
    void message(String text) {
        new AlertDialog.Builder(this).setMessage(text).setNegativeButton(getString(R.string.ok), null).show();
    }

    public void btn_Back(View view) {
        onBackPressed();
    }

    /**
     * Draws one row per entry in items with the item_buy layout.
     */
    class AdapterWithdraw extends ArrayAdapter<ListItem> {
        AdapterWithdraw() {
            super(list_withdraw.this, R.layout.item_buy, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated every time and convertView is ignored, so no row styling
            // carries over. Even positions (0, 2, ...) get the register_button background, and odd
            // positions keep the layout's own.
            View view = getLayoutInflater().inflate(R.layout.item_buy, null);
            if (position % 2 == 0) {
                view.findViewById(R.id.linearColor).setBackgroundResource(R.drawable.register_button);
            }
            ((TextView) view.findViewById(R.id.OfferTitle)).setText(items.get(position).title + "\n" + items.get(position).min_point + " Points");
            ((TextView) view.findViewById(R.id.price)).setText(items.get(position).price);
            return view;
        }
    }
}
