/*
 * Shows a ranked list of users fetched from the server as a JSON array. The point total and the
 * signed-in email come from the launching intent. The point total is shown at the top, and
 * AdapterUsers uses the email to mark the user's own row. onCreate calls LoadAllDatabaseUsers
 * once; it fills items, builds the adapter only after every element has parsed, and then shows the
 * user count.
 */
package com.zentetec.arbahk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class top_members extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Built at load time from the site and list_top_user string resources.
     */
    private static String URL_PRODUCTS = null;
    String emailLogIn , key;
    int point = 0;
    View Please;
    ListView listviesTopUsers;
    TextView titleOffer;
    AdapterUsers adapterUsers;
    ArrayList<ListItem>items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_top_members);

        Intent intent = getIntent();
        // Defaults to 0 when the launcher sends no point value.
        point = intent.getIntExtra("point",0);
        emailLogIn = intent.getStringExtra("emailLogIn");
        emailLogIn = intent.getStringExtra("emailLogIn");

        //point
        TextView text = findViewById(R.id.point);
        text.setText(point + " Points");
        titleOffer =  findViewById(R.id.titleOffer);
        listviesTopUsers =  findViewById(R.id.listviesTopUsers);
        Please = findViewById(R.id.Please);

        LoadAllDatabaseUsers();
    }
    public void LoadAllDatabaseUsers() {
        URL_PRODUCTS = getResources().getString(R.string.site)+ getResources().getString(R.string.list_top_user);
        Please.setVisibility(View.VISIBLE);
        // A fresh list on each call, so a repeated load replaces the rows instead of adding to
        // them.
        items = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Each element must have name_user, email_user, an integer point_user and
                        // country_user. One bad element throws before the adapter is set, so no
                        // rows are shown.
                        try {
                            //converting the string to json array object
                            JSONArray array = new JSONArray(response);
                            //traversing through all the object
                            for (int i = 0; i < array.length(); i++) {
                                //getting product object from json array
                                JSONObject product = array.getJSONObject(i);

                                //adding the product to product list
                                items.add(new ListItem(product.getString("name_user"),
                                        product.getString("email_user"),
                                        product.getInt("point_user"),
                                        product.getString("country_user")));
                            }
                            adapterUsers = new AdapterUsers(items);
                            listviesTopUsers.setAdapter(adapterUsers);
                            Please.setVisibility(View.INVISIBLE);
                            // The title shows how many elements the server returned.
                            titleOffer.setText(array.length()+" Users ");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Please.setVisibility(View.INVISIBLE);
                            Toast.makeText(top_members.this, "catsh", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure hides the progress view and leaves the list
                        // empty.
                        Please.setVisibility(View.INVISIBLE);
                        Toast.makeText(top_members.this, "error", Toast.LENGTH_SHORT).show();
                    }
                });
        //creating request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        //adding the string request to request queue
        requestQueue.add(stringRequest);
    }
    /**
     * Shows rows in server order; a row's rank is its position plus one, so the first element is
     * shown as 1.
     */
    class AdapterUsers extends BaseAdapter{
        ArrayList<ListItem> Items = new ArrayList<>();
        AdapterUsers(ArrayList<ListItem>items){
            Items = items;
        }
        @Override
        public int getCount() {
            return Items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the user's name string rather than the ListItem.
            return Items.get(i).name_user;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call; the recycled view passed in is ignored.
            view = inflater.inflate(R.layout.item_top_users, null);
            TextView nember_user = view.findViewById(R.id.nember_user);
            TextView img_user = view.findViewById(R.id.img_user);
            TextView name_user = view.findViewById(R.id.name_user);
            TextView email_user = view.findViewById(R.id.email_user);
            TextView point_user = view.findViewById(R.id.point_user);
            TextView country_user = view.findViewById(R.id.country_user);
            LinearLayout linearColor =  findViewById(R.id.linearColor);
            //setData
            nember_user.setText( (position+1)+"" );
            // Uses the first character of the name as the avatar text, so name_user must not be
            // empty.
            img_user.setText(Items.get(position).name_user.charAt(0)+"");
            name_user.setText(Items.get(position).name_user);
            email_user.setText(Items.get(position).email_user);
            point_user.setText("+"+Items.get(position).point_user + " Points");
            country_user.setText(Items.get(position).country_user);
            //change color for the user account
            if (emailLogIn.equals(Items.get(position).email_user)){
                img_user.setBackgroundResource(R.drawable.item_vip);
            }
            return view;

        }
    }
    public void btn_Back(View v){
        // Goes back to the previous screen.
        onBackPressed();
    }
}
