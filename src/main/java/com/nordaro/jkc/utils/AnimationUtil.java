/*
 * Builds the two 500 ms slide animations that move a view down by its own height and back up, for
 * hiding and showing it.
 */
package com.nordaro.jkc.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    private static final String TAG = AnimationUtil.class.getSimpleName();

    public static TranslateAnimation moveToViewBottom() {//从当前位置移动到下方
        // X stays at 0 while Y goes from 0 to 1.0 of the view's own height, so a 200 px tall view
        // ends 200 px lower.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    //从下方移动到原位置
    public static TranslateAnimation moveToViewLocation() {
        // The reverse of moveToViewBottom: Y starts one view height down and ends at 0, the view's
        // laid-out place.
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        return mShowAction;
    }
}
