/*
 * Settings screen: onCreateView inflates and binds the layout, fills the version line, mirrors a
 * stored push preference into a switch and hides logout when no user is signed in. Toggling the
 * switch turns SDK notifications on or off, stores the new value and reports it to analytics. Taps
 * reach the click handlers through the binder's debounced listeners and open web pages, the store
 * listing or a logout confirmation.
 */
package es.landeto.letsbonus.ui.fragment;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.melvarel.sdk.SMManager;

import es.landeto.letsbonus.BuildConfig;
import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.AppboyController;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.activity.WebViewActivity;
import es.landeto.letsbonus.utils.BMLog;
import es.landeto.letsbonus.utils.DialogHelper;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsPreferences;

public class SettingsFragment extends BaseFragment {

    @Bind(R.id.fragment_settings_enable_push)
    Switch enablePushASwitch;
    @Bind(R.id.fragment_settings_version)
    TextView versionTextView;
    @Bind(R.id.fragment_settings_logout)
    View logoutView;

    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After base setup the host's title becomes the settings menu label; the cast requires the
        // host to be a BaseActivity.
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).setTitle(getActivity().getResources().getString(R.string.navigation_label_menu_settings));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        // Binding must come before the code below, because versionTextView, enablePushASwitch and
        // logoutView stay null until it runs.
        ButterKnife.bind(this, v);

        // The fixed version string is passed as the format argument of the version label; only the
        // first branch appends the debug version name in parentheses.
        if("release".equalsIgnoreCase("debug")) {
            versionTextView.setText(getString(R.string.settings_label_version, "4.0.12("+BuildConfig.VERSION_NAME_DEBUG+")"));
        }else{
            versionTextView.setText(getString(R.string.settings_label_version, "4.0.12"));
        }

        // A missing preference defaults to true, so push shows as enabled on first run; the
        // listener below writes to the same key.
        boolean pushEnable = UtilsPreferences.getBooleanFromPreferences(getActivity(), "com.letsbonus.letsbonus.SP_PREFERENCE_PUSH_ENABLE", true);
        // The switch is set before the listener is attached, so restoring the stored state does
        // not call the SDK, rewrite the preference or send analytics.
        enablePushASwitch.setChecked(pushEnable);
        enablePushASwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // The SDK state changes first, then the new value is persisted and both analytics
                // calls run; the push-enable event is sent for both directions, while Appboy
                // receives the actual checked value.
                if (isChecked) {
                    SMManager.getInstance().enableNotifications();
                    BMLog.v("enable push");
                } else {
                    SMManager.getInstance().disableNotifications();
                    BMLog.v("disable push");

                }
                UtilsPreferences.setBooleanInPreferences(getActivity(), isChecked, "com.letsbonus.letsbonus.SP_PREFERENCE_PUSH_ENABLE");

                GoogleTagManagerController.trackEventPushEnable(getContext());
                AppboyController.trackPushEnable(getContext(), isChecked);
            }
        });

        // GONE removes the logout row from the layout entirely when the session cache reports no
        // logged-in user.
        if(!LetsbonusApp.Session.getCache().isUserLoggedIn(getActivity())) {
            logoutView.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Sends a screen-open event, then opens the terms page in WebViewActivity with its URL and
     * title taken from string resources.
     */
    @OnClick(R.id.fragment_settings_terms)
    public void onClickTerms(View view) {
        GoogleTagManagerController.trackOpenScreenTermsOfUse(getContext());
        WebViewActivity.startWithUrlAndTitle(getActivity(), getResources().getString(R.string.url_terms), getResources().getString(R.string.settings_label_terms));
    }

    /**
     * Unlike the terms and contact handlers, the privacy page is opened without any tracking call.
     */
    @OnClick(R.id.fragment_settings_policy)
    public void onClickPolicy(View view) {
        WebViewActivity.startWithUrlAndTitle(getActivity(), getResources().getString(R.string.url_privacy), getResources().getString(R.string.settings_label_privacy));
    }

    @OnClick(R.id.fragment_settings_contact)
    public void onClickContact(View view) {
        GoogleTagManagerController.trackOpenScreenContact(getContext());
        WebViewActivity.startWithUrlAndTitle(getActivity(), getResources().getString(R.string.url_contact_us), getResources().getString(R.string.settings_label_contact));
    }

    @OnClick(R.id.fragment_settings_rate)
    public void onClickRate(View view) {
        // The app's own package info is looked up to obtain the package name that openStore
        // receives.
        PackageInfo pi = null;
        try {
            pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("yourTagHere", e.getMessage());
        }

        Utils.openStore(getContext(), pi.packageName);

    }

    /**
     * Logout is only carried out after the user confirms in the option dialog built from
     * R.string.logout_confirm.
     */
    @OnClick(R.id.fragment_settings_logout)
    public void onClickLogout(View view) {

        DialogHelper.showOptionDialog(getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Order matters: Melvarel and Facebook are logged out with the cached user before
                // the cache's logOutUser runs. Navigation restarts last.
                User user = LetsbonusApp.Session.getCache().getUser(getContext()).getBody();

                MelvarelController.logout(getContext(), user);

                LoginManager.getInstance().logOut();

                LetsbonusApp.Session.getCache().logOutUser(getContext());

                NavigationActivity.startAndClear(getActivity());
            }
        }, new DialogInterface.OnClickListener() {
            // The second listener does nothing, so choosing that option just closes the dialog and
            // keeps the session.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }, R.string.logout_confirm);


    }

}
