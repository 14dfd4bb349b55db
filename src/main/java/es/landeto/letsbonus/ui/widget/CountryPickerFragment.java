/*
 * Shows a drop-down of a fixed list of three countries, reusing the category picker's layout and
 * row view. After the view is built, a country is selected right away, and later taps on rows
 * change the selection; each selection updates the header, closes the list and notifies the
 * listener if one is set. The listener is the hosting activity, passed through
 * setOnWidgetInteractionListener.
 */
package es.landeto.letsbonus.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import es.landeto.letsbonus.modelApiOld.data.Country;
import es.landeto.letsbonus.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class CountryPickerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Recreated in each onCreateView; row i always stands for countryList.get(i).
     */
    private ArrayList<Country> countryList;
    /**
     * Not written to the saved state, so a fragment recreated through the empty constructor has
     * null here and falls back to the first row.
     */
    private String selectedCountryCode;
    @Bind(R.id.fragment_category_picker_list)
    LinearLayout linearLayoutCategory;
    @Bind(R.id.fragment_category_picker_selected)
    RelativeLayout relativeLayoutSelected;
    private OnFragmentInteractionListener mListener;
    FontAppCompatTextView selectedTitle;

    public CountryPickerFragment() {
    }

    /**
     * The code is stored in a field, and onViewCreated selects the matching row (in any case), or
     * the first row, España.
     */
    public static CountryPickerFragment newInstance(String selectedCountryCode) {
        CountryPickerFragment fragment = new CountryPickerFragment();
        fragment.setSelectedCountryCode(selectedCountryCode);
        return fragment;
    }

    public void setSelectedCountryCode(String selectedCountryCode) {
        this.selectedCountryCode = selectedCountryCode;
    }

    /**
     * An activity that does not implement the listener interface is rejected at once with a
     * message naming it.
     */
    public void setOnWidgetInteractionListener(Activity activity) {
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category_picker, container, false);
        ButterKnife.bind(this, v);
        v.findViewById(R.id.fragment_category_picker_wrap).setOnClickListener(this);
        relativeLayoutSelected.findViewById(R.id.item_category_picker_row_down).setVisibility(View.VISIBLE);
        selectedTitle = (FontAppCompatTextView) relativeLayoutSelected.findViewById(R.id.item_category_picker_row_text);
        selectedTitle.setFont("fonts/Signika-Regular.ttf");
        // The order sets the positions: "es" is 0, "it" is 1 and "pt" is 2.
        countryList = new ArrayList<>();
        countryList.add(new Country("España", "es"));
        countryList.add(new Country("Italia", "it"));
        countryList.add(new Country("Portugal", "pt"));

        int count = 0;
        for (Country country : countryList) {
            CategoryPickerRowView line = (CategoryPickerRowView) inflater.inflate(R.layout.item_category_picker_row, container, false);
            TextView textView = (TextView) line.findViewById(R.id.item_category_picker_row_text);
            textView.setText(country.getName());
            line.setOnClickListener(this);
            if (country.isSelected()) {
                line.findViewById(R.id.item_category_picker_row_check).setVisibility(View.VISIBLE);
            }
            // The country code is stored through the category-id setter of the shared row view.
            line.setCategoryId(country.getCode());
            line.setPosition(count++);
            linearLayoutCategory.addView(line);
        }

        return v;
    }

    /**
     * Selects the country with the stored code, or the first country, on every view creation, which
     * also notifies the listener if one is already set.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The loop has no break, so the last match wins. equalsIgnoreCase returns false for null,
        // so a null code keeps index 0. For example, "IT" matches at i = 1.
        int index = 0;
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).getCode().equalsIgnoreCase(selectedCountryCode)) {
                index = i;
            }
        }
        View v = linearLayoutCategory.getChildAt(index);
        selectCountry(v);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // There is no overlay here, so an open list closes only when a row is selected.
        switch (v.getId()) {
            case R.id.fragment_category_picker_wrap:
                showList();
                break;
            case R.id.item_category_picker_row_wrap:
                selectCountry(v);
                break;
        }
    }

    private void selectCountry(View v) {
        for (Country country : countryList) {
            country.setSelected(false);
        }
        int position = ((CategoryPickerRowView) v).getPosition();
        Country countrySelected = countryList.get(position);
        countrySelected.setSelected(true);
        selectedTitle.setText(countrySelected.getName());
        hideList();

        // The null check is needed because onViewCreated selects a country before a listener may
        // have been set.
        if (mListener != null) {
            mListener.onCountryChanged(countrySelected);
        }
    }

    private void showList() {
        relativeLayoutSelected.setVisibility(View.GONE);
        linearLayoutCategory.setAlpha(0.5f);
        linearLayoutCategory.setVisibility(View.VISIBLE);
        linearLayoutCategory.animate().alpha(1f);
    }

    /**
     * Syncs check marks with the selected flags by index, then collapses the list and shows the
     * header again.
     */
    private void hideList() {
        for (int i = 0; i < countryList.size(); i++) {
            CategoryPickerRowView child = (CategoryPickerRowView) linearLayoutCategory.getChildAt(i);

            if (countryList.get(i).isSelected()) {
                child.setCheckOn();
                child.setSelected(true);
            } else {
                child.setCheckOff();
                child.setSelected(false);
            }
        }

        relativeLayoutSelected.setVisibility(View.VISIBLE);
        linearLayoutCategory.animate().alpha(0f);
        linearLayoutCategory.setVisibility(View.GONE);
    }

    public interface OnFragmentInteractionListener {
        void onCountryChanged(Country country);
    }

}
