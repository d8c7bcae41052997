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
    EditText num, pass1;
    ProgressDialog progressDialog;
    String meter;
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
        num = (EditText)findViewById(R.id.editText2);
        pass1 = (EditText)findViewById(R.id.editText3);
        proceed=(TextView)findViewById(R.id.proceed);
        checkBox=(CheckBox)findViewById(R.id.savelogindata);
        user=num.getText().toString().trim();

        sharedPreferences = getSharedPreferences("logindata", Context.MODE_PRIVATE);
        editPreferences = sharedPreferences.edit();
        savelogin = sharedPreferences.getBoolean("checkboxstate", false);

        if (savelogin) {
            savelogin = sharedPreferences.getBoolean("checkboxstate", true);

            String user = sharedPreferences.getString("email", null);
            String pass = sharedPreferences.getString("pass", null);
            checkBox.setChecked(true);

            num.setText(user.toString());
            pass1.setText(pass.toString());
        }

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = num.getText().toString().trim();
                String pass = pass1.getText().toString().trim();


                try{

                    if (TextUtils.isEmpty(email)) {
                        num.setError("Require!");
                        Toast.makeText(getApplicationContext(), "Please! Fill the Email Field..!!", Toast.LENGTH_SHORT).show();

                    }
                    else if (TextUtils.isEmpty(pass)) {

                        pass1.setError("Require!");
                        Toast.makeText(getApplicationContext(), "Please! Fill the Password Field..!!", Toast.LENGTH_SHORT).show();

                    }

                    else if (checkBox.isChecked()) {

                        editPreferences.putBoolean("checkboxstate", true);
                        editPreferences.putString("email", email.toString());
                        editPreferences.putString("pass", pass.toString());

                        editPreferences.commit();

                        valid(email,pass);
                    }

                    else {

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
        Intent intent = new Intent(this,icard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public void valid(String x,String z) {

        if (isNetworkAvailable()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(true);
            progressDialog.show();
            meter = x;
            try {

                HttpSourceRequest httpRequest = new HttpSourceRequest(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        super.handleMessage(msg);
                        String ack = msg.obj.toString();
                        if (ack.equals("1"))
                        {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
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
                            Toast.makeText(getApplicationContext(),"Welcome "+meter,Toast.LENGTH_LONG).show();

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
                },"http://api.library.example/PECLIB/reciverrequest.php?loginuser="+URLEncoder.encode(x, "UTF-8")+"&loginpass="+URLEncoder.encode(z, "UTF-8"));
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


    /* To check if the Interent Connection Present or not*/
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
