package com.nordaro.jkc.activity.helper;

/**
 * on viewholder drag
 * selected or release
 */
public interface OnDragVHListener {
    /**
     * item被选中时触发
     */
    void onItemSelected();


    /**
     * item完成拖拽移动时触发
     */
    void onItemFinish();
}
