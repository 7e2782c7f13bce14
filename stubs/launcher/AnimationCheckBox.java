/*
 * Stand-in for the home screen's animation check box. On a device this is a platform view class
 * that the home screen runs, not part of the widget; here it checks itself as it is told and keeps
 * its number and toast id, for a caller to read.
 */
package launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.CheckBox;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class AnimationCheckBox extends CheckBox {
    public int animationNumber;
    public int toastId;

    public AnimationCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RemotableViewMethod
    public void setAnimationNumber(int animationNumber) {
        this.animationNumber = animationNumber;
    }

    @RemotableViewMethod
    public void setPhotoCheck(boolean checked) {
        setChecked(checked);
    }

    @RemotableViewMethod
    public void setToastShow(int toastId) {
        this.toastId = toastId;
    }
}
