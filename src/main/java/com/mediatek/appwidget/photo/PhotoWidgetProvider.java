/*
 * Handles the widget lifecycle and builds each widget's RemoteViews from PhotoPreference. Each
 * button's click is sent as a broadcast back to this provider, with the widget id and button code
 * packed into the intent's data URI. onReceive unpacks them, then either switches the gallery
 * between photo and settings frames or opens PhotoWidgetConfigure. PhotoService reuses
 * getAppWidgetIds, buildUpdate and updateWidget to push its own changes. Deleting widgets removes
 * their bucket ids, and removing the last widget also resets the preferences and stops
 * PhotoService.
 */
package com.mediatek.appwidget.photo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

public class PhotoWidgetProvider extends AppWidgetProvider {

    private final static String ACTION_DELETE_MANAGER = "com.mediatek.appwidget.photo.APPWIDGET_DELETE_MANAGER";

    Handler mHandler = new Handler();
    public static boolean mSlideShowPlay;

    /**
     * Button codes are packed as widgetId * 100 + code, so each code must stay between 0 and 99 to
     * decode correctly.
     */
    private static final int SETTING_BOTTON = 96;
    private static final int SET_PHOTO_BUTTON = 97;
    private static final int BACK_BUTTON = 99;

    /**
     * Passed to each animation view through setAnimationNumber; PhotoService switches on the same
     * values when a check box changes.
     */
    final static int ANIMATION_ONE = 1;
    final static int ANIMATION_TWO = 2;
    final static int ANIMATION_THREE = 3;
    final static int ANIMATION_FOUR = 4;

    /**
     * Rebuilds every requested widget from the stored preferences, so each one shows its saved
     * album and settings.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);    
        
        for (int appWidgetId : appWidgetIds) {           
            RemoteViews views = buildUpdate(context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } 
    }

    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
    
    /**
     * Removes only the bucket keys of the deleted widgets; the shared sort and animation flags
     * stay for the widgets that remain.
     */
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        //Clear bucketIds of deleted widgets
        PhotoPreference.getInstance(context).deleteAppWidgetIdsFromPrefs(appWidgetIds);
    }

    /**
     * Runs when the last widget is removed: it broadcasts ACTION_DELETE_MANAGER, resets the
     * preferences except the animation flags, and stops PhotoService, ignoring any failure to stop
     * it.
     */
    public void onDisabled(Context context) {
        Intent intent = new Intent(ACTION_DELETE_MANAGER);
        context.sendBroadcast(intent);
        super.onDisabled(context);
        
        // if delete all widget, clear all bucket ids
        PhotoPreference.getInstance(context).clearBucketIds();
        
        //stop the service
        try {
            context.stopService(new Intent(context, PhotoService.class));
        } catch (Exception e) {
            // do nothing
        }

    }

    /**
     * get appwidget ids according to the item
     */
    public static int[] getAppWidgetIds(Context context) {
        // Get all ids
        AppWidgetManager am = AppWidgetManager.getInstance(context);
        // Ids of every widget bound to this provider's component; callers loop over them to update
        // all widgets.
        int[] appWidgetIds = am
                .getAppWidgetIds(new ComponentName(context, PhotoWidgetProvider.class));
        return appWidgetIds;
    }

    /**
     * update photoalbum views and provide with settings.
     * 
     * @param context
     * @param appWidgetId
     * @return
     */
    static RemoteViews buildUpdate(Context context, int appWidgetId) {
        // Each call builds a complete view set from the current preferences, so any update sent
        // with it restores the click handlers, check states and album data together.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.photoalbum);

        // setting button
        views.setOnClickPendingIntent(R.id.setting_button,
                getLauchPendingIntent(context, appWidgetId, SETTING_BOTTON));

        // "no image exists in this album" button
        views.setOnClickPendingIntent(R.id.noimageview,
                getLauchPendingIntent(context, appWidgetId, SET_PHOTO_BUTTON));

        // back to photo button
        views.setOnClickPendingIntent(R.id.back_button,
                getLauchPendingIntent(context, appWidgetId, BACK_BUTTON));

        // animation one
        views.setInt(R.id.animation_one, "setAnimationNumber", ANIMATION_ONE);
        views.setBoolean(R.id.animation_one, "setPhotoCheck",
                PhotoPreference.getInstance(context).getAnimationOneFromPrefs());

        // animation two
        views.setInt(R.id.animation_two, "setAnimationNumber", ANIMATION_TWO);
        views.setBoolean(R.id.animation_two, "setPhotoCheck",
                PhotoPreference.getInstance(context).getAnimationTwoFromPrefs());

        // animation three
        views.setInt(R.id.animation_three, "setAnimationNumber", ANIMATION_THREE);
        views.setBoolean(R.id.animation_three, "setPhotoCheck",
                PhotoPreference.getInstance(context).getAnimationThreeFromPrefs());

        // animation four
        views.setInt(R.id.animation_four, "setAnimationNumber", ANIMATION_FOUR);
        views.setBoolean(R.id.animation_four, "setPhotoCheck",
                PhotoPreference.getInstance(context).getAnimationFourFromPrefs());

        // set null animation toast show.
        views.setInt(R.id.animation_one, "setToastShow", R.string.no_animation);

        // get sort from Preferences
        Bundle bundle = new Bundle();
        // The sort flag and the toast string ids reach the gallery view in a single bundle through
        // initDatas.
        bundle.putBoolean("sortAscending", PhotoPreference.getInstance(context).getSortAscendingFromPrefs());
        // tap to select album toast
        bundle.putInt("tap_select_album", R.string.tap_select_album);
        // album missing toast
        bundle.putInt("album_missing", R.string.album_missing);
        // no storage toast
        bundle.putInt("no_storage", R.string.no_storage);
        views.setBundle(R.id.photogallery, "initDatas", bundle);

        // get bucketId from Preferences
        String bucketId = PhotoPreference.getInstance(context).getBucketIdFromPrefs(appWidgetId);

        // The bucket id is null for a widget with no chosen album and is passed on unchanged.
        views.setString(R.id.photogallery, "loadingDatas", bucketId);

        return views;
    }

    /**
     * return PendingIntent
     */
    private static PendingIntent getLauchPendingIntent(Context context, int appWidgetId, int buttonId) {        
        Intent intent = new Intent();
        intent.setClass(context, PhotoWidgetProvider.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // Now store the action in a custom URI format.
        Uri data = Uri.parse("custom:" + (appWidgetId * 100 + buttonId));
        intent.setData(data);
        // Request code and flags are the same for every button, so only the distinct data URIs
        // keep the PendingIntents of different buttons and widgets apart, because data takes part
        // in intent matching.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0 /* no requestCode */, intent, 0 /* no flags */);
        return pi;
    }

    /**
     * Register action according to button
     */
    public void onReceive(Context context, Intent intent) {
        // super handles the standard widget broadcasts; only intents carrying CATEGORY_ALTERNATIVE
        // are button clicks from getLauchPendingIntent.
        super.onReceive(context, intent);

        if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            Uri data = intent.getData();
            // For "custom:1296" the scheme-specific part is "1296".
            int buttonId = Integer.parseInt(data.getSchemeSpecificPart());

            // 1296 / 100 gives widget 12, and 1296 - 1200 leaves 96, which selects SETTING_BOTTON.
            int appWidgetId = buttonId / 100;
            switch (buttonId - appWidgetId * 100) {
                case SETTING_BOTTON:
                    changToSettingFrame(context, appWidgetId);
                    break;

                case SET_PHOTO_BUTTON:
                    setPhotosOperator(context, appWidgetId);
                    break;

                case BACK_BUTTON:
                    backToPhoto(context, appWidgetId);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * change to setting frame interface when click setting button.
     * 
     * @param context
     * @param appWidgetId
     */
    private void changToSettingFrame(Context context, int appWidgetId) {
        // A partial view set that carries only the frame switch.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.photoalbum);

        views.setBoolean(R.id.photogallery, "switchFrame", true);
        updateWidget(views, context, appWidgetId);

        // The full set follows so that the views the widget keeps again carry the click intents,
        // animation flags and album data.
        views = PhotoWidgetProvider.buildUpdate(context, appWidgetId);
        updateWidget(views, context, appWidgetId);
    }

    /**
     * back to photo when click ok or cancel button on the setting interface
     * 
     * @param context
     * @param appWidgetId
     */
    private void backToPhoto(Context context, int appWidgetId) {
        // Same two-step update as changToSettingFrame, with switchFrame set to false.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.photoalbum);

        views.setBoolean(R.id.photogallery, "switchFrame", false);
        updateWidget(views, context, appWidgetId);

        views = PhotoWidgetProvider.buildUpdate(context, appWidgetId);
        updateWidget(views, context, appWidgetId);
    }

    /**
     * Set photos or change photos operation
     * 
     * @param context
     * @param appWidgetId
     */
    private void setPhotosOperator(Context context, int appWidgetId) {
        Intent i = new Intent();
        i.setClass(context, PhotoWidgetConfigure.class);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // NEW_TASK is required because a receiver's Context is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Update the widget
     * 
     * @param views
     * @param context
     * @param appWidgetId
     */
    static void updateWidget(RemoteViews views, Context context, int appWidgetId) {
        // updateAppWidget replaces the widget's views with this set; PhotoService also calls this
        // helper.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
