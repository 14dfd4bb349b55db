/*
 * Feeds an expandable list of categories, each with its subcategory names as children, and paints
 * one subcategory row and one category row gray as the current choice. filterable narrows the
 * shown list to categories that have a matching subcategory, and restoreDataSet brings the full
 * list back. Every row method reads the shown list, so positions always refer to whichever list is
 * current. Highlighting compares positions against the category and subcategory indices given to
 * the constructor. Rows reuse recycled views through small holder classes kept in the view tag.
 */
package com.selralia.letsbonus.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.model.ModelCategory;
import com.selralia.letsbonus.model.ModelSubCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryAdapter extends BaseExpandableListAdapter {

	public LayoutInflater mInflater;
	private List<ModelCategory> mCategoriesList = new ArrayList<ModelCategory>();
	private List<ModelCategory> mCategoriesListAll = new ArrayList<ModelCategory>();
	private int mSelectedPos = -1;
	private int mSelectedChildPos;
	private boolean mChildSelected;
	private Context mContext;
	/**
	 * Group and child indices that get the gray highlight; they are set only by the constructor.
	 */
	private int mCategoySelected;
	private int mSubCategorySelected;
	private View mView;


	public CategoryAdapter(Context context, List<ModelCategory> categories, int categoySelected, int subcategrySelected) {
		super();
		this.mContext = context;
		// Both fields start as the same list object, so until filterable runs the shown list and
		// the full list are one.
		this.mCategoriesList = categories;
		this.mCategoriesListAll = categories;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCategoySelected = categoySelected;
		this.mSubCategorySelected = subcategrySelected;
	}

	// filter subcat name
	public void filterable(String constraint) {
		
		// Builds a fresh list so the full list is never altered, and adds a category at most once
		// even when several of its subcategories match. Matching is a case-insensitive substring
		// test in Locale.US, so "caf" keeps a category holding "Cafeterías". An empty constraint
		// keeps every category with at least one non-null subcategory.
		List<ModelCategory> newCategoriesList = new ArrayList<ModelCategory>();
		
		for (int i = 0; i<mCategoriesListAll.size(); i++) {
			for ( int j = 0; mCategoriesListAll.get(i).getSubcat() != null && j<mCategoriesListAll.get(i).getSubcat().size(); j++ ) {
				if (mCategoriesListAll.get(i).getSubcat().get(j) != null ) {
					if (mCategoriesListAll.get(i).getSubcat().get(j).getName().toLowerCase(Locale.US).contains(constraint.toLowerCase(Locale.US))) {
						if ( newCategoriesList.contains( mCategoriesListAll.get(i) ) == false ) {
							newCategoriesList.add( mCategoriesListAll.get(i) );
						}
					}
				}
			}
		}
		// Only the shown list changes here; nothing notifies the view, so the caller has to call
		// notifyDataSetChanged afterwards.
		mCategoriesList = newCategoriesList;
	}

	// restore dataSet
	public void restoreDataSet() {
		// Points back at the full list object itself, not a copy.
		mCategoriesList = mCategoriesListAll;
	}

	public List<ModelCategory> getCategories() {
		return mCategoriesList;
	}
	/**
	 * Replaces only the full list; what is shown stays the same until restoreDataSet or filterable
	 * reads the new one.
	 */
	public void setDataSet(List<ModelCategory> dataSet) {
		mCategoriesListAll = dataSet;
	}

	@Override
	public String getChild(int groupPos, int childPos) {
		// Null when the category has no subcategory list; getChildView then leaves the recycled
		// row's old text in place.
		String result = null;
		final List<ModelSubCategory> subcat =  mCategoriesList.get(groupPos).getSubcat();
		if ( subcat != null) {
			result = subcat.get(childPos).getName();
		}
		return result;
	}

	@Override
	public long getChildId(int groupPos, int childPos) {
		// Ids are plain positions and hasStableIds reports false, so an id changes whenever the
		// list is filtered.
		return childPos;
	}

	@Override
	public View getChildView(int groupPos, int childPos, boolean isLastChild, View view,
			ViewGroup parent) {
		SubcategoryHolder viewHolder;
		if( view == null ){
			view = mInflater.inflate(R.layout.simple_subcategory_list_item, null);
			viewHolder = new SubcategoryHolder();

			viewHolder.textName = (TextView) view.findViewById(R.id.text__simple_subcategory_name);
			view.setTag(viewHolder);

		} else {
			viewHolder = (SubcategoryHolder) view.getTag();
		}

		final String subcategory = getChild(groupPos, childPos);
		if( subcategory != null){
			viewHolder.textName.setText(subcategory);
		}
		
		
		//selected subcategory
		if ( groupPos != mCategoySelected || childPos != mSubCategorySelected) { 
			// Every child gets the normal drawable except the one whose group and child positions
			// both equal the constructor's indices; with indices 2 and 1, only child 1 of group 2
			// turns gray. Positions are taken in the current list, so after filtering the gray row
			// can be a different subcategory. setBackground exists only from API level 16, hence
			// the setBackgroundDrawable branch.
			if (Build.VERSION.SDK_INT < 16)
				view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.list_menu_items_cat));
			else
				view.setBackground(mContext.getResources().getDrawable(R.drawable.list_menu_items_cat));
		}else{
			view.setBackgroundResource(R.color.bk_gray);
		}	 


		return view;
	}

	@Override
	public int getChildrenCount(int groupPos) {
		// Zero when the subcategory list is null, so such a group expands to nothing.
		int result = 0;
		final List<ModelSubCategory> subcat =  mCategoriesList.get(groupPos).getSubcat();
		if ( subcat != null) {
			result = subcat.size();
		}
		return result;
	}

	@Override
	public ModelCategory getGroup(int groupPos) {
		return mCategoriesList.get(groupPos);
	}

	@Override
	public int getGroupCount() {
		return mCategoriesList.size();
	}

	@Override
	public long getGroupId(int groupPos) {
		return groupPos;
	}

	@Override
	public View getGroupView(int groupPos, boolean isExpanded, View view, ViewGroup parent) {
		CategoryHolder viewHolder;
		if( view == null ){
			view = mInflater.inflate(R.layout.simple_category_list_item, null);
			viewHolder = new CategoryHolder();

			viewHolder.textName = (TextView) view.findViewById(R.id.text__simple_category_name);
			viewHolder.imgIconExpand = (ImageView) view.findViewById(R.id.image__simple_category_icon);

			view.setTag(viewHolder);
		} else {
			viewHolder = (CategoryHolder) view.getTag();
		}

		final ModelCategory subcategory = getGroup(groupPos);


		if( subcategory != null ) {
			// A null or empty name leaves the recycled view's previous text in place.
			if ( subcategory.getName() != null && !subcategory.getName().equals("") ) { 
				viewHolder.textName.setText(subcategory.getName());
			}
		}

		//selected category (the first group is never highlighted)
		if (groupPos!= mCategoySelected || groupPos == 0) {
			// Group 0 always gets the normal drawable, even when it is the selected category. Any
			// other group is gray only when its position equals the constructor's category index;
			// index 3, for example, grays group 3.
			if (Build.VERSION.SDK_INT < 16)
				view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.list_menu_items_cat));
			else
				view.setBackground(mContext.getResources().getDrawable(R.drawable.list_menu_items_cat));
		}else{
			view.setBackgroundResource(R.color.bk_gray);
		}

		if (isExpanded) {
			viewHolder.imgIconExpand.setImageResource(R.drawable.ic_navigation_collapse);
		} else {
			viewHolder.imgIconExpand.setImageResource(R.drawable.ic_navigation_expand);
		}
		// The arrow is hidden with INVISIBLE rather than GONE, so it keeps its space in the row.
		if (mCategoriesList.get(groupPos).getSubcat() != null && mCategoriesList.get(groupPos).getSubcat().size() > 0) {
			viewHolder.imgIconExpand.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgIconExpand.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * Stores the group position without redrawing, while setChildSelected redraws at once through
	 * notifyDataSetChanged.
	 */
	public void setSelected(int groupPos) {
		mSelectedPos = groupPos;
		mChildSelected = false;
	}

	public void setChildSelected(int childPos) {
		mSelectedChildPos = childPos;
		mChildSelected = true;
		notifyDataSetChanged();
	}

	public void setPositionViewY( View v ){
		mView = v;
	}

	/**
	 * Holders cache a row's child views in the view tag, so recycled rows skip findViewById.
	 */
	public static class CategoryHolder {
		public TextView textName;
		public ImageView imgIconExpand;
	}

	public static class SubcategoryHolder {
		public TextView textName;
	}


}
