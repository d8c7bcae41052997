/*
 * Exercises the resource list for each category, its title search, the tap that opens the details
 * page, and the download that writes a file, comparing what is shown with the resources records
 * read through StandIn. Each list is opened with a key extra and awaited until every expected row
 * is laid out. Rows are matched to records by position, so the list must keep the records' order.
 */
package com.zentaren.pec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/* A tall screen, so that every row of a category is laid out. */
@Config(qualifiers = "h1024dp")
@RunWith(RobolectricTestRunner.class)
public class MainDownloadTest {

    /**
     * Keeps the records of one category in their original order, which the row checks rely on.
     */
    static List<JSONObject> resources(String category) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = StandIn.list("resources");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("category").equals(category)) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }

    static MainDownload open(String category) throws Exception {
        MainDownload list = Robolectric.buildActivity(MainDownload.class,
                new Intent().putExtra("key", category)).setup().get();
        int count = resources(category).size();
        // getChildCount counts only laid-out rows, which is why the tall-screen config is needed
        // for this wait to end.
        StandIn.await(() -> list.recyclerView.getChildCount() == count);
        return list;
    }

    static Intent tap(MainDownload list, int row) {
        View child = list.recyclerView.getChildAt(row);
        // Touches the centre of the row, so the point lies inside it whatever its size.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 10 ms after the down at the same point counts as a single tap, not a long press.
        list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Returns null when the tap started nothing.
        return EntryTest.started(list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachCategoryListsItsResourcesWithTheirIcons() throws Exception {
        // Maps a filetype to the drawable its row must show; any other type falls back to
        // resourcespng.
        Map<String, Integer> icons = new HashMap<>();
        icons.put("zip", R.drawable.zip);
        icons.put("jpg", R.drawable.jped);
        icons.put("jpeg", R.drawable.jped);
        icons.put("ppt", R.drawable.ppt);
        icons.put("xls", R.drawable.excel);
        icons.put("xlsx", R.drawable.excel);
        icons.put("doc", R.drawable.word);
        icons.put("docx", R.drawable.word);
        icons.put("rar", R.drawable.rar);
        icons.put("txt", R.drawable.text);
        for (String category : new String[]{"Raw", "Routine", "Question", "Note", "Book"}) {
            MainDownload list = open(category);
            List<JSONObject> expected = resources(category);
            for (int i = 0; i < expected.size(); i++) {
                View row = list.recyclerView.getChildAt(i);
                JSONObject resource = expected.get(i);
                assertEquals(resource.getString("title"), text(row, R.id.txtFileTitle));
                // Only the form of the size is checked, e.g. "12 KB".
                assertTrue(text(row, R.id.txtFileSize).matches("\\d+ KB"));
                assertEquals("uploadedby: " + resource.getString("uploadedby"), text(row, R.id.txtUploadedby));
                int icon = icons.getOrDefault(resource.getString("filetype"), R.drawable.resourcespng);
                ImageView image = (ImageView) row.findViewById(R.id.resource_image);
                // The filetype is the assertion message, naming the record whose icon differs.
                assertEquals(resource.getString("filetype"), icon, shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void searchFiltersByTitleAndTheTappedRowOpens() throws Exception {
        MainDownload list = open("Note");
        SearchView search = (SearchView) list.findViewById(R.id.action_search);
        // The query is upper case, so the filter must ignore case to match Network Slides.
        search.setQuery("SLIDES", false);
        StandIn.await(() -> list.recyclerView.getChildCount() == 1);
        assertEquals("Network Slides", text(list.recyclerView.getChildAt(0), R.id.txtFileTitle));

        Intent details = tap(list, 0);
        assertEquals(download.class.getName(), details.getComponent().getClassName());
        // The details intent must carry the record's id as d_id, which the download button sends.
        assertEquals(StandIn.find("resources", "title", "Network Slides").getString("id"), details.getStringExtra("d_id"));
    }

    @Test
    public void downloadSavesTheResourceBytes() throws Exception {
        List<JSONObject> notes = resources("Note");
        MainDownload list = open("Note");
        // Taps the last Note row, which the tall screen keeps laid out.
        Intent details = tap(list, notes.size() - 1);
        JSONObject resource = notes.get(notes.size() - 1);
        download page = Robolectric.buildActivity(download.class, details).setup().get();
        assertTrue(page.details.getText().toString().contains("title: " + resource.getString("title")));

        page.downloadbutton.performClick();
        // valueOf guards against a null latest toast while the download is still running.
        StandIn.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved to "));
        File saved = new File(page.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                resource.getString("title") + "." + resource.getString("filetype"));
        assertEquals("Saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        // The saved file must hold exactly the UTF-8 bytes of the record's content.
        assertArrayEquals(resource.getString("content").getBytes("UTF-8"), Files.readAllBytes(saved.toPath()));

        // Going offline after the first download checks that the button then only toasts.
        EntryTest.offline(page);
        page.downloadbutton.performClick();
        assertEquals("Please! Check Your Internet Connection.", ShadowToast.getTextOfLatestToast());
    }
}
