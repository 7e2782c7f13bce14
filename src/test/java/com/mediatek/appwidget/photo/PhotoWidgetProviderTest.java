/*
 * Tests PhotoWidgetProvider through the events the home screen sends it: placing a widget, tapping
 * its views, and the widget deleted and disabled broadcasts. Placing must wire the click listeners
 * and push the saved sort order, animation flags and toast ids into the widget's views. The
 * setting and back buttons switch the gallery frame and rebuild it from the saved bucket, and the
 * no-image view opens configuration for that widget. Taps and broadcasts take effect only once the
 * main looper is idled, which both click and send do.
 */
package com.mediatek.appwidget.photo;

import static launcher.HomeScreen.click;
import static launcher.HomeScreen.place;
import static launcher.HomeScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import launcher.AnimationCheckBox;
import launcher.GalleryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PhotoPreference prefs = PhotoPreference.getInstance(app);

    @Before
    public void clearSettings() {
        // Keeps buckets from other tests out, so the null bucket check after placing holds.
        prefs.clearBucketIds();
    }

    @Test
    public void placedWidgetGetsClicksAnimationsAndSavedSettings() {
        // The animation flags alternate true and false, so box i is checked exactly when i is
        // even: boxes one and three on, two and four off.
        prefs.saveSortToPrefs(true);
        prefs.saveAnimationOneToPrefs(true);
        prefs.saveAnimationTwoToPrefs(false);
        prefs.saveAnimationThreeToPrefs(true);
        prefs.saveAnimationFourToPrefs(false);

        int widget = place();

        assertTrue(view(widget, R.id.setting_button).hasOnClickListeners());
        assertTrue(view(widget, R.id.noimageview).hasOnClickListeners());
        assertTrue(view(widget, R.id.back_button).hasOnClickListeners());
        int[] boxes = {R.id.animation_one, R.id.animation_two, R.id.animation_three, R.id.animation_four};
        for (int i = 0; i < boxes.length; i++) {
            AnimationCheckBox box = view(widget, boxes[i]);
            assertEquals(i + 1, box.animationNumber);
            assertEquals(i % 2 == 0, box.isChecked());
        }
        assertEquals(R.string.no_animation, ((AnimationCheckBox) view(widget, R.id.animation_one)).toastId);
        GalleryView gallery = view(widget, R.id.photogallery);
        assertTrue(gallery.sortAscending);
        // These toast ids reach the gallery in the Bundle handed to initDatas.
        assertEquals(R.string.tap_select_album, gallery.tapSelectAlbumToast);
        assertEquals(R.string.album_missing, gallery.albumMissingToast);
        assertEquals(R.string.no_storage, gallery.noStorageToast);
        // No bucket was saved for this widget, so none is loaded.
        assertNull(gallery.bucketId);
    }

    @Test
    public void settingButtonSwitchesToSettingsThenRebuilds() {
        int widget = place();
        // Saving after placing means "42" can reach the gallery only through the rebuild the click
        // triggers.
        prefs.saveBucketIdToPrefs(widget, "42");

        click(widget, R.id.setting_button);

        GalleryView gallery = view(widget, R.id.photogallery);
        assertTrue(gallery.settingFrame);
        assertEquals("42", gallery.bucketId);
    }

    @Test
    public void backButtonSwitchesToPhotosThenRebuilds() {
        int widget = place();
        click(widget, R.id.setting_button);
        // Saved only after the switch to settings, so "42" shows the rebuild done by the back tap.
        prefs.saveBucketIdToPrefs(widget, "42");

        click(widget, R.id.back_button);

        GalleryView gallery = view(widget, R.id.photogallery);
        assertFalse(gallery.settingFrame);
        assertEquals("42", gallery.bucketId);
    }

    @Test
    public void noImageViewStartsConfigureForThatWidget() {
        int widget = place();

        click(widget, R.id.noimageview);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoWidgetConfigure.class.getName(), started.getComponent().getClassName());
        assertEquals(widget, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Android needs this flag to start an activity from a context that is not an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void deletedWidgetsLoseOnlyTheirBuckets() {
        prefs.saveSortToPrefs(true);
        // Ids 1 and 2 have no placed widgets; only their saved buckets matter.
        prefs.saveBucketIdToPrefs(1, "a");
        prefs.saveBucketIdToPrefs(2, "b");

        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));

        assertNull(prefs.getBucketIdFromPrefs(1));
        assertEquals("b", prefs.getBucketIdFromPrefs(2));
        // The shared sort order survives the deletion of one widget.
        assertTrue(prefs.getSortAscendingFromPrefs());
    }

    @Test
    public void disablingLastWidgetClearsBucketsAndSortKeepsAnimationsAndStopsService() {
        prefs.saveSortToPrefs(true);
        prefs.saveBucketIdToPrefs(1, "a");
        prefs.saveAnimationOneToPrefs(true);
        // Mixed animation flags show that they are kept as saved, not reset to a default.
        prefs.saveAnimationTwoToPrefs(false);

        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));

        // Disabling must send a broadcast with this action to the application.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                "com.mediatek.appwidget.photo.APPWIDGET_DELETE_MANAGER".equals(intent.getAction())));
        assertNull(prefs.getBucketIdFromPrefs(1));
        assertFalse(prefs.getSortAscendingFromPrefs());
        assertTrue(prefs.getAnimationOneFromPrefs());
        assertFalse(prefs.getAnimationTwoFromPrefs());
        assertEquals(PhotoService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Sends a widget broadcast to the provider, as the home screen does. */
    private void send(Intent intent) {
        app.sendBroadcast(intent.setClass(app, PhotoWidgetProvider.class));
        // The broadcast is queued on the main looper, and idling it delivers the broadcast before
        // the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
