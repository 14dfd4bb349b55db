/*
 * ButterKnife binder for the reviews screen. It binds the toolbar and the header's title, rating
 * bar and review-count views to the activity's package-private fields, and nulls them again on
 * unbind. No click listeners are attached.
 */
package es.landeto.letsbonus.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class ReviewsActivity$$ViewBinder<T extends ReviewsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.item_list_view_title, "field 'title'");
    target.title = finder.castView(view, R.id.item_list_view_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.item_list_view_rating, "field 'rating'");
    target.rating = finder.castView(view, R.id.item_list_view_rating, "field 'rating'");
    view = finder.findRequiredView(source, R.id.item_list_view_number, "field 'number'");
    target.number = finder.castView(view, R.id.item_list_view_number, "field 'number'");
  }

  /**
   * After unbind the activity must not touch these views, because setView would then hit null
   * fields.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
    target.rating = null;
    target.number = null;
  }
}
