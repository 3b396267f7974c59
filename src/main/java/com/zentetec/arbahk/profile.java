/*
 * Shows the signed-in user's profile header and a fixed menu, and sends each menu row to another
 * screen. onCreate takes the user data from the launching Intent, reads the saved email and
 * password from preferences, and builds rows by pairing each listProfileTitle string with the icon
 * at the same index of ArrayProfileIcon. The click handler switches on the row position, so the
 * order of that string array decides which action each row starts.
 */
package com.zentetec.arbahk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class profile extends AppCompatActivity {
  ListView listveiw;
  String emailSign;
  String fullName;
  int point = 0;
  int user_id;
  String code_referal;
  String CheckReferal;
  String referallN;
  String log;
  String emailLogIn;
  String passwordLogIn;
  TextView title_point;
  String key;
  arrayList  arraylist = new arrayList ();
  /**
   * Indexed in step with listProfileTitle, so it needs at least as many entries as that array.
   */
  int [] ArrayProfileIcon = arraylist.ArrayProfileIcon;
       @Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.ac_profile);
           Intent intent = getIntent();
           user_id = intent.getIntExtra("user_id",0);
           emailSign = intent.getStringExtra("emailSign");
           fullName = intent.getStringExtra("fullName");
           point = intent.getIntExtra("point",0);
           code_referal = intent.getStringExtra("code_referal");
           CheckReferal = intent.getStringExtra("CheckReferal");
           referallN = intent.getStringExtra("referallN");
           log = intent.getStringExtra("log");
           key = intent.getStringExtra("key");
           intent.getBooleanExtra("vip",false);
           LoadSating();
            //avatar
            TextView logoAvatar = findViewById(R.id.logoAvatar);
            TextView nameAvatar = findViewById(R.id.nameAvatar);
            TextView emailAvatar = findViewById(R.id.emailAvatar);
            title_point = findViewById(R.id.point);
            title_point.setText(getString(R.string.point)+" "+point);
            nameAvatar.setText(fullName);
            emailAvatar.setText(emailSign);
            // The first letter of fullName serves as the avatar, which needs a non-empty name.
            logoAvatar.setText(fullName.charAt(0)+"");
            //listveiw profile
        listveiw = findViewById(R.id.lisview);
        String [] listProfileTitle = getResources().getStringArray(R.array.listProfileTitle);
        ArrayList<ListItem> items = new ArrayList<>();
        for (int i = 0; i<=listProfileTitle.length-1; i++ ){
            items.add(new ListItem(ArrayProfileIcon[i],listProfileTitle[i]));
        }
        AdapterOffers adapterOffers = new AdapterOffers(items);
        listveiw.setAdapter(adapterOffers);
        listveiw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions follow the string array order: 0 back, 1 and 2 the history screen with his
            // set to log or order, 3 about, 4 support, 5 privacy, 6 log out, 7 the store page.
            switch (position){
                case 0:
                onBackPressed();
                break;
                case 1:
                //history member
                Intent history =  new Intent(profile.this,history.class);
                history.putExtra("user_id",user_id);
                history.putExtra("his","log");
                history.putExtra("key",key);
                startActivity(history);
                break;
                case 2:
                //history order
                Intent history_order =  new Intent(profile.this,history.class);
                history_order.putExtra("user_id",user_id);
                history_order.putExtra("his","order");
                history_order.putExtra("key",key);
                startActivity(history_order);
                break;
                case 3:
                Intent about = new Intent(profile.this,web.class);
                about.putExtra("web","about");
                about.putExtra("key",key);
                startActivity(about);
                break;
                case 4:
                // The support URL carries the URL-encoded saved email and the current point total
                // as query parameters, while the encoded saved password goes into a separate post
                // extra as key=value.
                String site_suport = getString(R.string.site)+getString(R.string.ic_countact)+"?email="+Uri.encode(emailLogIn)+"&point="+point;
                Intent suport = new Intent(profile.this,web.class);
                suport.putExtra("web","suport");
                suport.putExtra("site",site_suport);
                suport.putExtra("post", "key=" + Uri.encode(passwordLogIn));
                startActivity(suport);
                break;
                case 5:
                Intent privacy = new Intent(profile.this,web.class);
                privacy.putExtra("web","private");
                privacy.putExtra("key",key);
                startActivity(privacy);
                break;
                case 6:
                // Writes homeTheme before opening the login screen; finish removes the profile
                // from the back stack.
                SaveSating ();
                //log out
                Intent activity_Login = new Intent(profile.this,Activity_Login.class);
                startActivity(activity_Login);
                finish();
                break;
                case 7:
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.zentetec.arbahk");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                profile.this.startActivity(intent);
                break;
            }
            }
        });
                     }




    public void btn_Back(View view){
        onBackPressed();
    }

    /**
     * Only homeTheme is written; the saved email and password are left as they are.
     */
    public void SaveSating (){
        SharedPreferences savechange  = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        SharedPreferences.Editor editor = savechange.edit();
        editor.putString("homeTheme","homeTop");
        editor.apply();
    }

    /**
     * Reads the same Rsavechange file that offers_view uses, with "0" when a value is missing.
     */
    public void LoadSating (){
        SharedPreferences savechange = getSharedPreferences("Rsavechange", MODE_PRIVATE);
        emailLogIn = savechange.getString("emailLogIn", "0");
        passwordLogIn = savechange.getString("passwordLogIn", "0");
    }

    class AdapterOffers extends BaseAdapter {
        ArrayList<ListItem> Items = new ArrayList<>();

        AdapterOffers(ArrayList<ListItem> Items){
            this.Items = Items;
        }
        @Override
        public int getCount() {
            return Items.size();        }
        @Override
        public Object getItem(int position) {
            return Items.get(position).title_o;        }
        @Override
        public long getItemId(int position) {
            return position;        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a fresh item_profile view showing the icon as its background and the
            // title as its text.
            View view = getLayoutInflater().inflate(R.layout.item_profile,null);
                 TextView icon_profile = view.findViewById(R.id.icon_profile);
                 TextView title_profile = view.findViewById(R.id.title_profile);
            icon_profile.setBackgroundResource(Items.get(position).img);
            title_profile.setText(Items.get(position).title_o);
            return view;
        }
    }
}
