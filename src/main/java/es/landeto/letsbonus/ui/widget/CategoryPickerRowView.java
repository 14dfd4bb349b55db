/*
 * Row view shared by the category and country pickers: it carries the id of its entry and its
 * index in the owning fragment's list, and toggles its check mark.
 */
package es.landeto.letsbonus.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import es.landeto.letsbonus.R;

public class CategoryPickerRowView extends RelativeLayout {

    /**
     * Holds a category id in the category picker and a country code in the country picker, since
     * both use setCategoryId.
     */
    private String categoryId;
    /**
     * Index into the owning fragment's list, which selectCategory and selectCountry use to find
     * the tapped entry.
     */
    private int position;

    public CategoryPickerRowView(Context context) {
        super(context);
    }

    public CategoryPickerRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryPickerRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor only exists from API level 21, hence the target
     * annotation.
     */
    @TargetApi (value = 21)
    public CategoryPickerRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Needs the item_category_picker_row_check child from the row layout to be present.
     */
    public void setCheckOn(){
        findViewById(R.id.item_category_picker_row_check).setVisibility(VISIBLE);
    }

    public void setCheckOff(){
        findViewById(R.id.item_category_picker_row_check).setVisibility(GONE);
    }

    public void setCategoryId(String categoryId){
        this.categoryId = categoryId;
    }

    public String getCategoryId(){
        return categoryId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
