/*
 * Drives the login screen and registration through Robolectric against the server data read via
 * StandIn. Each test starts the manifest's launcher activity, fills its fields and clicks, then
 * waits for the expected toast and checks which activity, if any, was started. The helpers started
 * and offline are also used by the other test classes.
 */
package com.zentaren.pec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /* The app's start: the launcher activity that the manifest names. */
    static Entry start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zentaren.pec");
        // Resolves the class at run time so the test follows whichever activity the manifest
        // launches; the cast to Entry fails if that activity is not Entry.
        Class<? extends Activity> activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so its views exist when the
        // caller fills them.
        return (Entry) Robolectric.buildActivity(activity, launcher).setup().get();
    }

    static Entry login(String email, String pass) throws Exception {
        Entry entry = start();
        entry.emailText.setText(email);
        entry.passText.setText(pass);
        // The click alone starts the request; callers wait for its toast because the answer
        // arrives asynchronously.
        entry.proceed.performClick();
        return entry;
    }

    static void awaitToast(String text) throws InterruptedException {
        StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static JSONObject user(String state) throws Exception {
        // Returns the users record whose state field equals the given value, e.g. "admin", "valid"
        // or "pending".
        return StandIn.find("users", "state", state);
    }

    static Intent started(AppCompatActivity activity) {
        // Pops the next recorded start, so each intent is seen once and null means nothing further
        // was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginAnswersOpenTheHomeOrToast() throws Exception {
        Entry entry = login(user("admin").getString("email"), user("admin").getString("password"));
        awaitToast("Welcome Admin");
        assertEquals(AdminPage.class.getName(), started(entry).getComponent().getClassName());

        String email = user("valid").getString("email");
        entry = login(email, user("valid").getString("password"));
        awaitToast("Welcome " + email);
        assertEquals(UserPage.class.getName(), started(entry).getComponent().getClassName());

        entry = login(user("pending").getString("email"), user("pending").getString("password"));
        awaitToast("It's on Pending...");
        // Reuses the valid email so that only the password is wrong.
        entry = login(email, "wrong password");
        awaitToast("Plz! something wrong with your email id or pass!!");
        assertNull(started(entry));
    }

    @Test
    public void emptyFieldOrNoNetworkSendsNothing() throws Exception {
        Entry entry = login("", "secret");
        assertEquals("Please! Fill the Email Field..!!", ShadowToast.getTextOfLatestToast());
        assertEquals("Require!", entry.emailText.getError().toString());
        // A null progressDialog is taken as proof that no request was begun.
        assertNull(entry.progressDialog);

        entry = login("someone@pec.example", "");
        assertEquals("Please! Fill the Password Field..!!", ShadowToast.getTextOfLatestToast());
        assertEquals("Require!", entry.passText.getError().toString());
        assertNull(entry.progressDialog);

        // The offline state must outlast this activity, since the next login starts a fresh one.
        offline(entry);
        entry = login("someone@pec.example", "secret");
        assertEquals("Oops! Check your Internet Connection.", ShadowToast.getTextOfLatestToast());
        assertNull(entry.progressDialog);
    }

    @Test
    public void savedLoginIsFilledInAtTheNextStart() throws Exception {
        String email = user("valid").getString("email");
        Entry entry = start();
        entry.emailText.setText(email);
        entry.passText.setText(user("valid").getString("password"));
        // Checking the box before a successful login is what stores the credentials in the
        // logindata preferences.
        entry.checkBox.setChecked(true);
        entry.proceed.performClick();
        awaitToast("Welcome " + email);

        entry = start();
        assertEquals(email, entry.emailText.getText().toString());
        assertEquals(user("valid").getString("password"), entry.passText.getText().toString());
        // Unchecking the box and logging in again must remove the saved email, so the next start
        // shows empty fields and an unchecked box.
        entry.checkBox.setChecked(false);
        entry.proceed.performClick();
        awaitToast("Welcome " + email);

        SharedPreferences saved = entry.getSharedPreferences("logindata", Context.MODE_PRIVATE);
        assertFalse(saved.contains("email"));
        entry = start();
        assertEquals("", entry.emailText.getText().toString());
        assertFalse(entry.checkBox.isChecked());
    }

    @Test
    public void registrationAddsAPendingUser() throws Exception {
        Entry entry = start();
        entry.findViewById(R.id.register).performClick();
        Intent intent = started(entry);
        icard register = Robolectric.buildActivity(icard.class, intent).setup().get();

        register.regemail.setText("");
        register.regpass.setText("secret");
        register.submit.performClick();
        assertEquals("Please! Fill the Email Field..!!", ShadowToast.getTextOfLatestToast());
        assertEquals("Require!", register.regemail.getError().toString());

        // nanoTime makes the address unique per run, so the first submit meets no earlier account.
        String email = "reader" + System.nanoTime() + "@pec.example";
        register.regemail.setText(email);
        register.submit.performClick();
        awaitToast("Registered! It's on Pending...");
        // The same email sent twice must come back as already registered.
        register.submit.performClick();
        awaitToast("This Email is already Registered!");

        login(email, "secret");
        awaitToast("It's on Pending...");

        offline(register);
        register.submit.performClick();
        assertEquals("Oops! Check your Internet Connection.", ShadowToast.getTextOfLatestToast());
    }

    static void offline(Context context) {
        // A null active network is what the app's isNetworkAvailable checks read as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
