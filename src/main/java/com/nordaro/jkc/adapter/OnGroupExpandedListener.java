package com.nordaro.jkc.adapter;

/**
 * Implemented by whoever wants to know when IndicatorExpandableListAdapter expands a group.
 */
public interface OnGroupExpandedListener {

    /**
     * Group项展开时回调
     * @param groupPosition 展开的Group项的索引位置
     */
    void onGroupExpanded(int groupPosition);
}
