package com.mediatek.appwidget.photo;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.LinkedList;

/**
 * Background service that handles commands from the widget and its configure
 * activity, and decodes requested thumbnails on a worker thread.
 */
public class PhotoService extends Service {

    private static final boolean LOGBUG = false;

    private static final String TAG = "photoalbum";

    final static int SET_PHOTOS_RESULT = 105;
    private final static int PICTURE_SORT_CHANGE = 111;
    private final static int NOTIFY_MEDIA_CREATE_BITMAP = 112;
    private final static int ON_CHECKED_CHANGED = 113;

    /**
     * These are static, so one worker thread, lock and queue are shared by every instance of the
     * service. The thread is created only when none exists yet.
     */
    private static Thread mCreateThumbnailThread = null;
    private static Object mLock = new Object();
    private static LinkedList<Long> mRequestImageList = new LinkedList<Long>();
    
    public Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
     
        //create photoalbum thread
        if (mCreateThumbnailThread == null) {
            // The worker decodes queued image ids one by one in the background.
            mCreateThumbnailThread = new Thread() {
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    while (true) {
                        // On an empty queue, tell every widget that decoding is over, then sleep
                        // until notifyMediaProvider wakes the thread, unless an id was queued
                        // meanwhile. The continue re-checks the queue after waking.
                        if (mRequestImageList.size() == 0) {
                            try {
                                synchronized (mLock) {
                                    // notify views that decode is over.
                                    notifyViewsDecodeOver();
                                    if (mRequestImageList.size() == 0) {
                                        mLock.wait();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            continue;
                        }
                        Long imageId;
                        synchronized (mLock) {
                            // Takes the last entry, so the most recently queued ids are decoded
                            // first.
                            imageId = mRequestImageList.remove(mRequestImageList.size() - 1);
                        }
                        try {
                            // The call makes the media provider produce the mini thumbnail. The
                            // bitmap itself is not used, so it is recycled at once. The thread id
                            // serves as the group id.
                            Bitmap bitmap = MediaStore.Images.Thumbnails
                                    .getThumbnail(getContentResolver(), imageId,
                                            mCreateThumbnailThread.getId(),
                                            MediaStore.Images.Thumbnails.MINI_KIND, null);
                            if (bitmap != null) {
                                bitmap.recycle();
                            } else {
                                Log.e(TAG, "decode failed! Maybe it is a broken picture.");
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, "decode failed!", ex);
                        }
                    }
                }
            };
            mCreateThumbnailThread.start();
        }
    }

  
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        responseCommand(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Dispatch the command according to the "responseEvent" extra.
     * 
     * @param intent the command intent, may be null
     */
    private void responseCommand(Intent intent) {
        // A null intent leaves -1, and a missing extra gives 0; both fall to default and do
        // nothing.
        int action = -1;
        if (intent != null) {
            action = intent.getIntExtra("responseEvent", 0);
        }

        switch (action) {
            case SET_PHOTOS_RESULT:
                // set photo album when click set photo button.
                setPhotosResultOperator(intent);
                break;

            case PICTURE_SORT_CHANGE:
                // check if picture sort change or not.
                pictureSortChange(intent);
                break;

            case NOTIFY_MEDIA_CREATE_BITMAP:
                // notify media provider to create bitmap.
                notifyMediaProvider(intent);
                break;

            case ON_CHECKED_CHANGED:
                // check check box value.
                animationOnCheckedChanged(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Save the selected bucket and sort order, then update the widget.
     * 
     * @param intent
     */
    private void setPhotosResultOperator(Intent intent) {
        final Context context = getApplicationContext();
        
        // Defaults to -1 when the extra is missing, and the bucket is then saved under
        // "-1:BucketId".
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        String bucketId = intent.getStringExtra("bucketId");
        // The sort order is one global setting shared by all widgets, while the bucket is saved
        // per widget.
        PhotoPreference.getInstance(context).saveSortToPrefs(intent.getBooleanExtra("mSortAscending", false));
        PhotoPreference.getInstance(context).saveBucketIdToPrefs(appWidgetId, bucketId);
        
        RemoteViews views = PhotoWidgetProvider.buildUpdate(getApplicationContext(), appWidgetId);

        views.setString(R.id.photogallery, "loadingDatas", bucketId);
        PhotoWidgetProvider.updateWidget(views, getApplicationContext(), appWidgetId);
    }

    /**
     * Bitmap sort reverse.
     * 
     * @param intent
     */
    private void pictureSortChange(Intent intent) {
        boolean sortFlag = intent.getBooleanExtra("mSortAscending", false);
        
        Context context = getApplicationContext();
        boolean preferenceSortFlag = PhotoPreference.getInstance(context).getSortAscendingFromPrefs();
        // Acts only when the requested order differs from the stored one. The save comes after the
        // loop, so each buildUpdate still carries the previous order in initDatas alongside
        // reverseArrayList.
        if (preferenceSortFlag != sortFlag) {
            int[] appWidgetIds = PhotoWidgetProvider.getAppWidgetIds(context);
            for (int appWidgetId : appWidgetIds) {
                RemoteViews views = PhotoWidgetProvider.buildUpdate(context, appWidgetId);

                views.setBoolean(R.id.photogallery, "reverseArrayList", sortFlag);
                PhotoWidgetProvider.updateWidget(views, context, appWidgetId);
            }
            // save sort setting to preference.
            PhotoPreference.getInstance(context).saveSortToPrefs(sortFlag);
        }
    }

    /**
     * Change animation style works or not to all of digital photo allum widget
     * 
     * @param intent
     */
    private void animationOnCheckedChanged(Intent intent) {
        Context context = getApplicationContext();
        
        // Values 1 to 4 match PhotoWidgetProvider.ANIMATION_*. Any other value rebuilds the
        // widgets without changing a setting.
        int animationValue = intent.getIntExtra("animation_number", 0);
        boolean isChecked = intent.getBooleanExtra("check_value", false);

        // get widget IDs of all widgets from Digital photo album widget
        // provider.
        int[] appWidgetIds = PhotoWidgetProvider.getAppWidgetIds(context);

        // update all animation style of widgets from Digital photo album widget
        // provider.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = PhotoWidgetProvider.buildUpdate(context, appWidgetId);

            // Only the first widget passes the check, because the preference is saved there. Later
            // widgets still get the new value, because buildUpdate reads it from preferences.
            switch (animationValue) {
                case PhotoWidgetProvider.ANIMATION_ONE:
                    // set animation one's work value to widget.
                    if(PhotoPreference.getInstance(context).getAnimationOneFromPrefs() != isChecked){
                        //save animation setting to preference
                        PhotoPreference.getInstance(context).saveAnimationOneToPrefs(isChecked);
                        
                        views.setBoolean(R.id.animation_one, "setPhotoCheck", isChecked);
                    }
                    break;
                case PhotoWidgetProvider.ANIMATION_TWO:
                    // set animation two's work value to widget
                    if(PhotoPreference.getInstance(context).getAnimationTwoFromPrefs() != isChecked){
                        //save animation setting to preference
                        PhotoPreference.getInstance(context).saveAnimationTwoToPrefs(isChecked);
                        
                        views.setBoolean(R.id.animation_two, "setPhotoCheck", isChecked);
                    }
                    break;
                case PhotoWidgetProvider.ANIMATION_THREE:
                    // set animation three's work value to widget.
                    if(PhotoPreference.getInstance(context).getAnimationThreeFromPrefs() != isChecked){
                        //save animation setting to preference
                        PhotoPreference.getInstance(context).saveAnimationThreeToPrefs(isChecked);
                        
                        views.setBoolean(R.id.animation_three, "setPhotoCheck", isChecked);
                    }
                    break;
                
                case PhotoWidgetProvider.ANIMATION_FOUR:
                    // set animation four's work value to widget.
                    if(PhotoPreference.getInstance(context).getAnimationFourFromPrefs() != isChecked){
                        //save animation setting to preference
                        PhotoPreference.getInstance(context).saveAnimationFourToPrefs(isChecked);
                        
                        views.setBoolean(R.id.animation_four, "setPhotoCheck", isChecked);
                    }
                    break;
                default:
                    break;
            }

            PhotoWidgetProvider.updateWidget(views, context, appWidgetId);
        }
    }

    /**
     * notify provider to decode again.
     * 
     * @param intent
     */
    private void notifyMediaProvider(Intent intent) {
        // With no ids nothing is queued and the worker is not woken.
        long[] updateIDs = intent.getLongArrayExtra("origIds");
        if (updateIDs == null) {
            return;
        }
        for (long id : updateIDs) {
            addToRequestImageList(id);
        }
        synchronized (mLock) {
            // Only the worker thread waits on mLock, so a single notify is enough.
            mLock.notify();
        }
    }

    /**
     * Queue an image id for thumbnail decoding unless it is already queued.
     * 
     * @param origId
     */
    private void addToRequestImageList(long origId) {
        // Skips an id that is already waiting. Once the worker has taken it, the same id can be
        // queued again.
        synchronized (mLock) {
            for (Long id : mRequestImageList) {
                if (id.longValue() == origId) {
                    return;
                }
            }

            mRequestImageList.add(Long.valueOf(origId));
        }
    }

    /**
     * Runs on the worker thread each time the queue empties, including its first pass at startup.
     */
    private void notifyViewsDecodeOver() {
        Context context = getApplicationContext();
        // get widget IDs from the device.
        int[] appWidgetIds = PhotoWidgetProvider.getAppWidgetIds(context);

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = PhotoWidgetProvider.buildUpdate(context, appWidgetId);

            views.setBoolean(R.id.photogallery, "getProviderDecodeOver", true);
            PhotoWidgetProvider.updateWidget(views, context, appWidgetId);
        }
    }
}
