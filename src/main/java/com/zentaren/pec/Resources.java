/*
 * Shows a menu of online resource categories. Tapping one of five rows opens MainDownload with a
 * "key" extra naming the category, but only when a network is present; otherwise a toast asks the
 * user to check the connection. onCreate sets a custom action bar title and the up arrow, and the
 * up arrow is routed through onBackPressed so both ways out share one path.
 */
package com.zentaren.pec;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Resources extends AppCompatActivity {
    TextView title;
    /**
     * Rows top0..top4 map to the keys Raw, Routine, Question, Note and Book, in that order.
     */
    LinearLayout top0,top1,top2,top3,top4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources);
        // DISPLAY_SHOW_CUSTOM replaces the default title with the titlebar layout set on the next
        // line.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.titlebar);
        // action_bar_title is looked up after setCustomView, because that view exists only once
        // the custom layout is attached.
        title = (TextView) this.findViewById(R.id.action_bar_title);
        title.setText("Online Resources");
        // Shows the up arrow; its clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        top0 = (LinearLayout) findViewById(R.id.top0);
        top0.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // This first row's toast uses Toast.LENGTH_LONG, while the
                                        // other four rows use LENGTH_SHORT.
                                        if (!isNetworkAvailable()) {
                                            Toast toast = Toast.makeText(Resources.this, "Please! Check Your Internet Connection.", Toast.LENGTH_LONG);
                                            toast.show();
                                        } else {

                                            Intent intent = new Intent(Resources.this, MainDownload.class);
                                            // The key string is the only thing that differs
                                            // between the five rows' intents.
                                            intent.putExtra("key","Raw");
                                            startActivity(intent);

                                            // Called right after startActivity so that the slide
                                            // animation replaces the default transition for this
                                            // launch.
                                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                                        }

                                    }
                                }
        );


        top1 = (LinearLayout) findViewById(R.id.top1);

        top1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (!isNetworkAvailable()) {
                                            Toast toast = Toast.makeText(Resources.this, "Please! Check Your Internet Connection.", Toast.LENGTH_SHORT);
                                            toast.show();
                                        } else {

                                            Intent intent = new Intent(Resources.this, MainDownload.class);
                                            // Same pattern as the first row, with the key
                                            // "Routine".
                                            intent.putExtra("key","Routine");
                                            startActivity(intent);

                                            overridePendingTransition(R.anim.left_in, R.anim.left_out);


                                        }

                                    }
                                }
        );
        top2 = (LinearLayout) findViewById(R.id.top2);

        top2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (!isNetworkAvailable()) {
                                            Toast toast = Toast.makeText(Resources.this, "Please! Check Your Internet Connection.", Toast.LENGTH_SHORT);
                                            toast.show();
                                        } else {

                                            Intent intent = new Intent(Resources.this, MainDownload.class);
                                            intent.putExtra("key","Question");
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.left_in, R.anim.left_out);

                                        }

                                    }
                                }
        );

        top3 = (LinearLayout) findViewById(R.id.top3);

        top3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (!isNetworkAvailable()) {
                                            Toast toast = Toast.makeText(Resources.this, "Please! Check Your Internet Connection.", Toast.LENGTH_SHORT);
                                            toast.show();
                                        } else {

                                            Intent intent = new Intent(Resources.this, MainDownload.class);
                                            // Same pattern again, with the key "Note".
                                            intent.putExtra("key","Note");
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.left_in, R.anim.left_out);

                                        }

                                    }
                                }
        );

        top4 = (LinearLayout) findViewById(R.id.top4);

        top4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (!isNetworkAvailable()) {
                                            Toast toast = Toast.makeText(Resources.this, "Please! Check Your Internet Connection.", Toast.LENGTH_SHORT);
                                            toast.show();
                                        } else {

                                            Intent intent = new Intent(Resources.this, MainDownload.class);
                                            intent.putExtra("key","Book");
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                                        }

                                    }
                                }
        );
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any non-null active network counts as available, whether or not it is connected; the
        // check runs again on each tap.
        return activeNetworkInfo != null;
    }
    @Override
    public void onBackPressed() {


        // Only the platform FragmentManager's back stack is checked. If it holds entries, the top
        // one is popped and the activity stays open; otherwise the default back handling runs.
        if(getFragmentManager().getBackStackEntryCount()>0)
        {
            getFragmentManager().popBackStack();
        }
        else
        {
            super.onBackPressed();
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {



        // Only the home item is handled here; returning true marks it consumed, and any other item
        // falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                //return the previous page
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
