/*
 * Generic row holder for adapters: it inflates a layout once, stores itself in the root view's
 * tag, and caches child views by id so later lookups skip findViewById.
 */
package com.aldenex.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ComViewHolder {

	//存放孩子的集合
	private SparseArray<View> views;

	//LayoutInflater填充好的view
	private View convertView;

	public ComViewHolder(Context context, ViewGroup parent, int layoutId) {

		this.views = new SparseArray<>();
		//用LayoutInflater填充布局
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		//给view设置tag，供以后使用
		convertView.setTag(this);

	}

	/**
	 * 取缓存，没有就创建
	 * @param context
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public static ComViewHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ComViewHolder(context, parent, layoutId);
		} else {
			// The recycled view must have been created by this class, otherwise the cast fails.
			return (ComViewHolder) convertView.getTag();
		}
	}

	/**
	 * 找出孩子
	 * @param viewId
	 * @param <T>
	 * @return
	 */
	public <T extends View> T getView(int viewId) {

		View view = views.get(viewId);

		//如果缓存中找不到这个view，就通过孩子的id找出孩子，并添加到map中
		if (view == null) {
			view = convertView.findViewById(viewId);
			// An id with no matching child is stored as null and so is looked up again on every
			// call.
			views.put(viewId, view);
		}

		return (T) view;
	}

	/**
	 * 返回LayoutInflater填充好的view
	 * @return
	 */
	public View getConvertView() {
		return convertView;
	}
}
