/*
 * Provides the ArrayAdapter base for the dropdown list adapters, keeping the inflater and row
 * layout id that subclasses use in getView, plus a ViewHolder for caching a row's TextView.
 */
package com.dorbefen.hktdcfair.view.dropdownlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Inherited by DORBEFENFairCategoryDropdownListAdapter / DORBEFENFairSimpleDropdownListAdapter
 *
 * @param <T>
 */
public abstract class DORBEFENFairAbstractDropdownListAdapter<T> extends ArrayAdapter<T> {
	
	private LayoutInflater mInflater;
	private int mResource;
	
	public DORBEFENFairAbstractDropdownListAdapter(Context context, int resource) {
		super(context, resource);
		
		mInflater = LayoutInflater.from(context);
		mResource = resource;
	}
	
	/**
	 * Passes only the layout to the superclass and then adds each element with addAll, instead of
	 * handing the list itself to ArrayAdapter.
	 */
	public DORBEFENFairAbstractDropdownListAdapter(Context context, int resource, List<T> objects) {
		super(context, resource);
		
		addAll(objects);
		
		mInflater = LayoutInflater.from(context);
		mResource = resource;
	}
	
	protected LayoutInflater getInflater() {
		return mInflater;
	}
	
	protected int getResource() {
		return mResource;
	}
	
	/**
	 * Set as a row view's tag so that a recycled row reuses its looked-up TextView without calling
	 * findViewById again.
	 */
	protected static class ViewHolder {
		TextView textView;
		
		public void setTextViewContent(String text) {
			textView.setText(text);
		}
		
		public TextView getTextView() {
			return textView;
		}
		
		public void setBackground(String text) {
			textView.setText(text);
		}
	}



}
