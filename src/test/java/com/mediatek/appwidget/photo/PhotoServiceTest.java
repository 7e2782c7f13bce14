/*
 * Drives PhotoService with command intents, each holding a responseEvent code plus extras, and
 * checks what ends up in PhotoPreference and in the views of widgets placed through HomeScreen.
 * HomeScreen.startService creates the service, waits for its worker thread to idle and then
 * delivers the command, so the assertions can follow straight after it. The thumbnail tests
 * register MediaProvider under the "media" authority and read its askedIds log in request order.
 * They wait through awaitAsked or awaitWorker because that worker runs on its own thread.
 */
package com.mediatek.appwidget.photo;

import static launcher.HomeScreen.place;
import static launcher.HomeScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;

import launcher.AnimationCheckBox;
import launcher.GalleryView;
import launcher.HomeScreen;
import media.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoServiceTest {
    private final PhotoPreference prefs = PhotoPreference.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void clearSettings() {
        // Saved bucket ids left over from another test would let a rebuild show a bucket this test
        // never set.
        prefs.clearBucketIds();
        // All four animation flags start true, so a test that unchecks one, or expects none to
        // change, can tell the difference.
        prefs.saveAnimationOneToPrefs(true);
        prefs.saveAnimationTwoToPrefs(true);
        prefs.saveAnimationThreeToPrefs(true);
        prefs.saveAnimationFourToPrefs(true);
    }

    @Test
    public void uncheckedAnimationIsSavedAndShownOnEveryWidget() throws Exception {
        // Two widgets show that the change reaches each placed widget, not just one.
        int first = place();
        int second = place();

        HomeScreen.startService(animation(3, false));

        assertFalse(prefs.getAnimationThreeFromPrefs());
        assertFalse(((AnimationCheckBox) view(first, R.id.animation_three)).isChecked());
        assertFalse(((AnimationCheckBox) view(second, R.id.animation_three)).isChecked());
    }

    @Test
    public void animationNumberOutsideOneToFourOnlyRebuildsWidgets() throws Exception {
        int widget = place();
        // The bucket is saved after placing, so it reaches the gallery only if the command
        // rebuilds the widget.
        prefs.saveBucketIdToPrefs(widget, "9");

        // Number 5 is outside 1 to 4, so no animation flag may change.
        HomeScreen.startService(animation(5, false));

        assertTrue(prefs.getAnimationOneFromPrefs() && prefs.getAnimationTwoFromPrefs()
                && prefs.getAnimationThreeFromPrefs() && prefs.getAnimationFourFromPrefs());
        // "9" in the gallery proves the rebuild happened even though no setting changed.
        assertEquals("9", gallery(widget).bucketId);
    }

    @Test
    public void changedSortOrderReversesEveryWidgetThenIsSaved() throws Exception {
        int first = place();
        int second = place();

        // No sort order was saved in this test, so true differs from the saved default of false.
        HomeScreen.startService(sort(true));

        assertTrue(gallery(first).sortAscending);
        assertTrue(gallery(second).sortAscending);
        assertTrue(prefs.getSortAscendingFromPrefs());
    }

    @Test
    public void unchangedSortOrderDoesNothing() throws Exception {
        prefs.saveSortToPrefs(true);
        int widget = place();
        prefs.saveBucketIdToPrefs(widget, "9");

        HomeScreen.startService(sort(true));

        // A null bucket shows that no rebuild happened, unlike the out-of-range animation case.
        assertNull(gallery(widget).bucketId);
        assertTrue(prefs.getSortAscendingFromPrefs());
    }

    @Test
    public void idAlreadyWaitingIsQueuedOnceAndNoIdsQueueNothing() throws Exception {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Only id 5 gets a file; for id 6 the provider throws FileNotFoundException but still logs
        // the id.
        ThumbnailTest.picture(5);

        HomeScreen.startService(new Intent().putExtra("responseEvent", 112)
                .putExtra("origIds", new long[] {5, 5, 6}));
        // Two asks cover 5 and 6; the follow-up command carries no origIds and must add nothing.
        ThumbnailTest.awaitAsked(media, 2);
        HomeScreen.startService(new Intent().putExtra("responseEvent", 112));
        HomeScreen.awaitWorker();

        // Ids 5, 5, 6 queue one 5 and one 6, which are asked in reverse order: 6, then 5.
        assertEquals(Arrays.asList(6L, 5L), media.askedIds);
    }

    @Test
    public void idsQueuedWhileTheWorkerTakesOthersAreAllAsked() throws Exception {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        PhotoService service = Robolectric.buildService(PhotoService.class).create().get();
        // The worker's first pass must end before the first command is handed over.
        HomeScreen.awaitWorker();

        service.onStartCommand(thumbnails(0, 1000), 0, 1);
        // The second request comes while the worker is taking the first one's ids.
        for (int tries = 0; media.askedIds.size() < 10 && tries < 1000; tries++) {
            Thread.sleep(1);
        }
        service.onStartCommand(thumbnails(1000, 2000), 0, 2);
        ThumbnailTest.awaitAsked(media, 2000);

        // All ids are distinct, so 2000 distinct entries mean no id from either batch was dropped.
        assertEquals(2000, new HashSet<Long>(media.askedIds).size());
    }

    @Test
    public void unknownCommandOrNoIntentDoesNothing() throws Exception {
        int widget = place();
        prefs.saveBucketIdToPrefs(widget, "9");

        HomeScreen.startService(new Intent().putExtra("responseEvent", 999));
        // The null intent is delivered straight to onStartCommand and must also change nothing.
        Robolectric.buildService(PhotoService.class).create().get().onStartCommand(null, 0, 1);

        assertNull(gallery(widget).bucketId);
        assertFalse(prefs.getSortAscendingFromPrefs());
    }

    private static Intent animation(int number, boolean checked) {
        return new Intent().putExtra("responseEvent", 113).putExtra("animation_number", number)
                .putExtra("check_value", checked);
    }

    private static Intent sort(boolean ascending) {
        return new Intent().putExtra("responseEvent", 111).putExtra("mSortAscending", ascending);
    }

    /**
     * Ids run from `from` to `to - 1`; thumbnails(0, 1000) gives 0 through 999.
     */
    private static Intent thumbnails(long from, long to) {
        long[] ids = new long[(int) (to - from)];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = from + i;
        }
        return new Intent().putExtra("responseEvent", 112).putExtra("origIds", ids);
    }

    private static GalleryView gallery(int widget) {
        return view(widget, R.id.photogallery);
    }
}
