/*
 * Keeps the widget's settings in the app's default SharedPreferences: one shared sort flag, four
 * animation on/off flags, and one album bucket id per widget under a key built from the widget id.
 * getInstance hands out one shared object, and the preferences handle is a static field that is
 * set once, so every caller reads and writes the same store. Every save uses commit, so the value
 * is written before the method returns. clearBucketIds wipes the store but keeps the animation
 * flags.
 */
package com.mediatek.appwidget.photo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PhotoPreference {
    private static PhotoPreference mPhotoPreference;
    /**
     * Static, so every instance shares it; it is set only while still null, so the Context from
     * the first constructor call picks the store for good.
     */
    private static SharedPreferences mPrefs;
    
    /**
     * Synchronized so that two callers racing on the first access still get a single instance.
     */
    public static synchronized PhotoPreference getInstance(Context context) {
        if(mPhotoPreference == null){
            mPhotoPreference = new PhotoPreference(context);
        }
        return mPhotoPreference;
    }
    
    public PhotoPreference(Context context){
        if(mPrefs == null){
            mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }
    
    public void saveSortToPrefs(Boolean sortFlag) {
        mPrefs.edit()
            .putBoolean("ascending", sortFlag)
            .commit();
    }
    
    public boolean getSortAscendingFromPrefs() {
        // False when the flag was never saved, and again after clearBucketIds, since that method
        // does not restore it.
        return mPrefs.getBoolean("ascending", false);
    }
    
    public void saveAnimationOneToPrefs(Boolean flag) {
        mPrefs.edit()
            .putBoolean("AnimationOne", flag)
            .commit();
    }
    public void saveAnimationTwoToPrefs(Boolean flag) {
        mPrefs.edit()
            .putBoolean("AnimationTwo", flag)
            .commit();
    }
    public void saveAnimationThreeToPrefs(Boolean flag) {
        mPrefs.edit()
            .putBoolean("AnimationThree", flag)
            .commit();
    }
    public void saveAnimationFourToPrefs(Boolean flag) {
        mPrefs.edit()
            .putBoolean("AnimationFour", flag)
            .commit();
    }
    
    public boolean getAnimationOneFromPrefs() {
        // The animation flags default to true, so all four are on until one is saved as false.
        return mPrefs.getBoolean("AnimationOne", true);
    }
    public boolean getAnimationTwoFromPrefs() {
        return mPrefs.getBoolean("AnimationTwo", true);
    }
    public boolean getAnimationThreeFromPrefs() {
        return mPrefs.getBoolean("AnimationThree", true);
    }
    public boolean getAnimationFourFromPrefs() {
        return mPrefs.getBoolean("AnimationFour", true);
    }
    
    public void saveBucketIdToPrefs(int appWidgetId, String bucketId) {
        // The key is the widget id joined to ":BucketId", so widget 7 uses "7:BucketId"; the get
        // and delete methods build the same key and must stay in step with this one.
        String keyValue = String.valueOf(appWidgetId + ":BucketId");
        mPrefs.edit()
            .putString(keyValue, bucketId)
            .commit();
    }
    
    public String getBucketIdFromPrefs(int appWidgetId) {
        String keyValue = String.valueOf(appWidgetId + ":BucketId");
        // Null when no album has been chosen for this widget.
        return mPrefs.getString(keyValue, null);
    }
    
    public void deleteAppWidgetIdFromPrefs(int appWidgetId) {
        String keyValue = String.valueOf(appWidgetId + ":BucketId");
        mPrefs.edit()
            .remove(keyValue)
            .commit();
    }
    
    public void deleteAppWidgetIdsFromPrefs(int[] appWidgetIds) {
        
        for (int appWidgetId : appWidgetIds) {
            deleteAppWidgetIdFromPrefs(appWidgetId);
        }
    }
    
    /**
     * clear() removes every key, including the sort flag and all bucket ids. The four animation
     * flags are read beforehand and written back afterwards, so only they survive.
     */
    public void clearBucketIds() {
         //get animation settings 
        boolean one = mPrefs.getBoolean("AnimationOne",true);
        boolean two = mPrefs.getBoolean("AnimationTwo",true);
        boolean three = mPrefs.getBoolean("AnimationThree",true);
        boolean four = mPrefs.getBoolean("AnimationFour",true);
        
        //clear all data
        mPrefs.edit().clear().commit();                  
        
        //put animation settings
        mPrefs.edit().putBoolean("AnimationOne", one).commit();
        mPrefs.edit().putBoolean("AnimationTwo", two).commit();
        mPrefs.edit().putBoolean("AnimationThree", three).commit();
        mPrefs.edit().putBoolean("AnimationFour", four).commit();
    }
}
