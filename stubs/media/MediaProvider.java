/*
 * Stand-in for the device's media provider (authority "media"). It serves the picture file named
 * by the image id from its context's files folder, and keeps the ids it was asked for, in order;
 * the SDK decodes and scales the picture itself.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaProvider extends ContentProvider {
    public final List<Long> askedIds = new CopyOnWriteArrayList<Long>();

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        String id = uri.getLastPathSegment();
        askedIds.add(Long.valueOf(id));
        File picture = new File(getContext().getFilesDir(), id);
        if (!picture.exists()) {
            throw new FileNotFoundException(id);
        }
        return new AssetFileDescriptor(
                ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
