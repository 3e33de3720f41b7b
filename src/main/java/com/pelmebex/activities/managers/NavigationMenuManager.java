/*
 * Builds the fast navigation menu as a list of ItemNavigationMenu entries and pushes a fresh list
 * to menuStream subscribers whenever the stored FastMenu settings or Globals change. The
 * constructor joins the two persistence streams, debounces them on the main thread, and hands each
 * pair to setData, which stores both and calls onDataUpdated. The list is rebuilt only once both
 * values have arrived. Each entry's visibility comes from a per-option state read from the
 * FastMenu, plus the user's country shop flags for the four store entries. A separate static path
 * lazily loads and caches its own FastMenu from Realm for stateArOption, which callers can use
 * without an instance.
 */
package com.pelmebex.activities.managers;

import android.content.Context;
import android.hardware.Camera;
import android.support.v4.util.Pair;

import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.MangoSystem;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.persist.PersistentOperationManager;
import com.pelmebex.activities.managers.persist.Queries;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.models.ItemNavigationMenu;
import com.pelmebex.activities.models.ModelCountry;
import com.pelmebex.activities.models.v2.CountryUnit;
import com.pelmebex.activities.models.v2.FastMenu;
import com.pelmebex.activities.models.v2.Globals;
import com.pelmebex.activities.models.v2.UnitHelp;
import com.pelmebex.activities.utils.BaseUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class NavigationMenuManager {

    private static final String TAG = NavigationMenuManager.class.getSimpleName();

    /**
     * Option states as returned by the FastMenu getters: 0 shows an entry with an image, 1 with
     * text, and 2 disables it. For the four store entries STATE_DISABLED still adds an item with
     * empty text, while any other option whose state is STATE_DISABLED is left out of the list.
     */
    public static final int STATE_IMAGE = 0;
    public static final int STATE_TEXT = 1;
    public static final int STATE_DISABLED = 2;

    /**
     * Used both to build the list and to look up the user's language for the help option.
     */
    private final Context mContext;
    private final StringsManager mStringsManager;
    private final HomeManager mHomeManager;

    /**
     * Latest values from the combined stream, written only by setData. Both stay null until the
     * first pair arrives, which is why onDataUpdated checks them before building.
     */
    private FastMenu mFastMenu;
    private Globals mGlobals;

    /**
     * Subscription to the combined stream; endSubscription cancels it and sets it to null, so a
     * repeated release skips the unsubscribe.
     */
    private Subscription mSubscription;
    /**
     * Backs menuStream. A PublishSubject does not replay, so a subscriber that joins late waits
     * for the next data change or the next onDataUpdated call.
     */
    private PublishSubject<List<ItemNavigationMenu>> mNavigationPublisher;

    /**
     * Visibility rules for the four store entries, based only on the user's country shop flags and
     * independent of the FastMenu state.
     */
    public static class States {

        // Shop ids: 1 she, 2 he, 3 kids, 4 violeta
        public static boolean showStoreOption(int id) {
            // Without a user country or shop data, control falls through to return true, so every
            // store is shown. The same happens for any id outside 1 to 4; for example, id 5
            // returns true even when shop data is present.
            ModelCountry country = UserManager.getUserCountry();
            if(country != null && country.getShop() != null) {
                if(id == 1) {
                    return country.getShop().isShe();
                } else if(id == 2) {
                    return country.getShop().isHe();
                } else if(id == 3) {
                    return country.getShop().isKids();
                } else if(id == 4) {
                    return country.getShop().isVioleta();
                }
            }
            return true;
        }

        public static boolean showLastShopOption(int id) {
            // Delegates unchanged to showStoreOption, so it uses the same id mapping and the same
            // defaults.
            return showStoreOption(id);
        }

        /**
         * Fixed-id shortcuts (women 1, men 2, kids 3, violet 4), matching the ids of the store
         * items built below.
         */
        public static boolean showWomenOption() {
            return showStoreOption(1);
        }

        public static boolean showMenOption() {
            return showStoreOption(2);
        }

        public static boolean showKidsOption() {
            return showStoreOption(3);
        }

        public static boolean showVioletOption() {
            return showStoreOption(4);
        }
    }


    public NavigationMenuManager(Context context, PersistentOperationManager operationManager,
                                 StringsManager stringsManager, HomeManager homeManager) {
        mContext = context;
        mStringsManager = stringsManager;
        mHomeManager = homeManager;
        // combineLatest emits only after each of these streams has produced at least one value,
        // then emits a new pair whenever either one emits again.
        Observable<FastMenu> fastMenuObservable = operationManager.getFastmenuStream();
        Observable<Globals> globalsObservable = operationManager.getGlobalsStream();
        mNavigationPublisher = PublishSubject.create();
        // Debouncing for 200 ms on the main-thread scheduler collapses a burst of changes, such as
        // both streams updating together, into one rebuild with the last pair. setData and the
        // list build therefore run on the main thread.
        mSubscription = Observable.combineLatest(fastMenuObservable, globalsObservable,
                new Func2<FastMenu, Globals, Pair<FastMenu, Globals>>() {
                    @Override
                    public Pair<FastMenu, Globals> call(FastMenu fastMenu, Globals globals) {
                        return Pair.create(fastMenu, globals);
                    }
                })
                .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<FastMenu, Globals>>() {
                               @Override
                               public void call(Pair<FastMenu, Globals> fastMenuGlobalsPair) {
                                   setData(fastMenuGlobalsPair.first, fastMenuGlobalsPair.second);
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors are only logged. After onError the combined stream is
                                // terminated, so this manager publishes no further lists from new
                                // data.
                                Timber.e(throwable, "Error getting fast menu items!");
                            }
                        });
    }

    /**
     * Both fields are replaced together, so a built list never mixes values from different pairs.
     */
    private void setData(FastMenu fastMenu, Globals globals) {
        mFastMenu = fastMenu;
        mGlobals = globals;
        onDataUpdated();
    }

    public void release() {
        // Completing the subject first sends onCompleted to menuStream subscribers. A completed
        // subject ignores further onNext calls, so a later onDataUpdated reaches no one.
        mNavigationPublisher.onCompleted();
        endSubscription();
    }

    private void endSubscription() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    public Observable<List<ItemNavigationMenu>> menuStream() {
        // Exposes the publisher as a plain Observable, so callers cannot push their own lists into
        // it.
        return mNavigationPublisher.asObservable();
    }

    /**
     * Adds entries in a fixed order: stores 1 to 4, scan 6, AR 5, shops 7, login 8 or logout 9,
     * wishlist 10, messages 11, countries 12, help 13. List order, not id order, places scan
     * before AR. The state helpers read mFastMenu and mGlobals directly, so both must already be
     * set.
     */
    private ArrayList<ItemNavigationMenu> getItemsListNavigationMenu(Context main) {
        ArrayList<ItemNavigationMenu> list_navigation_menu = new ArrayList<>();

        ItemNavigationMenu model;
        // Read once and passed to each store builder, which uses it to choose the MNG image
        // variant.
        ModelCountry country = UserManager.getUserCountry();

        // WOMEN
        showWomenOption(main, list_navigation_menu, country);

        // MEN
        showMenOption(main, list_navigation_menu, country);

        // KIDS
        showKidsOption(main, list_navigation_menu, country);


        // VIOLET
        showVioletOption(main, list_navigation_menu, country);

        // BARCODE
        if (stateBarcodeOption() != STATE_DISABLED) {
            model = new ItemNavigationMenu(6, mStringsManager.getText(R.id.scan_title), R.drawable.btn_fastmenu_scan);
            list_navigation_menu.add(model);
        }

        // AR
        if (stateArOption(main) != STATE_DISABLED) {
            // AR uses the static stateArOption, which reads the statically cached FastMenu instead
            // of mFastMenu.
            model = new ItemNavigationMenu(5, mStringsManager.getText(R.id.ar_title), mStringsManager.getText(R.id.ar_subtitle), R.drawable.btn_fastmenu_ar);
            list_navigation_menu.add(model);
        }

        // STORES
        if (stateShopsOption() != STATE_DISABLED) {
            model = new ItemNavigationMenu(7, mStringsManager.getText(R.id.home_shops));
            list_navigation_menu.add(model);
        }

        // ACCOUNT / LOGOUT
        if (stateAccountOption() != STATE_DISABLED) {
            // Only one of login (8) or logout (9) is added. It reflects the login state at build
            // time and changes only when the list is rebuilt.
            if (UserManager.isUserLogged(main)) {
                model = new ItemNavigationMenu(9, mStringsManager.getText(R.id.home_logout));
                list_navigation_menu.add(model);
            } else {
                model = new ItemNavigationMenu(8, mStringsManager.getText(R.id.home_login));
                list_navigation_menu.add(model);
            }
        }

        // WISHLIST
        if (stateWishListOption() != STATE_DISABLED) {
            model = new ItemNavigationMenu(10, mStringsManager.getText(R.id.home_wishlist));
            list_navigation_menu.add(model);
        }

        // MESSAGES
        if (stateMessagesOption() != STATE_DISABLED) {
            model = new ItemNavigationMenu(11, mStringsManager.getText(R.id.home_messages));
            list_navigation_menu.add(model);
        }

        // COUNTRIES
        if (stateCountryOption() != STATE_DISABLED) {
            model = new ItemNavigationMenu(12, mStringsManager.getText(R.id.home_countries));
            list_navigation_menu.add(model);
        }

        // HELP
        if (stateHelpOption() != STATE_DISABLED) {
            model = new ItemNavigationMenu(13, mStringsManager.getText(R.id.home_help));
            list_navigation_menu.add(model);
        }
        return list_navigation_menu;
    }

    /**
     * Builds the violet store entry (id 4) when the country allows it. STATE_DISABLED yields an
     * item with empty text, STATE_IMAGE yields a drawable (with an MNG-specific variant for MNG
     * countries), and any other value, such as STATE_TEXT, uses the localized text. On tablets the
     * item also carries the violet section tree from HomeManager.
     */
    private void showVioletOption(Context main, ArrayList<ItemNavigationMenu> list_navigation_menu, ModelCountry country) {
        if (States.showVioletOption()) {
            ItemNavigationMenu model;
            int stateVioletMenuOption = stateVioletMenuOption();

            if (stateVioletMenuOption == STATE_DISABLED) {
                model = new ItemNavigationMenu(
                        4
                        , ""
                        , null
                        , STATE_DISABLED
                        , R.drawable.ic_fastmenu_checked);
            } else if (stateVioletMenuOption == STATE_IMAGE) {
                int resource_id = R.drawable.btn_fastmenu_violeta;
                // Exception for MNG
                if (country != null && country.isCountryMng()) {
                    resource_id = R.drawable.btn_fastmenu_violeta_mng;
                }
                model = new ItemNavigationMenu(
                        4
                        , resource_id
                        , null
                        , STATE_DISABLED
                        , R.drawable.ic_fastmenu_checked);
            } else {
                model = new ItemNavigationMenu(
                        4
                        , mStringsManager.getText(R.id.fastmenu_violetatext)
                        , null
                        , STATE_DISABLED
                        , R.drawable.ic_fastmenu_checked);
            }

            if (BaseUtils.isTabletEnabled(main)) {
                model.setSections(mHomeManager.getSectionsTreeViolet());
            }

            list_navigation_menu.add(model);
        }
    }

    /**
     * Same pattern as showVioletOption for id 3, with the kids drawables, text and section tree.
     */
    private void showKidsOption(Context main, ArrayList<ItemNavigationMenu> list_navigation_menu, ModelCountry country) {
        if (States.showKidsOption()) {
            ItemNavigationMenu model;
            int stateKidsMenuOption = stateKidsMenuOption();

            if (stateKidsMenuOption == STATE_DISABLED) {
                model = new ItemNavigationMenu(
                        3
                        , ""
                        , null
                        , STATE_DISABLED
                        , R.drawable.ic_fastmenu_checked);
            } else if (stateKidsMenuOption == STATE_IMAGE) {
                int resource_id = R.drawable.btn_fastmenu_kids;
                // Exception for MNG
                if (country != null && country.isCountryMng()) {
                    resource_id = R.drawable.btn_fastmenu_kids_mng;
                }
                model = new ItemNavigationMenu(
                        3
                        , resource_id
                        , null
                        , STATE_DISABLED
                        , R.drawable.ic_fastmenu_checked);
            } else {
                model = new ItemNavigationMenu(
                        3
                        , mStringsManager.getText(R.id.fastmenu_kidstext)
                        , null
                        , STATE_DISABLED
                        , R.drawable.ic_fastmenu_checked);
            }

            if (BaseUtils.isTabletEnabled(main)) {
                model.setSections(mHomeManager.getSectionsTreeKids());
            }

            list_navigation_menu.add(model);
        }
    }

    /**
     * Same pattern as showVioletOption for id 2, with the men drawables, text and section tree.
     */
    private void showMenOption(Context main, ArrayList<ItemNavigationMenu> list_navigation_menu, ModelCountry country) {
        if (States.showMenOption()) {
            ItemNavigationMenu model;
            int stateMenMenuOption = stateMenMenuOption();

            if (stateMenMenuOption == STATE_DISABLED) {
                model = new ItemNavigationMenu(
                        2
                        , ""
                        , null
                        , STATE_DISABLED
                        , R.drawable.ic_fastmenu_checked);
            } else if (stateMenMenuOption == STATE_IMAGE) {
                int resource_id = R.drawable.btn_fastmenu_he;
                // Exception for MNG
                if (country != null && country.isCountryMng()) {
                    resource_id = R.drawable.btn_fastmenu_he_mng;
                }
                model = new ItemNavigationMenu(
                        2
                        , resource_id
                        , null
                        , STATE_DISABLED
                        , R.drawable.ic_fastmenu_checked);
            } else {
                model = new ItemNavigationMenu(
                        2
                        , mStringsManager.getText(R.id.fastmenu_hetext)
                        , null
                        , STATE_DISABLED
                        , R.drawable.ic_fastmenu_checked);
            }

            if (BaseUtils.isTabletEnabled(main)) {
                model.setSections(mHomeManager.getSectionsTreeMen());
            }

            list_navigation_menu.add(model);
        }
    }

    /**
     * Same pattern as showVioletOption for id 1, with the women drawables, text and section tree.
     */
    private void showWomenOption(Context main, ArrayList<ItemNavigationMenu> list_navigation_menu, ModelCountry country) {
        if (States.showWomenOption()) {
            ItemNavigationMenu model;
            int stateWomenMenuOption = stateWomenMenuOption();

            if (stateWomenMenuOption == STATE_DISABLED) {
                model = new ItemNavigationMenu(
                        1
                        , ""
                        , null
                        , STATE_DISABLED
                        , R.drawable.ic_fastmenu_checked);
            } else if (stateWomenMenuOption == STATE_IMAGE) {
                int resource_id = R.drawable.btn_fastmenu_mango;
                // Exception for MNG
                if (country != null && country.isCountryMng()) {
                    resource_id = R.drawable.btn_fastmenu_mango_mng;
                }
                model = new ItemNavigationMenu(
                        1
                        , resource_id
                        , null
                        , STATE_DISABLED
                        , R.drawable.ic_fastmenu_checked);
            } else {
                model = new ItemNavigationMenu(
                        1
                        , mStringsManager.getText(R.id.fastmenu_shetext)
                        , null
                        , STATE_DISABLED
                        , R.drawable.ic_fastmenu_checked);
            }

            if (BaseUtils.isTabletEnabled(main)) {
                model.setSections(mHomeManager.getSectionsTreeWomen());
            }

            list_navigation_menu.add(model);
        }
    }

    /**
     * The four store states come straight from the FastMenu type fields. These helpers, like the
     * other instance state methods, dereference mFastMenu without a null check.
     */
    private int stateWomenMenuOption() {
        return mFastMenu.getTypeSheF();
    }

    private int stateMenMenuOption() {
        return mFastMenu.getTypeHeF();
    }

    private int stateKidsMenuOption() {
        return mFastMenu.getTypeKidsF();
    }

    private int stateVioletMenuOption() {
        return mFastMenu.getTypeVioletaF();
    }

    private int stateBarcodeOption() {
        // A device that reports no camera never shows the scan entry, whatever the FastMenu
        // setting is.
        if(Camera.getNumberOfCameras() == 0) {
            return STATE_DISABLED;
        }
        return mFastMenu.getEnableBC();
    }

    private int stateCountryOption() {
        return mFastMenu.getEnableCountry();
    }

    /**
     * Starts at 0, which equals STATE_IMAGE, so help is shown by default. When the FastMenu help
     * setting is anything other than STATE_IMAGE, the help status of the selected country unit for
     * the user's language decides instead. With no unit, no language or no help entry the result
     * stays 0. Example: enableHelp 2 with an entry of status 2 hides help, while enableHelp 2 with
     * no matching entry shows it.
     */
    private int stateHelpOption() {
        int id = 0;

        if (mFastMenu.getEnableHelp() != STATE_IMAGE) {
            UserManager.getUserCountry();
            CountryUnit country = mGlobals.getSelectedCountryUnit();
            String language = UserManager.getUserLanguage(mContext);
            if (country != null && language != null) {
                UnitHelp uh = country.helpForLanguage(language);
                if (uh != null) {
                    id = uh.getStatus();
                }
            }
        }
        return id;
    }

    private int stateMessagesOption() {
        return mFastMenu.getEnableMessages();
    }

    private int stateAccountOption() {
        return mFastMenu.getEnableMyAccount();
    }

    private int stateShopsOption() {
        return mFastMenu.getEnableShops();
    }

    private int stateWishListOption() {
        return mFastMenu.getEnableWishlist();
    }


    /**
     * Public so a rebuild can be forced without new data. It does nothing until both FastMenu and
     * Globals have been received, and it builds the list on the calling thread.
     */
    public void onDataUpdated() {
        if (mFastMenu != null && mGlobals != null) {
            mNavigationPublisher.onNext(getItemsListNavigationMenu(mContext));
        }
    }

    /**
     * Static, so it works without a manager instance. It returns STATE_DISABLED when there is no
     * camera; otherwise it returns the AR setting from the cached FastMenu, which the first call
     * loads synchronously from Realm on the calling thread.
     */
    public static int stateArOption(Context context) {
        if(Camera.getNumberOfCameras() == 0) {
            return STATE_DISABLED;
        }

        return getFastMenu(context).getEnableAR();
    }


    /**
     * Double-checked lazy initialization. The volatile sMENU is read once without locking, and
     * only if it is null is it re-read under the class lock before loading, so only one thread
     * runs the load while others wait. Later calls return whatever sMENU currently holds,
     * including updates pushed by the change subscription.
     */
    private static FastMenu getFastMenu(Context context) {
        FastMenu menu = sMENU;
        if (menu == null) {
            synchronized (NavigationMenuManager.class) {
                menu = sMENU;
                if(menu == null) {
                    menu = blockingCreateMenu(context);
                    sMENU = menu;
                }
            }
        }

        return menu;
    }

    /**
     * Opens a Realm, reads the FastMenu synchronously to seed sMENU, and keeps a live query
     * subscription that replaces sMENU with a detached copy on every change. The inner composite
     * is registered in the app-wide active operations, so unsubscribing those also tears it down.
     * Its teardown closes the Realm and removes inner from outer.
     */
    private static FastMenu blockingCreateMenu(Context context) {
        final MangoSystem mangoSystem = MangoApplication.mangoSystem(context);
        final CompositeSubscription outer = mangoSystem.globalActiveOperations();
        final CompositeSubscription inner = new CompositeSubscription();
        outer.add(inner);

        final Realm realm = Realm.getInstance(mangoSystem.realmConfig());
        inner.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                realm.close();
                outer.remove(inner);
            }
        }));

        Queries queries = PersistentOperationManager.queriesForRealm(realm);
        RealmResults<FastMenu> query = queries.allItemsQuery(FastMenu.class).findAll();

        // Forces a synchronous load when the results are not yet loaded, so first() can be read
        // immediately on this thread.
        if(!query.isLoaded()) {
            query.load();
        }
        // The seed value is the Realm-managed row tied to this open Realm; later values from the
        // map step are detached copies.
        sSetFastMenu(query.first());

        inner.add(query.asObservable()
                .map(new Func1<RealmResults<FastMenu>, FastMenu>() {
                    @Override
                    public FastMenu call(RealmResults<FastMenu> fastmenus) {
                        FastMenu menu = fastmenus.first();
                        // copyFromRealm detaches the row, so the cached menu stays readable after
                        // this Realm is closed.
                        return realm.copyFromRealm(menu);
                    }
                })
                .subscribe(new Action1<FastMenu>() {
                    @Override
                    public void call(FastMenu menu) {
                        sSetFastMenu(menu);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Error getting fast menu");
                        // Both error and completion unsubscribe inner, which runs the teardown
                        // that closes the Realm; sMENU keeps its last value.
                        inner.unsubscribe();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        inner.unsubscribe();
                    }
                }));
        // Returns sMENU, which by this point holds at least the seeded row.
        return sMENU;
    }


    /**
     * Cache shared by getFastMenu and the change subscription. It is volatile, so a value written
     * on one thread is seen by readers on other threads without locking.
     */
    private static volatile FastMenu sMENU = null;

    /**
     * Writes take the class lock, the same lock getFastMenu holds while loading.
     */
    private static synchronized void sSetFastMenu(FastMenu menu) { sMENU = menu; }
}
