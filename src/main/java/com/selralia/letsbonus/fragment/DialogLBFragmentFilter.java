/*
 * Filter dialog over an expandable list of categories. newInstance passes the adapter and the
 * three listeners in plain fields rather than in arguments, and onCreateView wires them into the
 * list, so the caller's adapter and listeners act directly on the choice. collapseGroup lets the
 * owner close a group while the view exists.
 */
package com.selralia.letsbonus.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.adapter.CategoryAdapter;
import com.selralia.letsbonus.model.ModelCategory;

import java.util.List;

/**
 * The categories of a typology (and their subcategories) to filter its offers by; the listeners
 * of the activity act on the choice.
 */
public class DialogLBFragmentFilter extends DialogFragment {

	private List<ModelCategory> mCategories;
	private CategoryAdapter mAdapter;
	private ExpandableListView.OnChildClickListener mOnChildClickListener;
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener;
	private ExpandableListView.OnGroupExpandListener mOnGroupExpandListener;
	private ExpandableListView mListView;

	public static DialogLBFragmentFilter newInstance(List<ModelCategory> categories, CategoryAdapter adapter,
			ExpandableListView.OnChildClickListener childListener, ExpandableListView.OnGroupClickListener groupListener,
			ExpandableListView.OnGroupExpandListener expandListener) {
		DialogLBFragmentFilter dialog = new DialogLBFragmentFilter();
		// None of these fields go into the arguments bundle.
		dialog.mCategories = categories;
		dialog.mAdapter = adapter;
		dialog.mOnChildClickListener = childListener;
		dialog.mOnGroupClickListener = groupListener;
		dialog.mOnGroupExpandListener = expandListener;
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made again by the system, it has none of the categories and listeners newInstance hands it.
		if (mAdapter == null) {
			// Without an adapter there is nothing to show, so the dialog closes itself at once.
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.tab_filter);
		View rootView = inflater.inflate(R.layout.dialog_filter, container, false);
		mListView = (ExpandableListView) rootView.findViewById(R.id.expandableListViewCategories);
		// The list uses the caller's adapter object itself, so the caller's changes to it show in
		// the dialog.
		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(mOnChildClickListener);
		mListView.setOnGroupClickListener(mOnGroupClickListener);
		mListView.setOnGroupExpandListener(mOnGroupExpandListener);
		return rootView;
	}

	public void collapseGroup(int groupPosition) {
		// Before onCreateView has run there is no list and the call does nothing.
		if (mListView != null) {
			mListView.collapseGroup(groupPosition);
		}
	}
}
