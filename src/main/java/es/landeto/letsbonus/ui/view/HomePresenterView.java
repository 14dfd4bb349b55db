/*
 * Declares what a home presenter needs from its screen: context, activity, a title key, and a way
 * to show a list of page fragments.
 */
package es.landeto.letsbonus.ui.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

public interface HomePresenterView {
    Context getContext();

    FragmentActivity getActivity();

    String getTitleKey();

    void showPages(List<Fragment> fragmentsContainers);
}
