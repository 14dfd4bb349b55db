/*
 * Builds a drop-down of categories for one vertical, taken from the session cache, with an extra
 * "all categories" entry first. Collapsed, it shows the selected name in a header row; tapping the
 * wrapper opens the list and a full-size overlay, and tapping the overlay closes it unchanged.
 * Tapping a row clears every category's selected flag, marks that one, updates the header, closes
 * the list and reports the category through the listener. The listener comes from a parent
 * fragment via setOnWidgetInteractionListener and must be set before any row is tapped or
 * resetFilter runs, because selectCategory calls it without a null check.
 */
package es.landeto.letsbonus.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pixplicity.fontview.FontAppCompatTextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.Category;
import es.landeto.letsbonus.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class CategoryPickerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Row i in linearLayoutCategory always stands for categoryList.get(i); index 0 is the
     * synthetic "all categories" entry with id "0".
     */
    private ArrayList<Category> categoryList = new ArrayList<>();
    /**
     * Key used to look up the typology in the cache; it is kept in the saved state so it survives
     * recreation.
     */
    private String verticalId;
    @Bind(R.id.fragment_category_picker_fake_click)
    View fakeClickView;
    @Bind(R.id.fragment_category_picker_list)
    LinearLayout linearLayoutCategory;
    @Bind(R.id.fragment_category_picker_selected)
    RelativeLayout relativeLayoutSelected;
    private OnFragmentInteractionListener mListener;
    /**
     * Stays null when onCreateView returns early because the cache has no data for verticalId.
     */
    FontAppCompatTextView selectedTitle;

    public CategoryPickerFragment() {
    }

    public static CategoryPickerFragment newInstance(String verticalId) {
        CategoryPickerFragment fragment = new CategoryPickerFragment();
        fragment.setVerticalId(verticalId);
        return fragment;
    }

    public void setVerticalId(String verticalId) {
        this.verticalId = verticalId;
    }

    /**
     * A fragment that does not implement the listener interface is rejected at once with a message
     * naming it, rather than failing later at the first selection.
     */
    public void setOnWidgetInteractionListener(Fragment fragment) {
        try {
            mListener = (OnFragmentInteractionListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system comes from the empty constructor, so verticalId is
        // null and is read back from the saved state; a value set via newInstance is left as it
        // is.
        if (savedInstanceState != null && verticalId == null) {
            verticalId = savedInstanceState.getString("verticalId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("verticalId", verticalId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category_picker, container, false);
        ButterKnife.bind(this, v);

        // When the cache, the city typologies or the typology for verticalId is missing, the view
        // is returned empty: no rows, no click listeners, and selectedTitle left null.
        if (LetsbonusApp.Session.getCache() == null || LetsbonusApp.Session.getCache().getCityTypologies(getContext()) == null ||
                LetsbonusApp.Session.getCache().getCityTypologies(getContext()).getTypologyById(verticalId) == null) {
            return v;
        }

        v.findViewById(R.id.fragment_category_picker_wrap).setOnClickListener(this);
        relativeLayoutSelected.findViewById(R.id.item_category_picker_row_down).setVisibility(View.VISIBLE);
        selectedTitle = (FontAppCompatTextView) relativeLayoutSelected.findViewById(R.id.item_category_picker_row_text);
        selectedTitle.setFont("fonts/Signika-Regular.ttf");

        // The list is rebuilt on every view creation, so positions always match the freshly
        // inflated rows.
        categoryList = new ArrayList<>();
        categoryList.add(new Category("0", getContext().getResources().getString(R.string.category_picker_fragment_label_all_categories)));
        categoryList.addAll(LetsbonusApp.Session.getCache().getCityTypologies(getContext()).getTypologyById(verticalId).getCategories());

        // Positions follow list order: "all categories" gets 0, the first cached category 1, the
        // next 2, and so on.
        int count = 0;
        for (Category category : categoryList) {
            CategoryPickerRowView line = (CategoryPickerRowView) inflater.inflate(R.layout.item_category_picker_row, container, false);
            TextView textView = (TextView) line.findViewById(R.id.item_category_picker_row_text);
            textView.setText(category.getName());
            line.setOnClickListener(this);
            // The initial check mark mirrors the selected flag kept on the category objects.
            if (category.isSelected()) {
                line.findViewById(R.id.item_category_picker_row_check).setVisibility(View.VISIBLE);
            }
            line.setCategoryId(category.getId());
            line.setPosition(count++);
            linearLayoutCategory.addView(line);
        }

        fakeClickView.setOnClickListener(this);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by their own id, so a row is selectable only if the root of
        // item_category_picker_row has the id item_category_picker_row_wrap.
        switch (v.getId()) {
            case R.id.fragment_category_picker_fake_click:
                hideList();
                break;
            case R.id.fragment_category_picker_wrap:
                showList();
                break;
            case R.id.item_category_picker_row_wrap:
                selectCategory(v);
                break;
        }
    }

    /**
     * Only one category is selected at a time: every flag is cleared before the tapped one is set.
     * For example, tapping the third row reads position 2 and marks categoryList.get(2).
     */
    private void selectCategory(View v) {
        for (Category category : categoryList) {
            category.setSelected(false);
        }
        int position = ((CategoryPickerRowView) v).getPosition();
        Category categorySelected = categoryList.get(position);
        categorySelected.setSelected(true);
        selectedTitle.setText(categorySelected.getName());
        hideList();

        mListener.onCategoryChanged(categorySelected);
    }

    /**
     * Fades the list in from half opacity and shows the overlay so that a tap outside the list
     * closes it.
     */
    private void showList() {
        relativeLayoutSelected.setVisibility(View.GONE);
        linearLayoutCategory.setAlpha(0.5f);
        linearLayoutCategory.setVisibility(View.VISIBLE);
        linearLayoutCategory.animate().alpha(1f);

        fakeClickView.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes each row's check mark and selected state from the flags by index, which relies on
     * child i matching categoryList index i.
     */
    private void hideList() {
        for (int i = 0; i < categoryList.size(); i++) {
            CategoryPickerRowView child = (CategoryPickerRowView) linearLayoutCategory.getChildAt(i);

            if (categoryList.get(i).isSelected()) {
                child.setCheckOn();
                child.setSelected(true);
            }
            else {
                child.setCheckOff();
                child.setSelected(false);
            }
        }

        relativeLayoutSelected.setVisibility(View.VISIBLE);
        linearLayoutCategory.animate().alpha(0f);
        linearLayoutCategory.setVisibility(View.GONE);

        fakeClickView.setVisibility(View.GONE);
    }


    /**
     * Row 0 is the "all categories" entry, so resetting selects it and notifies the listener. The
     * null checks make this a no-op before the view exists or when it has no rows.
     */
    public void resetFilter() {
        if (linearLayoutCategory != null) {
            View v = linearLayoutCategory.getChildAt(0);
            if (v != null) {
                selectCategory(v);
            }
        }
    }

    /**
     * Closes the list and refreshes the check marks without changing any flag or calling the
     * listener.
     */
    public void hideListWithoutSelection() {
        hideList();
    }

    public interface OnFragmentInteractionListener {
        void onCategoryChanged(Category category);
    }
}
