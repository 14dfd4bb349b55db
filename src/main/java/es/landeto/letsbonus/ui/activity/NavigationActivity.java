package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.bus.BusEvents;
import es.landeto.letsbonus.bus.BusHelper;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.MenuRow;
import es.landeto.letsbonus.ui.Interface.SearchViewListener;
import es.landeto.letsbonus.ui.adapter.NavigatorRowAdapter;
import es.landeto.letsbonus.ui.fragment.DealsListBaseFragment;
import es.landeto.letsbonus.ui.fragment.HomeFragment;
import es.landeto.letsbonus.ui.presenter.NavigationGenericPresenter;

/**
 * The app's hub: a drawer with the city and its typologies, the home pager (home page and one
 * deal list per typology), a toolbar with the logo, search and the tickets and messages badges,
 * and a panel for the profile. NavigationGenericPresenter drives it.
 */
public class NavigationActivity extends BaseActivity implements NavigatorRowAdapter.OnClickNavigationItemListener,
        HomeFragment.OnFragmentInteractionListener, SearchViewListener, DealsListBaseFragment.OnFragmentInteractionListenerForDeal {

    private static final int REQUEST_LOGIN_PROFILE = 102;
    private static final int REQUEST_LOGIN_TICKETS = 103;

    private NavigationGenericPresenter presenter;
    private DrawerLayout drawerLayout;
    private NavigatorRowAdapter menuAdapter;
    private MenuItem searchItem;
    private View toolbarLogo;

    /**
     * Opens the hub as the only screen of the task.
     */
    public static void startAndClear(Activity activity) {
        Intent intent = new Intent(activity, NavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens the hub with a link to follow (letsbonus://deal/..., letsbonus://list/... or a web
     * address the server converts), from a push or another app.
     */
    public static void startWithDeeplink(Context context, Uri uri) {
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("is_deep_link_flag", true);
        intent.putExtra("deep_link_uri", uri.toString());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_open_drawer, R.string.navigation_close_drawer);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Kept: while the search view is expanded the toolbar takes the logo out of the window.
        toolbarLogo = findViewById(R.id.navigation_toolbar_logo);
        toolbarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationLogo();
            }
        });
        findViewById(R.id.navigation_tickets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openTickets();
            }
        });
        findViewById(R.id.navigation_messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMyMessages();
            }
        });
        findViewById(R.id.navigation_drawer_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationCityPicker();
            }
        });
        findViewById(R.id.navigation_drawer_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openProfile();
            }
        });
        findViewById(R.id.navigation_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.initTypos();
            }
        });

        presenter = new NavigationGenericPresenter(this);
        presenter.init();
        if (!isFinishing()) {
            presenter.readyToAppirater();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusHelper.register(this);
        presenter.getMessages(this);
        presenter.updateTickets(this);
        presenter.readyToDeeplink();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusHelper.unRegister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_navigation, menu);
        searchItem = menu.findItem(R.id.menu_navigation_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.widget_label_search));
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.searchViewOpen();
            }
        });
        // Collapsing the search (after a submit, or back) doesn't go through the close listener.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                presenter.searchViewClose();
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                presenter.searchViewClose();
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                presenter.searchSubmit(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_LOGIN_PROFILE:
                presenter.openProfile();
                break;
            case REQUEST_LOGIN_TICKETS:
                presenter.openTickets();
                break;
            case TicketsActivity.INTENT_REQUEST_CODE_TICKETS:
                // "Go to offers" from the tickets screen.
                presenter.goToHome();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else if (findViewById(R.id.container_profile).getVisibility() == View.VISIBLE) {
            hideProfile(null);
        } else if (!presenter.isActualShowingHome()) {
            presenter.goToHome();
        } else {
            super.onBackPressed();
        }
    }

    // ---- Called by the presenter

    public void initMenuView() {
        ((TextView) findViewById(R.id.navigation_drawer_city)).setText(presenter.getCity());
        RecyclerView menuList = (RecyclerView) findViewById(R.id.navigation_drawer_list);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new NavigatorRowAdapter(presenter.getMenuItems(), presenter.getCity(), this);
        menuList.setAdapter(menuAdapter);
    }

    public void completeMenuView() {
        menuAdapter.replaceMenuRowList(presenter.getMenuItems());
        menuAdapter.notifyDataSetChanged();
    }

    public void hidePlaceHolder() {
        findViewById(R.id.navigation_placeholder).setVisibility(View.GONE);
    }

    public void showConectionError() {
        findViewById(R.id.navigation_connection_error).setVisibility(View.VISIBLE);
    }

    public void hideConectionError() {
        findViewById(R.id.navigation_connection_error).setVisibility(View.GONE);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void closeSearch() {
        if (searchItem != null) {
            searchItem.collapseActionView();
        }
    }

    public void hideToolbarLogo() {
        toolbarLogo.setVisibility(View.GONE);
    }

    public void showToolbarLogo() {
        toolbarLogo.setVisibility(View.VISIBLE);
    }

    public void changeFragment(Fragment fragment, String tag) {
        changeFragment(fragment, tag, R.id.navigation_container);
    }

    /**
     * Shows a section; with no fragment (no typologies yet) the content is left empty.
     */
    public void changeFragment(Fragment fragment, String tag, int containerId) {
        if (isUnusufullActivity()) {
            return;
        }
        if (containerId == R.id.navigation_container) {
            hideProfile(null);
        }
        if (fragment == null) {
            Fragment current = getSupportFragmentManager().findFragmentById(containerId);
            if (current != null) {
                getSupportFragmentManager().beginTransaction().remove(current).commit();
            }
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
    }

    public void eventShowProfile(BusEvents.EventShowProfile event) {
        findViewById(R.id.container_profile).setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void hideProfile(BusEvents.EventHideProfile event) {
        findViewById(R.id.container_profile).setVisibility(View.GONE);
    }

    @Subscribe
    public void onUserUpdate(BusEvents.EventOnUserUpdate event) {
        presenter.updateProfileFragment();
    }

    public void showMessages(String messages) {
        showBadge(R.id.navigation_messages_badge, messages);
    }

    public void showTickets(String tickets) {
        showBadge(R.id.navigation_tickets_badge, tickets);
    }

    private void showBadge(int id, String text) {
        TextView badge = (TextView) findViewById(id);
        boolean empty = TextUtils.isEmpty(text) || "0".equals(text);
        badge.setText(empty ? "" : text);
        badge.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    // ---- Drawer

    @Override
    public void onNavigationItemSelected(int position, MenuRow row) {
        presenter.changeFragment(position, row);
    }

    @Override
    public void onNavigationCityPicker() {
        closeDrawer();
        presenter.showCityPicker();
    }

    @Override
    public void onNavigationLogo() {
        presenter.goToHome();
    }

    // ---- Home and deal lists

    @Override
    public void onDealSelected(Deal deal) {
        presenter.openDeal(deal);
    }

    @Override
    public void onVerticalSelected(String verticalId) {
        presenter.selectVerticalFromId(verticalId);
    }

    @Override
    public void firstLoadFinished() {
        presenter.readyToDeeplink();
    }
}
