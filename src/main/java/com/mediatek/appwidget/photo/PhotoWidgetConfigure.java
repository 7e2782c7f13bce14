package com.mediatek.appwidget.photo;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

/**
 * Configure activity of the widget: starts the photo picker and passes the
 * chosen bucket id and sort order on to PhotoService.
 */
public class PhotoWidgetConfigure extends Activity {
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries the widget id.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    static final int REQUEST_GET_PHOTO = 2;

    /**
     * Reads the widget id and starts the photo picker.
     * 
     * @param icicle
     */
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // do nothing if invalid id.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // A canceled result makes the host drop the widget being added.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // start the photo picker
        try {
            // The picker is reached through an action string. Any failure to start it shows a toast
            // and finishes with the default result, RESULT_CANCELED.
            Intent action = new Intent("android.appwidget.action.GET_PARAMS");
            action.putExtra("fromAppWidgetConfigure", true);
            action.setType("image/*");

            startActivityForResult(action, REQUEST_GET_PHOTO);
        } catch (Exception e) {
            Context context = getApplicationContext();
            Toast.makeText(context, context.getString(R.string.start_intent_error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Handle the activity result
     * 
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any non-OK result, or a missing widget id, is reported to the host as canceled.
        if (resultCode != RESULT_OK || mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            resultCode = RESULT_CANCELED;
        }

        // pass along the widget id extra
        Intent result = new Intent();
        // The host expects the widget id back in the result extras.
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(resultCode, result);

        if (resultCode == RESULT_OK && mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // responseEvent SET_PHOTOS_RESULT routes this to setPhotosResultOperator, which saves
            // the bucket and sort order and then updates the widget.
            Intent i = new Intent("android.appwidget.action.START_PHOTO_SERVICE");
            Context context = getApplicationContext();
            i.setPackage(context.getPackageName());
            i.putExtra("responseEvent", PhotoService.SET_PHOTOS_RESULT);
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            i.putExtra("bucketId", intent.getStringExtra("bucketId"));
            i.putExtra("mSortAscending", intent.getBooleanExtra("mSortAscending", false));
            context.startService(i);
        }
        finish();
    }
}
