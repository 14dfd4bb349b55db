package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.fragment.FragmentLogin;
import es.landeto.letsbonus.ui.fragment.FragmentRegister;
import es.landeto.letsbonus.utils.Utils;

/**
 * Log in and register, one tab each (FragmentLogin, FragmentRegister). Started for a result, the
 * tabs return RESULT_OK once the user is logged in; started plainly, they go on to navigation.
 */
public class LoginRegisterActivity extends BaseActivity {

    private ViewPager viewPager;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginRegisterActivity.class));
    }

    public static void startForReturning(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginRegisterActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        final CharSequence[] titles = getResources().getStringArray(R.array.login_register_label_tab_title);
        viewPager = (ViewPager) findViewById(R.id.activity_login_register_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? FragmentLogin.getNewFragment() : FragmentRegister.getNewFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_login_register_tabs);
        tabLayout.setupWithViewPager(viewPager);
        Utils.changeTabsFont(tabLayout, false);
    }

    /**
     * Facebook's log-in and the city picker are started on this activity: their results go to the
     * tab on show, whose presenter started them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) != 0) {
            // Started by a fragment itself: the support library has handed it over already.
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.activity_login_register_pager + ":" + viewPager.getCurrentItem());
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
