/*
 * Stand-in for the home screen's photo gallery view. On a device this is a platform view class
 * that the home screen runs, not part of the widget; here it only keeps what the widget's
 * RemoteViews hand it, for a caller to read.
 */
package launcher;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class GalleryView extends View {
    public boolean sortAscending;
    public int tapSelectAlbumToast;
    public int albumMissingToast;
    public int noStorageToast;
    public String bucketId;
    public volatile boolean decodeOver;
    public boolean settingFrame;

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RemotableViewMethod
    public void initDatas(Bundle bundle) {
        sortAscending = bundle.getBoolean("sortAscending");
        tapSelectAlbumToast = bundle.getInt("tap_select_album");
        albumMissingToast = bundle.getInt("album_missing");
        noStorageToast = bundle.getInt("no_storage");
    }

    @RemotableViewMethod
    public void loadingDatas(String bucketId) {
        this.bucketId = bucketId;
    }

    @RemotableViewMethod
    public void reverseArrayList(boolean sortAscending) {
        this.sortAscending = sortAscending;
    }

    @RemotableViewMethod
    public void getProviderDecodeOver(boolean decodeOver) {
        this.decodeOver = decodeOver;
    }

    @RemotableViewMethod
    public void switchFrame(boolean settingFrame) {
        this.settingFrame = settingFrame;
    }
}
