/*
 * Abstract base for screens with a navigation drawer. Because it overrides setContentView, every
 * subclass layout has its views looked up and its menu wired right after inflation. onCreate
 * builds a NavigationMenuManager whose menu stream fills the adapter the subclass supplies. Each
 * emitted menu refreshes the drawer's look, expands the last selected shop entry and then lets the
 * subclass show its last shop. The home button toggles the drawer, and initFragment swaps
 * fragments into frame_layout while isInHome records whether a FragmentHome is shown.
 */
package com.pelmebex.activities.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelmebex.activities.R;
import com.pelmebex.activities.fragments.FragmentBase;
import com.pelmebex.activities.fragments.FragmentHome;
import com.pelmebex.activities.managers.NavigationMenuManager;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.managers.persist.PersistentOperationManager;
import com.pelmebex.activities.models.ItemNavigationMenu;

import java.util.ArrayList;
import java.util.List;

import pl.openrnd.multilevellistview.MultiLevelListAdapter;
import pl.openrnd.multilevellistview.MultiLevelListView;

import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Root activity for all activities from which the user has the possibility to call the navigation drawer menu from. This Activity does not contain the
 * navigation drawer menu itself but it contains all the functions that setup this menu: From attaching the menu and its items, to offer some useful
 * utility methods that affect the layout of it.
 */
public abstract class ActivityNavigationMenu extends ActivityBase {


    private static final String TAG = ActivityNavigationMenu.class.getSimpleName();

    /**
     * Views
     */
    protected View mLayoutContent; // Wrapper view that contains all the views of this Activity
    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected MultiLevelListView mListViewNavigationMenu;
    protected RelativeLayout mLayoutNavigationMenu;

    /**
     * Data
     */
    protected ArrayList<ItemNavigationMenu> mListNavigationMenu = new ArrayList<>();

    /**
     * Adapter
     */
    protected MultiLevelListAdapter mAdapter;
    /**
     * True while the fragment last passed to initFragment is a FragmentHome or a subclass of it;
     * it starts as true before any fragment is set.
     */
    protected boolean isInHome = true;
    private NavigationMenuManager mMenuManager;
    private Subscription mSubscription;

    @Override
    public void setContentView(int layoutResID) {

        // Inflate the layout and then set up the navigation menu on it
        super.setContentView(layoutResID);
        getViews();
        // initNavigationMenu subscribes through mMenuManager, so a subclass must call
        // setContentView only after super.onCreate has created the manager, or it gets a
        // NullPointerException.
        initNavigationMenu();
    }

    /**
     * Utility methods. These view can tend to change between devices hence we get them by id here after inflating the layout.
     */
    private void getViews() {
        mLayoutContent = findViewById(R.id.layout_navigation_menu_content);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mListViewNavigationMenu = (MultiLevelListView) findViewById(R.id.left_menu);
        mLayoutNavigationMenu = (RelativeLayout) findViewById(R.id.layout_navigation_menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PersistentOperationManager operationManager = getLocals().persistenceOperationManager();
        mMenuManager = new NavigationMenuManager(this, operationManager, getMangoSystem().stringManager(),
                getMangoSystem().homeManager());
    }

    @Override
    protected void onDestroy() {
        mMenuManager.release();
        super.onDestroy();
    }

    // Stops listening to a previous menu subscription, if any
    private void endSubscription() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    private void initNavigationMenu() {
        Timber.tag(TAG).i("initNavigationMenu");
        Timber.tag(TAG).w("Creating AsyncTask...");
        // Init adapter, listener, etc
        initAdapter();
        initDrawerListener();
        // Ends any earlier subscription, so calling setContentView again does not leave two
        // subscribers writing to the adapter.
        endSubscription();
        mSubscription = mMenuManager.menuStream().subscribe(
                new Action1<List<ItemNavigationMenu>>() {
                    @Override
                    public void call(List<ItemNavigationMenu> menuItems) {
                        // Each emitted list replaces the adapter data, and the drawer look, the
                        // shop expansion and the last shop are then applied again in that order.
                        mAdapter.setDataItems(menuItems);
                        updateViews();
                        expandSelectedShop();
                        showLastShop();
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged. Under the Rx contract this subscription then
                        // receives no further menus, and the adapter keeps its last items.
                        Timber.e(throwable, "Error getting menu");
                    }
                });
    }

    private void updateViews() {
        removeAlphaAnimation();
        initElevationOrShadow();
        initNavigationMenuIcon();
    }

    private void initNavigationMenuIcon() {
        // Turns off the toggle's own drawer indicator and shows the custom home image, whose
        // clicks reach onHomeUpClick.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mToolbarHomeCustom.setImageResource(R.drawable.btn_home_fastmenu);
        mToolbarHomeCustom.setVisibility(View.VISIBLE);
    }

    private void initElevationOrShadow() {
        // On Lollipop and later the drawer gets zero elevation; older versions draw a shadow
        // drawable on the start edge instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDrawerLayout.setDrawerElevation(0f);
        }
        else {
            mDrawerLayout.setDrawerShadow(R.drawable.fast_menu_background, Gravity.START);
        }
    }

    protected void initAdapter() {
        mAdapter = getAdapter();
        mListViewNavigationMenu.setAdapter(mAdapter);
    }

    /**
     * Removes the alpha animation applied to the rest of the views of the Activity when the drawer is opened
     */
    private void removeAlphaAnimation() {
        mDrawerLayout.setScrimColor(ContextCompat.getColor(this, android.R.color.transparent));
    }

    private void initDrawerListener() {

        // The same string resource is passed as both the open and the close accessibility
        // description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);

                GTMManager.sendEvent("menu", "show", null, null);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Here we animate the views according to this slideOffset variable.
                animateDrawerSlide(drawerView, slideOffset);
            }

        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onHomeUpClick() {

        if (mDrawerLayout.isDrawerOpen(mLayoutNavigationMenu)) {
            mDrawerLayout.closeDrawer(mLayoutNavigationMenu);
        }
        else {
            mDrawerLayout.openDrawer(mLayoutNavigationMenu);
        }

    }


    @Deprecated
    protected void updateItems() {
        // Rebuilds the menu, e.g. for its log in / log out item.
        mMenuManager.onDataUpdated();
    }

    /**
     * Methods
     */
    protected void closeDrawerMenu() {
        // The null checks allow this to be called before setContentView has looked up the drawer
        // views.
        if (mDrawerLayout != null && mLayoutNavigationMenu != null) {
            mDrawerLayout.closeDrawer(mLayoutNavigationMenu);
        }
    }

    /**
     * Sync the toggle state after onRestoreInstanceState has occurred.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // mDrawerToggle is still null if setContentView has not run yet, so the sync is skipped in
        // that case.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Init the fragment to be shown
     *
     * @param fragmentShown Fragment to be shown
     */
    public void initFragment(FragmentBase fragmentShown) {
        // Replace fragment

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, fragmentShown);

        if (!(fragmentShown instanceof FragmentHome)) {
            isInHome = false;
        }
        else {
            isInHome = true;
        }
        // commitAllowingStateLoss lets the replacement go through even after the activity's state
        // has been saved, at the cost of losing that change if the state is later restored.
        fragmentTransaction.commitAllowingStateLoss();

    }


    public void expandSelectedShop() {
        try {
            // The stored value is reduced by one to give a list position, so a stored 3 clicks row
            // 2. When showLastShopOption rejects the stored value, it becomes 1 and row 0 is
            // clicked, and a stored 0 that passes stays at 0. getChildAt counts only the visible
            // rows. Any exception is caught and logged, so a failed expansion never breaks the
            // menu update.
            int lastShopSelected = UserManager.getLastShopSelected(this);
            if (!NavigationMenuManager.States.showLastShopOption(lastShopSelected)) {
                lastShopSelected = 1;
            }

            if (lastShopSelected > 0) {
                lastShopSelected--;
            }

            mListViewNavigationMenu.getListView().performItemClick(
                    mListViewNavigationMenu.getListView().getChildAt(lastShopSelected),
                    lastShopSelected, lastShopSelected);

        }
        catch (Exception e) {
            Timber.tag(TAG).e(e, "Exception in expandSelectedShop!");
        }
    }


    /**
     * Override methods
     */
    protected abstract void animateDrawerSlide(View drawerView, float slideOffset);

    /**
     * Called after each menu emission, once expandSelectedShop has run.
     */
    protected abstract void showLastShop();

    // Implement this method in order to control which data is displayed in the Navigation Menu
    protected abstract MultiLevelListAdapter getAdapter();

    /**
     * Subclasses handle a menu item selection here; nothing in this class calls it.
     */
    public abstract void onItemNavigationMenuClick(ItemNavigationMenu item);

}
