/*
 * Looks up SearchActivity's toolbar, result list and empty-state view by id in the given source
 * and stores them in its fields; unbind sets the same three fields back to null.
 */
package es.landeto.letsbonus.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is absent, instead of
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.tool_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.activity_search_listview, "field 'listView'");
    target.listView = finder.<ListView>castView(view, R.id.activity_search_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.activity_search_empty, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override public void unbind(final T target) {
    target.toolbar = null;
    target.listView = null;
    target.emptyView = null;
  }
}
