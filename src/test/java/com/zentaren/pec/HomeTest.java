/*
 * Checks navigation from the two home screens and from the Resources tiles, reading each launch
 * from the activity's recorded started intents.
 */
package com.zentaren.pec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void bothHomesOpenResourcesAndTheNoticeBoard() {
        // AdminPage is tested with the same clicks because it inherits every button from UserPage.
        for (Class<? extends UserPage> home : new Class[]{UserPage.class, AdminPage.class}) {
            UserPage page = Robolectric.buildActivity(home).setup().get();
            page.resources.performClick();
            // started consumes the intent, so the next check sees only the notices launch.
            assertEquals(Resources.class.getName(), EntryTest.started(page).getComponent().getClassName());
            page.notices.performClick();
            assertEquals(NoticePage.class.getName(), EntryTest.started(page).getComponent().getClassName());
        }
    }

    @Test
    public void eachTileOpensItsCategory() {
        Resources resources = Robolectric.buildActivity(Resources.class).setup().get();
        int[] tiles = {R.id.top0, R.id.top1, R.id.top2, R.id.top3, R.id.top4};
        // Matched by index to tiles: top0 must open MainDownload with key Raw, and top4 with key
        // Book.
        String[] keys = {"Raw", "Routine", "Question", "Note", "Book"};
        for (int i = 0; i < tiles.length; i++) {
            resources.findViewById(tiles[i]).performClick();
            Intent intent = EntryTest.started(resources);
            assertEquals(MainDownload.class.getName(), intent.getComponent().getClassName());
            assertEquals(keys[i], intent.getStringExtra("key"));
        }

        EntryTest.offline(resources);
        // When offline, a tile only toasts and must start nothing.
        resources.findViewById(R.id.top4).performClick();
        assertEquals("Please! Check Your Internet Connection.", ShadowToast.getTextOfLatestToast());
        assertNull(EntryTest.started(resources));

        // Selecting the home (up) item must finish Resources.
        shadowOf(resources).clickMenuItem(android.R.id.home);
        assertTrue(resources.isFinishing());
    }
}
