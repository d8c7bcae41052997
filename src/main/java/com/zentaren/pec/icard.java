/*
 * Registers an account: the submit button checks that the email and password are non-empty after
 * trimming, then sends both URL-encoded as query parameters on HttpSourceRequest's thread. The
 * main-thread handler reads the plain-text answer and toasts pending, already registered, or an
 * error.
 */
package com.zentaren.pec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

/* Registration: the library server adds the user as pending. */
public class icard extends AppCompatActivity {
    EditText regemail, regpass;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icard);
        regemail = (EditText) findViewById(R.id.regemail);
        regpass = (EditText) findViewById(R.id.regpass);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed values are both the ones checked and the ones sent, so surrounding
                // spaces never reach the server.
                String email = regemail.getText().toString().trim();
                String pass = regpass.getText().toString().trim();

                // The email is checked first, so with both fields empty only the email error
                // shows.
                if (TextUtils.isEmpty(email)) {
                    regemail.setError("Require!");
                    Toast.makeText(getApplicationContext(), "Please! Fill the Email Field..!!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pass)) {
                    regpass.setError("Require!");
                    Toast.makeText(getApplicationContext(), "Please! Fill the Password Field..!!", Toast.LENGTH_SHORT).show();
                } else {
                    register(email, pass);
                }
            }
        });
    }

    public void register(String email, String pass) {

        // With no active network nothing is sent and only a toast appears.
        if (isNetworkAvailable()) {
            try {
                // The request starts its own thread in its constructor, so no reference to it is
                // kept.
                new HttpSourceRequest(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // A failed request arrives as "", which matches neither answer and leads
                        // to the error toast.
                        String ack = msg.obj.toString();
                        if (ack.equals("pending")) {
                            Toast.makeText(getApplicationContext(), "Registered! It's on Pending...", Toast.LENGTH_LONG).show();
                        } else if (ack.equals("exists")) {
                            Toast.makeText(getApplicationContext(), "This Email is already Registered!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Oops! Something Wrongs.", Toast.LENGTH_LONG).show();
                        }
                    }
                }, MainDownload.JSON_URL + "reguser=" + URLEncoder.encode(email, "UTF-8") + "&regpass=" + URLEncoder.encode(pass, "UTF-8"));
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(this, "Oops! Check your Internet Connection.", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
