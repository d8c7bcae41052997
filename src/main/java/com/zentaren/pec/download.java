/*
 * Shows one resource's details from the launching intent's d_-prefixed extras. On a button press
 * it fetches the resource's bytes by d_id and writes them to a file named from d_title and
 * d_filetype in the app's external Downloads folder. The fetch runs on HttpSourceRequest's thread,
 * and the handler built in fetch gets the result back on the main thread, saves it, and toasts the
 * path or an error.
 */
package com.zentaren.pec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/* A resource's details, and its download into the app's Downloads folder. */
public class download extends AppCompatActivity {
    TextView details;
    Button downloadbutton;
    Handler handler;
    HttpSourceRequest httpSourceRequest;
    /**
     * This order sets the order of the detail lines; each name is read as the extra "d_" + name.
     */
    String[] fields = {"title", "category", "program", "level", "uploadedby", "date", "status", "downloadcount", "filesize", "filetype"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        details = (TextView) findViewById(R.id.details);
        String text = "";
        for (String field : fields) {
            // A missing extra prints as "null"; e.g. the title Network Slides gives the line
            // "title: Network Slides".
            text += field + ": " + getIntent().getStringExtra("d_" + field) + "\n";
        }
        // trim drops the newline after the last field.
        details.setText(text.trim());
        downloadbutton = (Button) findViewById(R.id.downloadbutton);
        downloadbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    fetch(getIntent().getStringExtra("d_id"));
                } else {
                    Toast.makeText(download.this, "Please! Check Your Internet Connection.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void fetch(String id) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                byte[] bytes = msg.getData().getByteArray("bytes");
                try {
                    // The bytes are attached only when the read succeeded, so null means the
                    // request failed.
                    if (bytes == null) {
                        throw new Exception("no answer");
                    }
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                            getIntent().getStringExtra("d_title") + "." + getIntent().getStringExtra("d_filetype"));
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(bytes);
                    out.close();
                    Toast.makeText(getApplicationContext(), "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Oops! Something Wrongs.", Toast.LENGTH_LONG).show();
                }
            }
        };
        httpSourceRequest = new HttpSourceRequest(handler, MainDownload.JSON_URL + "downloadid=" + id);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
