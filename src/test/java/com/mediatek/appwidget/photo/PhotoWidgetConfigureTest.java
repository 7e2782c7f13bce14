/*
 * Tests PhotoWidgetConfigure as the home screen opens it for a widget id. On create it must start
 * an image picker, end at once when no widget id is given, or show a toast when the picker cannot
 * start. The picker's answer is fed back through ShadowActivity.receiveResult. An OK answer sends
 * a PhotoService command that saves and shows the album, and a cancel saves nothing.
 * configure(widget) builds and creates the activity with that id.
 */
package com.mediatek.appwidget.photo;

import static launcher.HomeScreen.place;
import static launcher.HomeScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import launcher.GalleryView;
import launcher.HomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoWidgetConfigureTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PhotoPreference prefs = PhotoPreference.getInstance(app);

    @Before
    public void clearSettings() {
        // Clears saved buckets so the null bucket checks hold.
        prefs.clearBucketIds();
    }

    @Test
    public void configuringWidgetOpensPicturePicker() {
        // Creating the activity is enough to start the picker, which is then read back from the
        // shadow.
        Intent picker = shadowOf(configure(7)).getNextStartedActivity();

        assertEquals("android.appwidget.action.GET_PARAMS", picker.getAction());
        assertEquals("image/*", picker.getType());
        assertTrue(picker.getBooleanExtra("fromAppWidgetConfigure", false));
    }

    @Test
    public void noWidgetIdOrPickerThatCannotStartEndsThere() {
        // With no intent extras there is no widget id.
        Activity noWidget = Robolectric.buildActivity(PhotoWidgetConfigure.class).create().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noWidget).getResultCode());
        assertTrue(noWidget.isFinishing());
        assertNull(shadowOf(noWidget).getNextStartedActivity());

        // With activity checking on, Robolectric refuses to start an activity that nothing
        // installed resolves, so the picker cannot start.
        shadowOf(app).checkActivities(true);
        // Widget 7 is never placed, because only the toast is checked.
        configure(7);
        assertEquals(app.getString(R.string.start_intent_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedAlbumIsSavedAndShownOnWidget() throws Exception {
        int widget = place();
        ShadowActivity configure = shadowOf(configure(widget));

        // The picker answers with bucket "1234" and ascending order.
        configure.receiveResult(configure.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("bucketId", "1234").putExtra("mSortAscending", true));

        assertEquals(Activity.RESULT_OK, configure.getResultCode());
        assertEquals(widget, configure.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The answer is passed on as a service command, and what it saved is checked only after
        // that command runs.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(PhotoService.class.getName(),
                app.getPackageManager().resolveService(command, 0).serviceInfo.name);
        HomeScreen.startService(command);
        assertEquals("1234", prefs.getBucketIdFromPrefs(widget));
        assertTrue(prefs.getSortAscendingFromPrefs());
        assertEquals("1234", ((GalleryView) view(widget, R.id.photogallery)).bucketId);
    }

    @Test
    public void cancelledPickerSavesNothing() {
        int widget = place();
        ShadowActivity configure = shadowOf(configure(widget));

        configure.receiveResult(configure.getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        assertEquals(Activity.RESULT_CANCELED, configure.getResultCode());
        // Even on cancel, the result names the widget.
        assertEquals(widget, configure.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(prefs.getBucketIdFromPrefs(widget));
    }

    private Activity configure(int widget) {
        return Robolectric.buildActivity(PhotoWidgetConfigure.class,
                new Intent(app, PhotoWidgetConfigure.class)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).create().get();
    }
}
