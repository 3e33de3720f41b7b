/*
 * Runs the home screen: it hosts the home fragment, turns drawer clicks into opened shops,
 * sections or other screens, and starts the scan and barcode flows only once camera access is
 * granted. On a fresh start, onCreate reads a notification screen id and push data from the intent
 * and hands them to the home fragment as arguments. onStart then acts on that screen id and resets
 * it to 0. The scan and barcode actions store a Runnable in mPendingForPermission, which the
 * permission callbacks run on grant or drop on denial. The countries list loaded from the service
 * is kept sorted for the country selector, and on tablets a breadcrumb of section names is built
 * in the toolbar container.
 */
package com.pelmebex.activities.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inqbarna.iqlocation.PermissionDelegateCallbacks;
import com.inqbarna.iqlocation.PermissionRequestDelegate;
import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.HomeNavigationMenuAdapter;
import com.pelmebex.activities.fragments.FragmentGalleryClothingWithSection;
import com.pelmebex.activities.fragments.FragmentHome;
import com.pelmebex.activities.managers.BagManager;
import com.pelmebex.activities.managers.CountryLanguageManager;
import com.pelmebex.activities.managers.NavigationMenuManager;
import com.pelmebex.activities.managers.OnBoardManager;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.models.ItemNavigationMenu;
import com.pelmebex.activities.models.ModelContinent;
import com.pelmebex.activities.models.ModelCountry;
import com.pelmebex.activities.models.ModelCountryLanguage;
import com.pelmebex.activities.models.ModelPushData;
import com.pelmebex.activities.models.ModelSection;
import com.pelmebex.activities.models.ModelTile;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.CountriesListener;
import com.pelmebex.activities.utils.BaseUtils;
import com.pelmebex.activities.utils.sort.CountryLanguageSort;
import com.pelmebex.activities.widgets.FontedTextView;

import java.util.ArrayList;
import java.util.Collections;

import pl.openrnd.multilevellistview.ItemInfo;
import pl.openrnd.multilevellistview.MultiLevelListAdapter;
import pl.openrnd.multilevellistview.MultiLevelListView;
import pl.openrnd.multilevellistview.OnItemClickListener;

import timber.log.Timber;

public class ActivityMain extends ActivityNavigationMenu implements View.OnClickListener {

    private static final String TAG = ActivityMain.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must
     * stay distinct so a result reaches its own branch.
     */
    private static final int REQUEST_CHANGE_COUNTRY = 102;
    private static final int REQUEST_LOGIN = 103;
    private static final int REQUEST_ONBOARD_SCAN = 457;
    private static final int REQUEST_DIALOG_LOGOUT = 120;

    /**
     * Created in onCreate from the saved state and fed every permission result and saved state, so
     * an in-progress camera request survives recreation.
     */
    private PermissionRequestDelegate mCamPermissions;
    /**
     * The delegate uses these callbacks to ask the user and report the outcome. A grant runs the
     * stored action once and clears it; a denial discards it so a later grant cannot launch a
     * stale action.
     */
    private PermissionDelegateCallbacks mPermCallbacks = new PermissionDelegateCallbacks() {
        @Override
        public void showRequestPermissionsDialog(DialogInterface.OnClickListener acceptClick, DialogInterface.OnClickListener denyClick) {
            BaseUtils.defaultCameraPermissionBuilder(ActivityMain.this, acceptClick, denyClick).show();
        }

        @Override
        public void onPermissionGranted() {
            // Null when no action was queued, for example when the grant does not come from
            // openBarcode or clickScan.
            if (mPendingForPermission != null) {
                mPendingForPermission.run();
                mPendingForPermission = null;
            }
        }

        @Override
        public void onPermissionDenied() {
            mPendingForPermission = null;
        }
    };
    /**
     * -1 means no shop has been opened yet. onShopClick assigns it only while it is still -1, so
     * the very first shop opened sends no analytics event and every later shop click does.
     */
    private int lastIdShop = -1;
    /**
     * Filled asynchronously by loadCountriesList; it stays null until the request succeeds and is
     * passed unchanged to the country selection screen.
     */
    private ArrayList<ModelCountryLanguage> mListModelCountryLanguage;
    private ArrayList<ModelContinent> mModelContinents;
    private ModelPushData mModelPushData;
    private int screenData;
    /**
     * Notification target read from the intent; 0 is both the default when the extra is absent and
     * the value setActionNotification leaves behind, so the action runs only once.
     */
    private int screenId;

    // Views
    private LinearLayout mButtonScan;
    private ImageView mToolBarLogo;
    private LinearLayout mLayoutSectionsToolbar;
    private View mBarcodeButton;
    private ImageView scanButton;
    private ImageView searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must exist before any scan or barcode request, since both call checkPermissionsAll on
        // it.
        mCamPermissions = new PermissionRequestDelegate(this, mPermCallbacks, savedInstanceState);

        // Static reference to the current instance, replaced by each new creation.
        instance = this;

        // getViews must run first because initView and initListeners dereference the views it
        // looks up.
        getViews();
        initView();
        initListeners();

        // Extras are read only on a fresh start. On recreation the fields keep their defaults
        // (screenId 0, push data null), so a notification is not acted on again.
        if (savedInstanceState == null) {
            getExtras();
        }
        // Runs in both cases; setFragmentExtras itself skips the fragment once it is added.
        setFragmentExtras();

        // Show a FragmentHome or a FragmentHome with bag showed
        FragmentHome fragmentHome;
        // extraShowBag picks getNewInstance over the shared getInstance.
        if (getIntent().getBooleanExtra("extraShowBag", false)) {
            fragmentHome = FragmentHome.getNewInstance();
        } else {
            fragmentHome = FragmentHome.getInstance();
        }
        initFragment(fragmentHome);

        // Reloaded on every creation so the country selector has data once the request returns.
        loadCountriesList();
    }

    protected static ActivityMain instance;

    @Override
    protected void onStart() {
        super.onStart();
        // setActionNotification zeroes screenId, so later onStart calls after returning from other
        // screens do nothing.
        if (BaseUtils.isNotification(screenId)) {
            setActionNotification();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Top buttons are configured here, so every invalidateOptionsMenu call re-runs them.
        // Returning false tells Android not to display an options menu.
        initializeTopButtons();
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The delegate returns true when the request code is its own; any other result goes to the
        // superclass.
        if (!mCamPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCamPermissions.onSaveState(outState);
    }

    protected void initializeTopButtons() {
        Timber.tag(TAG).i("initializeTopButtons");
        // Search and scan buttons are wired only when the toolbar menu layout exists and tablet
        // mode is on; the bag is updated in both cases.
        if (mToolbarLayoutMenu != null && BaseUtils.isTabletEnabled(this)) {
            Timber.tag(TAG).d("Is tablet!");
            initializeTabletToolbarButtons();
        } else {
            Timber.tag(TAG).d("Not tablet!");
        }

        // BAG
        updateBag();
    }

    private void updateBag() {
        // With the buy button disabled the bag is hidden; otherwise the badge count is refreshed
        // and the click listener attached.
        if (!UserManager.showBuyButton()) {
            hideBag();
        } else {
            updateBagCount();
            addBagListener();
        }
    }

    private void initializeTabletToolbarButtons() {
        // Search button
        searchButton = (ImageView) findViewById(R.id.home_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.tag(TAG).d("SEARCH BUTTON - onClick");
                openSearch(true);
            }
        });

        // Scan button
        scanButton = (ImageView) findViewById(R.id.home_scan_button);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.tag(TAG).d("SCAN BUTTON - onClick");
                openBarcode(true);
            }
        });

        searchButton.setVisibility(View.VISIBLE);
        scanButton.setVisibility(View.VISIBLE);
    }

    private void addBagListener() {
        RelativeLayout bagLayout = (RelativeLayout) findViewById(R.id.layout_bag_with_badge);
        bagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.tag(TAG).d("BAG BUTTON - onClick");
                openBag();
            }
        });
    }

    @Override
    protected void updateBagCount() {
        TextView badgeText = (TextView) findViewById(R.id.menu_bag_with_badge_text);

        // For example, 3 items show "3" on the badge, while 0 items clear the text instead of
        // showing "0".
        int sizeBag = BagManager.getSizeBag();
        if (sizeBag > 0) {
            badgeText.setText(String.valueOf(sizeBag));
        } else {
            // No count shown when the bag is empty
            badgeText.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.tag(TAG).i("onResume");
        // Makes onCreateOptionsMenu run again and so re-initialises the top buttons.
        invalidateOptionsMenu();
        // Restores the buttons or search bar that startActivity and onPause hide.
        changeTabletActionButtonsAndSearchBarVisibility(View.VISIBLE);
        updateBag();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle("");
    }

    @Override
    protected void onHomeUpClick() {
        super.onHomeUpClick();
    }

    /**
     * Returns the data adapter used to fill the list view
     *
     * @return the data adapter used
     */
    @Override
    protected MultiLevelListAdapter getAdapter() {
        return new HomeNavigationMenuAdapter(this);
    }

    /**
     * Handles the click of a shop
     *
     * @param item the item navigation menu that has been clicked
     */
    @Override
    public void onItemNavigationMenuClick(ItemNavigationMenu item) {
        // Shops
        if (item.getId() == 1) { // Woman
            onShopClick(item, "mujer", 1);
        } else if (item.getId() == 2) { // Man
            onShopClick(item, "hombre", 2);
        } else if (item.getId() == 3) { // Childs
            onShopClick(item, "niños", 3);
        } else if (item.getId() == 4) { // Violeta
            onShopClick(item, "violeta", 4);
        } else if (item.getId() == 5) { // Scan
            GTMManager.sendEvent("menu", "escanear", null, null);

            closeDrawerMenu();
            clickScan(null);
        } else if (item.getId() == 6) { // Barcode
            GTMManager.sendEvent("menu", "barcode", null, null);

            clickBarcode(null);
        } else if (item.getId() == 7) { // Shops
            GTMManager.sendEvent("menu", "tiendas", null, null);

            // Launch activity ShopsList
            closeDrawerMenu();

            Intent intent = new Intent(this, ActivityShopsList.class);
            startActivity(intent);
        } else if (item.getId() == 8) { // Log in
            GTMManager.sendEvent("menu", "iniciar sesion", null, null);

            // Launch activity Log in
            closeDrawerMenu();

            Intent intent = new Intent(this, ActivityLogin.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        } else if (item.getId() == 9) { // Log out
            GTMManager.sendEvent("menu", "cerrar sesion", null, null);

            closeDrawerMenu();
            showDialogLogout();
        } else if (item.getId() == 10) { // Wishlist
            GTMManager.sendEvent("menu", "wishlist", null, null);

            closeDrawerMenu();
            launchWishlistActivity();
        } else if (item.getId() == 11) { // Messages
            GTMManager.sendEvent("menu", "mensajes", null, null);

            closeDrawerMenu();
            launchMessagesActivity();
        } else if (item.getId() == 12) { // Country and language
            GTMManager.sendEvent("menu", "pais idioma", null, null);

            closeDrawerMenu();
            Intent countriesIntent = new Intent(this, ActivitySelectCountry.class);
            // The lists may still be null here if loadCountriesList has not finished.
            countriesIntent.putExtra("extraCountriesArray", mListModelCountryLanguage);
            countriesIntent.putExtra("extraContinentsArray", mModelContinents);
            startActivityForResult(countriesIntent, REQUEST_CHANGE_COUNTRY);
        } else if (item.getId() == 13) { // Help
            GTMManager.sendEvent("menu", "ayuda", null, null);

            closeDrawerMenu();
            Intent intent = new Intent(this, ActivityHelp.class);
            startActivity(intent);
        } else if (item.getId() == 14) { // Register
            closeDrawerMenu();
            Intent intent = new Intent(this, ActivityRegister.class);
            startActivity(intent);
        }
    }

    private void onShopClick(ItemNavigationMenu item, String eventToSend, int idShop) {
        // Example: the first click, on shop 2, finds -1, stores 2 and sends nothing; a later click
        // on shop 1 sends its event, and lastIdShop stays 2.
        if (lastIdShop != -1) { // Ignores the first shop opened
            GTMManager.sendEvent("menu", eventToSend, null, null);
        } else {
            lastIdShop = idShop;
        }

        ((HomeNavigationMenuAdapter) mAdapter).setItemSelected(item.getId());

        // On tablets the drawer is left as it is.
        if (!BaseUtils.isTabletEnabled(this)) {
            closeDrawerMenu();
        }

        // openShop persists the id first, which updateLogoImage then reads back to pick the logo.
        openShop(idShop);

        // Set the logo in the toolbar
        updateLogoImage();
    }

    @Override
    protected void animateDrawerSlide(View drawerView, float slideOffset) {
        // Moves the content with the drawer: a 300 px wide menu at slideOffset 0.5 shifts the
        // content 150 px to the right.
        int width = mListViewNavigationMenu.getWidth();
        int posOffset = (int) (width * slideOffset);
        mLayoutContent.setTranslationX(posOffset);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login results refresh the menu whatever their result code. Change country, logout dialog
        // and scan onboarding act only on their success codes. Any other request code goes to the
        // superclass.
        if (requestCode == REQUEST_CHANGE_COUNTRY) {
            if (resultCode == RESULT_OK) {
                // Country changed
                countryChanged();
            }
        } else if (requestCode == REQUEST_LOGIN) {
            // Update the items in the menu
            updateItems();
        } else if (requestCode == REQUEST_DIALOG_LOGOUT) {
            // Only the positive button logs out; any other result, including a cancel, keeps the
            // session.
            if (resultCode == ActivityDialog.RESULT_OK_POSITIVE_BUTTON) {
                // Logs out
                logout();
            }
        } else if (requestCode == REQUEST_ONBOARD_SCAN) {
            // The scan screen opens only after the onboarding screen returns RESULT_OK.
            if (resultCode == RESULT_OK) {
                // User has seen the onBoard for scan
                Intent intent = new Intent(this, ActivityScan.class);
                startActivity(intent);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The old country's session and bag are cleared before the menu and adapter are rebuilt. The
     * stored last shop is reopened for the new country, and the countries list is fetched again.
     */
    private void countryChanged() {
        logoutAndCleanBag();

        // Update the menu items (the menu will be showed for the selected country)
        updateItems();

        // Reset the adapter of the navigation menu
        initAdapter();

        // Show the last selected shop
        showLastShop();

        // Get the countries and set the pair country-language
        loadCountriesList();
    }

    private void logoutAndCleanBag() {
        // Delete the old session and the channel data of the previous country
        logout();
        // Clear user's ordered bag
        BagManager.deleteAllLocal();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar logo is registered with this listener, in initListeners.
        switch (v.getId()) {
            case R.id.toolbar_logo:
                // Scroll to the top of the list view
                FragmentHome.getInstance().smoothScrollToTop();
                break;
        }
    }

    @Override
    protected String getPageType() {
        return null;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Handles the event of when the back button is pressed
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Next, when away from home with a breadcrumb, it clicks
        // the leftmost entry (the shop label when present), which reopens that shop. Only
        // otherwise does it finish the activity.
        if (mDrawerLayout.isDrawerOpen(mLayoutNavigationMenu)) {
            mDrawerLayout.closeDrawer(mLayoutNavigationMenu);
        } else if (!isInHome && mLayoutSectionsToolbar.getChildCount() > 0) {
            mLayoutSectionsToolbar.getChildAt(0).performClick();
        } else {
            finish();
        }
    }

    private void setFragmentExtras() {
        // Add the extras to the fragment
        Bundle pushExtras = new Bundle();
        // Same keys that getExtras reads and that the phone gallery activity receives, so the
        // fragment sees the notification data in the same form.
        pushExtras.putInt("mmm.screenid", screenId);
        pushExtras.putSerializable("extraPushData", mModelPushData);

        // Arguments are set only while the shared fragment is not yet added, because
        // Fragment.setArguments rejects an active fragment.
        if (!FragmentHome.getInstance().isAdded()) {
            Log.d(TAG, ">> FragmentHome is not added, setting arguments.. <<");
            FragmentHome.getInstance().setArguments(pushExtras);
        } else {
            Log.d(TAG, ">> FragmentHome was already added!");
        }
    }

    /**
     * Sets the action selected by er user from a push notification
     */
    private void setActionNotification() {
        // Needs mModelPushData to be non-null for every case except 6, since each reads its brand.
        // Cases 1, 3, 4 and 7 to 10 open the pushed shop. Case 2 opens a gallery, as an activity
        // on phones and as a fragment on tablets. Case 5 opens a fast menu entry and case 6 the
        // bag. Other values do nothing.
        switch (screenId) {
            case 1:
                // Shop
                openShop(mModelPushData.getBrand());
                updateLogoImage();
                break;
            case 2:
                // Category
                if (!BaseUtils.isTabletEnabled(this)) {
                    // Phone
                    Intent intent = new Intent(this, ActivityGalleryClothingWithSection.class);
                    intent.putExtra("mmm.screenid", screenId);
                    intent.putExtra("extraPushData", mModelPushData);
                    startActivity(intent);
                } else {
                    // Tablet
                    initFragment(FragmentGalleryClothingWithSection.newInstance(mModelPushData, screenId));
                }
                break;
            case 3:
                // Product
                openShop(mModelPushData.getBrand());
                updateLogoImage();
                break;
            case 4:
                // Tag
                openShop(mModelPushData.getBrand());
                updateLogoImage();
                break;
            case 5:
                // Fast menu section
                openFastMenuSection();
                break;
            case 6:
                // Bag
                Intent intent = new Intent(this, ActivityBag.class);
                startActivity(intent);
                break;
            case 7:
                // Sale
                openShop(mModelPushData.getBrand());
                updateLogoImage();
                break;
            case 8:
                // News
                openShop(mModelPushData.getBrand());
                updateLogoImage();
                break;
            case 9:
                // Last sizes
                openShop(mModelPushData.getBrand());
                updateLogoImage();
                break;
            case 10:
                // Personalized
                openShop(mModelPushData.getBrand());
                updateLogoImage();
                break;
        }

        // Sets the screenId to 0
        screenId = 0;
    }

    private void openFastMenuSection() {
        // The pushed brand is reused as a menu item id, matching the drawer ids: 7 opens the shops
        // list, 10 the wishlist and 13 help. Any other value does nothing.
        switch (mModelPushData.getBrand()) {
            case 7:
                Intent intent = new Intent(this, ActivityShopsList.class);
                startActivity(intent);
                break;
            case 10:
                launchWishlistActivity();
                break;
            case 13:
                intent = new Intent(this, ActivityHelp.class);
                startActivity(intent);
                break;
        }
    }

    private void getExtras() {
        // Get the information passed in the intent
        if (getIntent().getExtras() != null) {
            // Each key is read only when present, so a missing key leaves screenId at 0 and the
            // push data null.
            if (getIntent().getExtras().containsKey("mmm.screenid")) {
                screenId = getIntent().getIntExtra("mmm.screenid", 0);
            }

            if (getIntent().getExtras().containsKey("extraPushData")) {
                mModelPushData = (ModelPushData) getIntent().getSerializableExtra("extraPushData");
            }
        }
    }

    private void getViews() {
        mButtonScan = (LinearLayout) findViewById(R.id.main_button_scan);
        mBarcodeButton = findViewById(R.id.main_button_barcode);
        mToolBarLogo = (ImageView) findViewById(R.id.toolbar_logo);
        mLayoutSectionsToolbar = (LinearLayout) findViewById(R.id.toolbar_container);
    }

    /**
     * The disabled AR option state hides the scan button; any other value shows it.
     */
    private void initView() {
        // Show or hide the scan button depending on the AR option state
        if (NavigationMenuManager.stateArOption(this) == NavigationMenuManager.STATE_DISABLED) {
            mButtonScan.setVisibility(View.GONE);
        } else {
            mButtonScan.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        mToolBarLogo.setOnClickListener(this);
        // Both plain and group item clicks go through openMenuItem, so top-level items and
        // sections share one handler.
        mListViewNavigationMenu.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(MultiLevelListView multiLevelListView, View view, Object tag, ItemInfo itemInfo) {
                openMenuItem(tag);
            }

            @Override
            public void onGroupItemClicked(MultiLevelListView multiLevelListView, View view, Object tag, ItemInfo itemInfo) {
                openMenuItem(tag);
            }
        });
    }

    private void openMenuItem(Object tag) {
        // A top-level item clears the selected subsection and resets the breadcrumb to the logo. A
        // section opens only if it is not already selected, so tapping the current section does
        // not rebuild the gallery.
        if (tag instanceof ItemNavigationMenu) {
            // It is the first item (Woman, Man...)
            ((HomeNavigationMenuAdapter) mAdapter).setSubsectionSelected(null);
            onItemNavigationMenuClick((ItemNavigationMenu) tag);

            // Update the top toolbar
            updateToolbarNewSection(null);
        } else if (tag instanceof ModelSection) {
            // It is a section
            if (!((HomeNavigationMenuAdapter) mAdapter).isSubsectionSelected((ModelSection) tag)) {
                openSection(null, (ModelSection) tag);
            }
        }
    }

    /**
     * Opens a section in the gallery fragment and updates the top toolbar.
     *
     * @param modelTile    the ModelTile of the categories if it is a home showing the categories
     *                     or null
     * @param modelSection the ModelSection to open
     */
    public void openSection(ModelTile modelTile, ModelSection modelSection) {
        ((HomeNavigationMenuAdapter) mAdapter).setSubsectionSelected(modelSection);

        // Open FragmentGalleryClothingWithSection
        initFragment(FragmentGalleryClothingWithSection.newInstance(modelTile, modelSection));

        // Update the top toolbar
        updateToolbarNewSection(modelSection);
    }

    /**
     * Opens a shop with his menu
     *
     * @param idShop the number of the shop
     */
    private void openShop(int idShop) {
        // Save the last shop selected in the share preferences
        UserManager.setLastShopSelected(this, idShop);

        // Load the menu of the last shop selected
        FragmentHome.getInstance().showShopData(idShop);

        // The home fragment is shown again only when another fragment is currently displayed.
        if (!isInHome) {
            initFragment(FragmentHome.getInstance());
        }
    }

    /**
     * Launch the activity ActivityWishlist
     */
    private void launchWishlistActivity() {
        Intent intent = new Intent(this, ActivityWishlist.class);
        startActivity(intent);
    }

    private void launchMessagesActivity() {
        Intent intent = new Intent(this, ActivityMessages.class);
        startActivity(intent);
    }

    @Override
    public void showLastShop() {
        // Any exception while restoring the last shop is logged instead of propagated, so a
        // country change still goes on to reload the countries list.
        try {
            // Set the logo in the toolbar
            updateLogoImage();

            // Get the shop id saved in the preferences
            int lastShop = UserManager.getLastShopSelected(this);
            // Select the label and the icon in the menu, as well as loading the categories
            ((HomeNavigationMenuAdapter) mAdapter).setItemSelected(lastShop);
            // Open the shop
            FragmentHome.getInstance().showShopData(lastShop);

            if (!isInHome) {
                initFragment(FragmentHome.getInstance());
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "Exception in showLastShop!");
        }
    }

    public void updateLogoImage() {
        // Get the user's last shop selected
        int lastShop = UserManager.getLastShopSelected(this);

        ModelCountry modelCountry = UserManager.getUserCountry();
        int logoImage;
        // Two checks pick one of four logos: the country flag selects the logo family, and shop 4
        // selects the violeta variant within it. A null country falls into the non-flag branch.
        if (modelCountry != null && modelCountry.isCountryMng()) {
            // It is MNG
            if (lastShop == 4) {
                logoImage = R.drawable.img_violeta_mng;
            } else {
                logoImage = R.drawable.img_mng;
            }
        } else {
            // Other countries
            if (lastShop == 4) {
                logoImage = R.drawable.img_violeta_mango;
            } else {
                logoImage = R.drawable.img_mango;
            }
        }

        setLogo(logoImage);
    }

    private void showDialogLogout() {
        // The answer returns through REQUEST_DIALOG_LOGOUT, and only the positive button leads to
        // logout.
        Intent intent = new Intent(this, ActivityDialog.class);
        intent.putExtra("extraMessage", getCMSString(R.id.login_alertconfirmlogout));
        intent.putExtra("extraButtonPositive", getCMSString(R.id.common_yes));
        intent.putExtra("extraButtonNegative", getCMSString(R.id.common_no));
        startActivityForResult(intent, REQUEST_DIALOG_LOGOUT);
    }

    /**
     * Logout the user
     */
    private void logout() {
        // Log out
        UserManager.logout(this);

        // Update the menu items
        updateItems();

        // Clear user's ordered bag
        clearBag();
    }

    private void clearBag() {
        // Logout, delete all the data from logged user
        BagManager.deleteAllLocal();
    }

    /*
     * Search Mode
     */
    public void clickSearch(View view) {
        // Slides the content off screen to the right before opening search with no transition
        // animation; startAnimationCloseSearch brings it back.
        startAnimationOpenSearch();
        openSearch(false);
    }

    private void openSearch(boolean fromHome) {
        Intent i = new Intent(this, ActivitySearch.class);
        // Start the activity without the default transition animation
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The extra is added only for the tablet toolbar button; the phone path sends no extra.
        if (fromHome) {
            i.putExtra("extraSearchFromHome", true);
        }
        startActivity(i);
    }

    private void changeTabletActionButtonsAndSearchBarVisibility(int visibility) {
        try {
            // Update the action buttons (search and scan) visibility (tablet mode)
            if (BaseUtils.isTabletEnabled(this)) {
                // On tablets the buttons are looked up on every call rather than trusted from the
                // fields. On phones the home fragment's search toolbar is toggled instead. Any
                // exception is logged and the visibility change is skipped.
                Timber.tag(TAG).d("Setting search and scan visibility to: " + visibility + "...");
                searchButton = (ImageView) findViewById(R.id.home_search_button);
                scanButton = (ImageView) findViewById(R.id.home_scan_button);
                searchButton.setVisibility(visibility);
                scanButton.setVisibility(visibility);
            } else { // Phone mode
                Timber.tag(TAG).d("Setting search toolbar visibility to: " + visibility + "...");
                FragmentHome.getInstance().getmSearchToolbar().setVisibility(visibility);
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "Error in changeTabletActionButtonsAndSearchBarVisibility for visibility: " + visibility);
        }
    }

    private void startAnimationOpenSearch() {
        Log.d(TAG, ">> startAnimationOpenSearch <<");

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Translating by the full display width pushes the content entirely off screen, over the
        // short system animation time.
        mLayoutContent.animate()
                .translationX(size.x)
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }

    public void startAnimationCloseSearch() {
        Log.d(TAG, ">> startAnimationCloseSearch <<");
        // Returns the content to an offset equal to the navigation menu width rather than to 0.
        mLayoutContent.animate()
                .translationX(getResources().getDimensionPixelOffset(R.dimen.navigation_menu_width))
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }

    /*
     * Barcode Mode
    */
    public void clickBarcode(View view) {
        openBarcode(false);
    }

    private void openBarcode(final boolean fromHome) {
        // The launch is only queued here; it runs from onPermissionGranted. A later scan or
        // barcode request replaces it, and a denial discards it. fromHome selects both the
        // analytics label and the extraSearchFromHome extra.
        mPendingForPermission = new Runnable() {
            @Override
            public void run() {
                sendGTMBarcode(fromHome);

                Intent i = new Intent(ActivityMain.this, ActivityBarcode.class);
                // Start the activity without the default transition animation
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                if (fromHome) {
                    i.putExtra("extraSearchFromHome", true);
                }
                startActivity(i);
            }
        };

        // Request the CAMERA permission
        mCamPermissions.checkPermissionsAll(new String[]{android.Manifest.permission.CAMERA});
    }

    private void sendGTMBarcode(boolean fromHome) {
        if (fromHome) {
            // Barcode from the top bar, from the home
            GTMManager.sendEvent("codigo de barras", "show-exterior", null, null);
        } else {
            // Barcode from any category, without using the top bar
            GTMManager.sendEvent("codigo de barras", "show-interior", null, null);
        }
    }

    /*
     * Scan Mode
     */
    public void clickScan(View view) {
        // Queued like the barcode action. The first time, the onboarding screen opens for a
        // result, and its RESULT_OK branch in onActivityResult then opens the scanner; after that
        // the scanner opens directly.
        mPendingForPermission = new Runnable() {
            @Override
            public void run() {
                GTMManager.sendEvent("scan", "show", null, null);

                if (!OnBoardManager.isOnboardShowed(OnBoardManager.ID_ONBOARD_SCAN, ActivityMain.this)) {
                    Intent intent = new Intent(ActivityMain.this, ActivityOnBoard.class);
                    intent.putExtra("extraIdOnboard", OnBoardManager.ID_ONBOARD_SCAN);
                    startActivityForResult(intent, REQUEST_ONBOARD_SCAN);
                } else {
                    Intent intent = new Intent(ActivityMain.this, ActivityScan.class);
                    startActivity(intent);
                }
            }
        };

        // Request the CAMERA permission
        mCamPermissions.checkPermissionsAll(new String[]{android.Manifest.permission.CAMERA});

    }

    /*
     * Web service methods
     */
    private void loadCountriesList() {
        // Requested in the user's language. On success the lists are replaced and sorted; on error
        // only a non-null message is logged, and the previous lists are kept.
        ServiceManager.initRequest(this).getCountries(UserManager.getUserLanguage(this), new CountriesListener() {
            @Override
            public void onSuccess(ArrayList<ModelContinent> modelContinents) {
                setAndSortModelCountryLanguage(modelContinents);
            }

            @Override
            public void onError(int code, String message) {
                if (message != null) {
                    Timber.tag(TAG).w("getCountries error: " + message);
                }
            }
        });
    }

    private void setAndSortModelCountryLanguage(ArrayList<ModelContinent> modelContinents) {
        mModelContinents = modelContinents;
        mListModelCountryLanguage = CountryLanguageManager.getCountryLanguageFromContinents(modelContinents);
        // The sort is skipped when the manager returns null, leaving the field null for the
        // country selector.
        if (mListModelCountryLanguage != null) {
            Collections.sort(mListModelCountryLanguage, new CountryLanguageSort());
        }
    }

    /**
     * Updates the toolbar adding a new section. If the modelSection is null, the image of
     * the toolbar is visible and the textviews are gone.
     *
     * @param modelSection the modelSection
     */
    private void updateToolbarNewSection(ModelSection modelSection) {
        // The breadcrumb exists only on tablets and is rebuilt from scratch on each call. A
        // section hides the logo and adds its chain; null shows the logo again.
        if (BaseUtils.isTabletEnabled(this)) {
            mLayoutSectionsToolbar.removeAllViews();

            if (modelSection != null) {
                if (mToolBarLogo != null) {
                    mToolBarLogo.setVisibility(View.GONE);
                }

                addSectionToToolbar(modelSection);
            } else {
                mToolBarLogo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds a new item to the breadcrumb. If this item has parent, it calls the same method with its
     * parent.
     *
     * @param modelSection the section to add in a textview to the breadcrumb
     */
    private void addSectionToToolbar(ModelSection modelSection) {
        // Each call inserts at index 0 and then recurses into the parent, so the entries end up
        // from shop down to the section. Example: section Jeans, child of Clothes in shop 2,
        // yields "<man label> · CLOTHES · JEANS". Shop ids other than 1 to 4 add no shop label.
        if (modelSection != null) {
            addTextViewSectionToolbar(modelSection.getName().toUpperCase(), modelSection);

            if (modelSection.getParent() != null) {
                addSectionToToolbar(modelSection.getParent());
            } else {
                ItemNavigationMenu item = getItemNavigationMenuFromId(modelSection.getIdShop());

                if (modelSection.getIdShop() == 1) {
                    addTextViewSectionToolbar(getCMSString(R.id.fastmenu_shetext), item);
                } else if (modelSection.getIdShop() == 2) {
                    addTextViewSectionToolbar(getCMSString(R.id.fastmenu_hetext), item);
                } else if (modelSection.getIdShop() == 3) {
                    addTextViewSectionToolbar(getCMSString(R.id.fastmenu_kidstext), item);
                } else if (modelSection.getIdShop() == 4) {
                    addTextViewSectionToolbar(getCMSString(R.id.fastmenu_violetatext), item);
                }
            }
        }
    }

    private void addTextViewSectionToolbar(String name, Object tag) {
        // The first entry added is the current section: it gets a null tag, so clicking it does
        // nothing, and it has no separator. Each later entry gets " · " appended and keeps its tag
        // so it can be clicked.
        if (mLayoutSectionsToolbar.getChildCount() == 0) {
            tag = null;
        } else {
            name += ' ' + "\u00b7" + ' ';
        }

        FontedTextView text = new FontedTextView(this);
        text.setText(name);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_xsmall));
        text.setTextColor(ContextCompat.getColor(this, R.color.not_black));
        text.setTag(tag);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();

                // A null tag also comes from getItemNavigationMenuFromId when no menu item
                // matches, leaving that shop label inert.
                if (tag != null) {
                    openMenuItem(tag);
                }
            }
        });
        mLayoutSectionsToolbar.addView(text, 0);
    }

    /**
     * Linear search over the drawer items; it returns null when the list is null or no id matches.
     */
    private ItemNavigationMenu getItemNavigationMenuFromId(int id) {
        if (mListNavigationMenu != null) {
            for (int i = 0; i < mListNavigationMenu.size(); i++) {
                if (mListNavigationMenu.get(i).getId() == id) {
                    return mListNavigationMenu.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this activity, including the overridden calls above, hides the tablet
        // buttons or the phone search bar; onResume shows them again.
        changeTabletActionButtonsAndSearchBarVisibility(View.GONE);
        super.startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Hidden on pause as well, so they stay hidden until onResume restores them.
        changeTabletActionButtonsAndSearchBarVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Holds at most one queued camera action. openBarcode and clickScan replace it, and the
     * permission callbacks clear it.
     */
    private Runnable mPendingForPermission;
}
