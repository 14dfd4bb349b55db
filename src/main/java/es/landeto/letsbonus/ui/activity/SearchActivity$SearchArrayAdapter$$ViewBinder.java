/*
 * Fills a SearchArrayAdapter's title, image and price fields with the views of the row passed as
 * source, and nulls them in unbind. SearchArrayAdapter.getView binds once per newly inflated row,
 * so afterwards the fields point at that row.
 */
package es.landeto.letsbonus.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class SearchActivity$SearchArrayAdapter$$ViewBinder<T extends SearchActivity.SearchArrayAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A row layout lacking any of these ids, or using another widget type for one, makes bind fail
    // instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.item_list_view_search_row_title, "field 'titleTextView'");
    target.titleTextView = finder.<TextView>castView(view, R.id.item_list_view_search_row_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.item_list_view_search_row_image, "field 'imageView'");
    target.imageView = finder.<ImageView>castView(view, R.id.item_list_view_search_row_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.item_list_view_search_row_price, "field 'priceTextView'");
    target.priceTextView = finder.<TextView>castView(view, R.id.item_list_view_search_row_price, "field 'priceTextView'");
  }

  @Override public void unbind(final T target) {
    target.titleTextView = null;
    target.imageView = null;
    target.priceTextView = null;
  }
}
