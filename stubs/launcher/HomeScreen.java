/*
 * The start: plays the home screen and the picture picker for one widget under Robolectric, and
 * no more. It places a widget, configures it, answers the picker with the album and sort order
 * given on the command line, runs the service command that the answer sends, and prints what the
 * widget's gallery then holds. It asserts nothing and stays out of the default test run:
 *   mvn -B -q test -Dtest=HomeScreen -Dbucket=<bucket id> -Dascending=<true|false>
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mediatek.appwidget.photo.PhotoService;
import com.mediatek.appwidget.photo.PhotoWidgetConfigure;
import com.mediatek.appwidget.photo.PhotoWidgetProvider;
import com.mediatek.appwidget.photo.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int widget = place();

        Activity configure = Robolectric.buildActivity(PhotoWidgetConfigure.class,
                new Intent(app, PhotoWidgetConfigure.class)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).create().get();
        shadowOf(configure).receiveResult(shadowOf(configure).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent()
                        .putExtra("bucketId", System.getProperty("bucket"))
                        .putExtra("mSortAscending", Boolean.getBoolean("ascending")));

        startService(shadowOf(app).getNextStartedService());

        GalleryView gallery = view(widget, R.id.photogallery);
        System.out.println("widget " + widget + ": bucket " + gallery.bucketId
                + ", sort ascending " + gallery.sortAscending);
    }

    /** Places a widget, as the home screen does when the user adds one. */
    public static int place() {
        return home().createWidget(PhotoWidgetProvider.class, R.layout.photoalbum);
    }

    private static ShadowAppWidgetManager home() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** The view of that widget under that id, as the home screen shows it. */
    public static <T extends View> T view(int widget, int id) {
        return home().getViewFor(widget).findViewById(id);
    }

    /** Taps a view of the widget and delivers what the tap sends. */
    public static void click(int widget, int id) {
        view(widget, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the service, lets its worker end its pass, then hands it the command. */
    public static void startService(Intent command) throws Exception {
        ServiceController<PhotoService> service =
                Robolectric.buildService(PhotoService.class, command).create();
        awaitWorker();
        service.startCommand(0, 1);
    }

    /**
     * Waits until the service's thumbnail worker, which updates the widgets from its own thread,
     * waits for work again.
     */
    public static void awaitWorker() throws Exception {
        Field field = PhotoService.class.getDeclaredField("mCreateThumbnailThread");
        field.setAccessible(true);
        Thread worker = (Thread) field.get(null);
        for (int tries = 0; worker.getState() != Thread.State.WAITING; tries++) {
            if (tries == 1000) {
                throw new IllegalStateException("the worker does not wait");
            }
            Thread.sleep(10);
        }
    }
}
