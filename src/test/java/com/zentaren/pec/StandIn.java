/*
 * Test helpers that parse a JSON fixture file and look up entries in its named arrays, plus a
 * polling loop that drives the Robolectric main looper until a caller-supplied condition holds.
 * Lookups reread and reparse the file on every call, so there is no shared state.
 */
package com.zentaren.pec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

/* What the stand-in server answers from (stubs/library_data.json), and waiting for its answers. */
class StandIn {

    static JSONObject data() throws Exception {
        // The path is relative to the test's working directory, so tests must run from the project
        // root.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/library_data.json")), "UTF-8"));
    }

    static JSONArray list(String name) throws Exception {
        return data().getJSONArray(name);
    }

    static JSONObject find(String list, String key, String value) throws Exception {
        JSONArray items = list(list);
        for (int i = 0; i < items.length(); i++) {
            // Returns the first match; getString throws if an item lacks the key.
            if (items.getJSONObject(i).getString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        // Throwing AssertionError makes a missing fixture entry fail the test directly.
        throw new AssertionError("no " + key + " " + value + " in " + list);
    }

    /* Runs the main looper until the request's answer has been handled. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // There are at most 200 rounds, each about 25 ms of real sleep plus looper idling, so
        // roughly 5 s pass before failing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            // Real sleeping gives background threads time to post their results to the looper.
            Thread.sleep(25);
        }
        fail("the stand-in server's answer did not arrive");
    }
}
