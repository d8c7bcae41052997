/*
 * Home screen with two buttons: one opens Resources and the other opens NoticePage, each with the
 * left-slide transition; AdminPage inherits it unchanged.
 */
package com.zentaren.pec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/* The home after login: Online Resources and the notice board. */
public class UserPage extends AppCompatActivity {
    Button resources, notices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views with the ids resources and notices, or findViewById
        // returns null and setOnClickListener fails.
        setContentView(R.layout.activity_user_page);
        resources = (Button) findViewById(R.id.resources);
        resources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserPage.this, Resources.class));
                // Must follow startActivity to replace the default animation of that launch.
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
        notices = (Button) findViewById(R.id.notices);
        notices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserPage.this, NoticePage.class));
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });
    }
}
