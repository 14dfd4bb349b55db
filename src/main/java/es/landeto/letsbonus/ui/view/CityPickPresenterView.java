/*
 * Declares the calls a city-picking presenter makes back on its screen: view setup, toolbar and
 * first-time sorting hooks, Android context, intent and activity access, returning a result,
 * finishing, and reporting a connection error.
 */
package es.landeto.letsbonus.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import es.landeto.letsbonus.ui.presenter.CityPickPresenter;

public interface CityPickPresenterView {
    CityPickPresenter getPresenter();

    void initView();

    void setToolbar();

    void setToolbarFirstTime();

    void sortFirstTime();

    boolean isUnusufullActivity();

    Context getContext();

    Intent getIntent();

    FragmentActivity getFragmentActivity();

    void setResult(int result, Intent intent);

    void finish();

    void showConnectionError();
}
