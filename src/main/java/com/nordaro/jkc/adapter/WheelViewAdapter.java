package com.nordaro.jkc.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for supplying a wheel view's items. getItem and getEmptyItem may reuse convertView and
 * may return null.
 */
public interface WheelViewAdapter {
	/**
	 * 获取可见项集合长度
	 *
	 * @return 可见项集合长度
	 */
	int getItemsCount();

	/**
	 * 获取指定索引下的项
	 *
	 * @param index 给定索引
	 * @param convertView 可复用的项视图
	 *
	 * @param parent View层次结构中的父类对象
	 * @return 可见项或为null
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * 获取空项。
	 *
	 * @param convertView 可复用的空项视图
	 * @param parent View层次结构中的父类对象
	 * @return 空项或为null
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 设置数据集合的监控者
	 *
	 * @param observer 要注册的监控者 {@link DataSetObserver}
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销数据集合的监控者
	 *
	 * @param observer 要注销的监控者 {@link DataSetObserver}
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
