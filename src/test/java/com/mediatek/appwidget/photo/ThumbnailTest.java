package com.mediatek.appwidget.photo;

import static launcher.HomeScreen.place;
import static launcher.HomeScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import launcher.GalleryView;
import launcher.HomeScreen;
import media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The service's worker is made once per JVM and tells the widgets of its first service's
 * application; surefire runs each test class in a JVM of its own, and this class holds one test.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

    @Test
    public void requestedThumbnailsAreMadeNewestFirstThenWidgetsAreToldDecodeOver() throws Exception {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        picture(1);
        picture(2);
        picture(3);
        ServiceController<PhotoService> service = Robolectric.buildService(PhotoService.class,
                new Intent().putExtra("responseEvent", 112).putExtra("origIds", new long[] {1, 2, 3}))
                .create();
        HomeScreen.awaitWorker();
        int widget = place();

        service.startCommand(0, 1);
        awaitAsked(media, 3);

        assertEquals(Arrays.asList(3L, 2L, 1L), media.askedIds);
        assertTrue(((GalleryView) view(widget, R.id.photogallery)).decodeOver);
    }

    /** Writes a small picture for that image id where the media provider stand-in reads it. */
    static void picture(long id) throws Exception {
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png",
                new File(RuntimeEnvironment.getApplication().getFilesDir(), String.valueOf(id)));
    }

    /** Waits until the media provider was asked that often and the worker waits again. */
    static void awaitAsked(MediaProvider media, int count) throws Exception {
        for (int tries = 0; media.askedIds.size() < count && tries < 1000; tries++) {
            Thread.sleep(10);
        }
        HomeScreen.awaitWorker();
    }
}
