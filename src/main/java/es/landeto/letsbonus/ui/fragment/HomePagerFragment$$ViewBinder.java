/*
 * Binds the three view fields of HomePagerFragment from an inflated layout and clears them again.
 * bind looks each id up as a required view, so a layout without one of these ids fails at bind
 * time. It casts the tab layout and pager to their field types and stores the shadow as a plain
 * View, and unbind nulls the same three fields.
 */
package es.landeto.letsbonus.ui.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.widget.CustomViewPager;

public class HomePagerFragment$$ViewBinder<T extends HomePagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.home_pager_fragment_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.home_pager_fragment_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.fragment_offers_no_tab_category_bubbles_shadow, "field 'bubbleContainerScrollShadow'");
    target.bubbleContainerScrollShadow = view;
  }

  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.viewPager = null;
    target.bubbleContainerScrollShadow = null;
  }
}
