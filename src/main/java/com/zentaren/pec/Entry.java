/*
 * Login screen that checks the entered email and password, can remember them, and sends them to
 * the server to decide which screen opens next. onCreate fills in both fields from the "logindata"
 * preferences when the remembered-login flag is set. The proceed click rejects an empty email
 * first, then an empty password. Otherwise it either stores both values with the flag or clears
 * every saved value, and only then calls valid. valid checks connectivity, shows a progress dialog
 * and issues the request; its handler maps the reply string to the admin page, the user page, or a
 * toast.
 */
package com.zentaren.pec;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

public class Entry extends AppCompatActivity {
    EditText emailText, passText;
    ProgressDialog progressDialog;
    /**
     * Email of the login attempt in progress; the reply handler in valid reads it for the welcome
     * toast after the answer arrives.
     */
    String loginEmail;
    RelativeLayout entrydata;
    TextView title;
    TextView proceed;
    CheckBox checkBox;
    String user;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editPreferences;
    Boolean savelogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        entrydata=(RelativeLayout) findViewById(R.id.entrydata);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in);
        entrydata.startAnimation(anim);
        emailText = (EditText)findViewById(R.id.editText2);
        passText = (EditText)findViewById(R.id.editText3);
        proceed=(TextView)findViewById(R.id.proceed);
        checkBox=(CheckBox)findViewById(R.id.savelogindata);
        user=emailText.getText().toString().trim();

        // Private preference file that onCreate reads and the proceed click writes or clears; the
        // one editor created here is reused for every click.
        sharedPreferences = getSharedPreferences("logindata", Context.MODE_PRIVATE);
        editPreferences = sharedPreferences.edit();
        savelogin = sharedPreferences.getBoolean("checkboxstate", false);

        // The flag, email and password are written together in one commit below, so when the flag
        // is true both strings are expected to be present for the prefill.
        if (savelogin) {
            savelogin = sharedPreferences.getBoolean("checkboxstate", true);

            String user = sharedPreferences.getString("email", null);
            String pass = sharedPreferences.getString("pass", null);
            checkBox.setChecked(true);

            emailText.setText(user.toString());
            passText.setText(pass.toString());
        }

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input of only spaces counts as empty and is rejected
                // by the checks below.
                String email = emailText.getText().toString().trim();
                String pass = passText.getText().toString().trim();


                try{

                    if (TextUtils.isEmpty(email)) {
                        emailText.setError("Require!");
                        Toast.makeText(getApplicationContext(), "Please! Fill the Email Field..!!", Toast.LENGTH_SHORT).show();

                    }
                    else if (TextUtils.isEmpty(pass)) {

                        passText.setError("Require!");
                        Toast.makeText(getApplicationContext(), "Please! Fill the Password Field..!!", Toast.LENGTH_SHORT).show();

                    }

                    else if (checkBox.isChecked()) {

                        // Credentials are saved before the server answers, so they stay remembered
                        // even when this login attempt then fails.
                        editPreferences.putBoolean("checkboxstate", true);
                        editPreferences.putString("email", email);
                        editPreferences.putString("pass", pass);

                        // commit writes synchronously, so the next launch sees these values even
                        // if the app exits right after.
                        editPreferences.commit();

                        valid(email,pass);
                    }

                    else {

                        // An unchecked box wipes the whole preference file, flag included, so the
                        // next onCreate leaves both fields empty.
                        editPreferences.clear();
                        editPreferences.commit();

                        valid(email,pass);
                    }
                }catch (Exception e){

                }


            }
        });


    }

    public void Register(View view)
    {
        // Opens the icard activity without finishing this one, so back returns here; the slide
        // transition matches the one used after login.
        Intent intent = new Intent(this,icard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public void valid(String email,String pass) {

        // With no active network no request is made and only a toast is shown.
        if (isNetworkAvailable()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            // The user can cancel the dialog while the reply handler still runs later, which is
            // why every branch checks isShowing before dismissing.
            progressDialog.setCancelable(true);
            progressDialog.show();
            loginEmail = email;
            try {

                // The Handler is created on the calling UI thread, so handleMessage runs there and
                // may start activities and show toasts. Email and password go as URL-encoded UTF-8
                // query parameters, so an email "a b@c" is sent as "a+b%40c".
                new HttpSourceRequest(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        super.handleMessage(msg);
                        // The reply's string form is matched exactly and case-sensitively against
                        // the server codes below; any other text, including an empty reply, falls
                        // to the generic error toast.
                        String ack = msg.obj.toString();
                        if (ack.equals("1"))
                        {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // finish removes the login screen from the back stack, so back from
                            // the admin or user page does not return here.
                            Intent in = new Intent(Entry.this, AdminPage.class);
                            startActivity(in);
                            Entry.this.finish();
                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            Toast.makeText(getApplicationContext(),"Welcome Admin",Toast.LENGTH_LONG).show();

                        } else if (ack.equals("valid")) {

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Intent in = new Intent(Entry.this, UserPage.class);
                            startActivity(in);
                            Entry.this.finish();
                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            Toast.makeText(getApplicationContext(),"Welcome "+loginEmail,Toast.LENGTH_LONG).show();

                        }
                        else if(ack.equals("pending"))
                        {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(getApplicationContext(),"It's on Pending...",Toast.LENGTH_LONG).show();
                        }
                        else if(ack.equals("invalid"))
                        {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(getApplicationContext(),"Plz! something wrong with your email id or pass!!",Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(getApplicationContext(),"Oops! Something Wrongs.",Toast.LENGTH_LONG).show();
                        }

                    }
                },"http://api.library.example/PECLIB/reciverrequest.php?loginuser="+URLEncoder.encode(email, "UTF-8")+"&loginpass="+URLEncoder.encode(pass, "UTF-8"));
            }

            catch (Exception e)
            {

            }
        }

        else
        {
            Toast.makeText(this,"Oops! Check your Internet Connection.",Toast.LENGTH_SHORT).show();
        }

    }


    /* To check if the Internet Connection Present or not*/
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any non-null active network entry counts as available; its connected state is not
        // examined.
        return activeNetworkInfo != null;
    }
}
