/*
 * A flexible-space fragment whose scrollable view is a grid.
 */
package es.landeto.letsbonus.ui.fragment;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;

public class DealProductListFragment extends FlexibleSpaceWithImageBaseFragment<ObservableGridView> {
}
