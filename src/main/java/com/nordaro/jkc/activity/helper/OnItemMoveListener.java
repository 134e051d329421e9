package com.nordaro.jkc.activity.helper;

/**
 * Implementers swap their backing data when a dragged item changes position.
 */
public interface OnItemMoveListener {
    /**
     * item 移动时，交换数据位置
     *
     * @param fromPosition 起始位置
     * @param toPosition   移动到位置
     */
    void onItemMove(int fromPosition, int toPosition);
}
