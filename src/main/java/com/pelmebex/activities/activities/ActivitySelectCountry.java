/*
 * Lets the user pick a country and language from a list, saves the choice and moves on to the main
 * screen. Rows come either from intent extras (continents plus country-language entries) or from a
 * countries request; they are shown and then scrolled near the user's current country, taken from
 * the stored code or else found through Rx chains from device location. Tapping a row looks up the
 * full country; if it has provinces, ActivitySelectProvince is started for a result before saving.
 * Saving clears bag and wishlist on a full change and stores the configuration. It then runs a
 * home download and a forced translation update side by side; two flags gate finishView so
 * ActivityMain opens only after both end.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.CountryLanguageAdapter;
import com.pelmebex.activities.managers.BagManager;
import com.pelmebex.activities.managers.CountryLanguageManager;
import com.pelmebex.activities.managers.HomeManager;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.WishlistManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.models.ModelContinent;
import com.pelmebex.activities.models.ModelCountry;
import com.pelmebex.activities.models.ModelCountryLanguage;
import com.pelmebex.activities.models.ModelProvince;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.CountriesListener;
import com.pelmebex.activities.service.listeners.ProvincesListener;
import com.pelmebex.activities.service.responses.CMSBaseResponse;
import com.pelmebex.activities.utils.BaseUtils;
import com.pelmebex.activities.utils.ModelUtils;
import com.pelmebex.activities.utils.jobs.Jobs;
import com.pelmebex.activities.utils.jobs.UpdateCMSJob;
import com.pelmebex.activities.utils.sort.CountryLanguageSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

import timber.log.Timber;

public class ActivitySelectCountry extends ActivityBase {

    private final static String TAG = ActivitySelectCountry.class.getSimpleName();
    /**
     * Request code that marks results from ActivitySelectProvince in onActivityResult.
     */
    private final static int REQUEST_PROVINCES = 101;

    /* DATA VARIABLES */
    private boolean mIsMainOpened;
    /**
     * Country found in mModelContinents for the tapped row; saveDataAndNext does nothing while
     * this is null.
     */
    private ModelCountry mModelCountry;
    private ModelCountryLanguage mModelCountryLanguage;
    /**
     * Stays null unless a province comes back from ActivitySelectProvince; it is passed with the
     * country to UserManager.setInitialConfiguration.
     */
    private ModelProvince mProvince = null;

    /* ADAPTER */
    private CountryLanguageAdapter mAdapter;

    /* DATA VARIABLES */
    private ArrayList<ModelContinent> mModelContinents;
    /**
     * Rows shown in the list; indexes here match adapter positions, which
     * getPositionInListCountryCode and the scroll in selectActualCountry rely on.
     */
    private ArrayList<ModelCountryLanguage> mListModelCountryLanguage;

    /* VIEWS */
    private ListView mListView;

    /* DATA VARIABLES */
    private boolean mDownloadingHome = false, mDownloadingTranslation = false;

    /* LIFECYCLE */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeViews();
        initializeListeners();
        // Runs before any data is loaded, so the list starts hidden; obtainIntent or the getData
        // callback calls updateViews again once rows exist.
        updateViews();
        // Extras take priority: the country list is requested only when the intent carries no
        // extras at all.
        obtainIntent();

        getLocals().popupManager().onCountryChangeClick();
    }

    /**********************************{ VIEWS }************************************/

    private void initializeViews() {
        setContentView(R.layout.activity_smartphone_tablet_dialog);
        setAsTabletDialog(R.layout.activity_select_country_or_province, true);
        getViews();
    }

    @Override
    protected void enterMaintenanceMode() {
        // Do nothing, this activity stays available in maintenance mode
    }

    /**
     * Any non-null bundle skips getData, so a bundle lacking both keys leaves the rows null and
     * the list hidden.
     */
    private void obtainIntent(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("extraContinentsArray")) {
                mModelContinents = (ArrayList<ModelContinent>) bundle.getSerializable("extraContinentsArray");
            }
            if(bundle.containsKey("extraCountriesArray")){
                // These rows are used in the order passed, without the CountryLanguageSort that
                // downloaded data gets.
                mListModelCountryLanguage = (ArrayList<ModelCountryLanguage>) bundle.getSerializable("extraCountriesArray");
            }
            updateViews();
        } else {
            getData();
        }
    }

    @Override
    protected void initActionBar() {
        // On phones the up arrow appears only once initial configuration is done, so the first-run
        // screen offers no way back; tablets skip this check.
        if(!BaseUtils.isTabletEnabled(this)) {
            boolean mainOpened = UserManager.initialConfigurationIsDone(this);
            if(mainOpened) {
                setDisplayHomeAsUpEnabled(true);
            }
        }
        setTitle(getCMSString(R.id.country_title).toUpperCase());
    }

    private void getViews(){
        // LISTVIEW
        mListView = (ListView) findViewById(R.id.select_country_or_province_listView);
    }

    private void initializeListeners(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                countryLanguageSelected((ModelCountryLanguage) mAdapter.getItem(position));
            }
        });
    }

    /**
     * Requests countries in the user's language behind a full-screen progress view; on error only
     * a toast is shown when info is not null, and the list stays as it was.
     */
    private void getData(){
        ServiceManager.initRequestWithProgressFullScreen(this)
                .getCountries(UserManager.getUserLanguage(this), new CountriesListener() {
            @Override
            public void onSuccess(ArrayList<ModelContinent> modelContinents) {
                Timber.tag(TAG).i("getCountries - onSuccess");
                // SET AND SORT
                setAndSortModelCountryLanguage(modelContinents);
                updateViews();
            }

            @Override
            public void onError(int code, String info) {
                Timber.tag(TAG).i("getCountries - onError");
                if (info != null) {
                    Toast.makeText(ActivitySelectCountry.this, info, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Keeps the continents for later country lookups in countryLanguageSelected and flattens them
     * into country-language rows; a null flattened list is left unsorted and hides the list.
     */
    private void setAndSortModelCountryLanguage(ArrayList<ModelContinent> modelContinents){
        // SET
        mModelContinents = modelContinents;
        mListModelCountryLanguage = CountryLanguageManager.getCountryLanguageFromContinents(modelContinents);
        // SORT
        if(mListModelCountryLanguage != null){
            Collections.sort(mListModelCountryLanguage, new CountryLanguageSort());
        }
    }

    private void updateViews(){
        // A null or empty list hides the ListView instead of showing an empty adapter.
        if(mListModelCountryLanguage != null && mListModelCountryLanguage.size() > 0){
            // ADAPTER
            mAdapter = new CountryLanguageAdapter(this, mListModelCountryLanguage);
            mListView.setAdapter(mAdapter);
            // VIEWS
            mListView.setVisibility(View.VISIBLE);
            // SELECT ACTUAL COUNTRY FROM USER COUNTRY CODE
            selectActualCountryAsync();
        }else {
            // LIST VIEW
            mListView.setVisibility(View.GONE);
        }
    }

    /*
     * Once we obtain language and ISO country code, obtain mango code from CMS
     */
    private Observable<Pair<String, Integer>> obtainLanguageAndMangoCodeFromIsoCode(String currentLanguage,
                                                                                    final String isoCode){
        // Pairs the language to show with the numeric code the CMS maps to the ISO country code;
        // the language is whatever ModelUtils.selectSpanishIfItIsSpain returns for the current
        // language and ISO code.
        Observable<String> langObservable = Observable.just(Pair.create(currentLanguage, isoCode))
                // Select Spanish if the country is Spain
                .map(new Func1<Pair<String, String>, String>() {
                    @Override
                    public String call(Pair<String, String> langCodePair) {
                        return ModelUtils.selectSpanishIfItIsSpain(langCodePair.first, langCodePair.second);
                    }
                });
        // Fetches the CMS country map and turns the entry for isoCode into an int; a failed
        // response, a missing key or a non-numeric value each yield -1, which selectActualCountry
        // treats as no country. Example: a map entry "ES" to "12" with isoCode "ES" gives 12,
        // while "ES" to "x" gives -1.
        Observable<Integer> mangoCodeObservable = getMangoSystem().cmsService().getCountries("pro")
                .map(new Func1<CMSBaseResponse<Map<String, String>>, Integer>() {
                    @Override
                    public Integer call(CMSBaseResponse<Map<String, String>> mapCMSBaseResponse) {
                        int mangoCode;
                        if(!mapCMSBaseResponse.isSuccess()) {
                            Timber.w("Error getting countries from CMS!");
                            mangoCode = -1;
                        } else {
                            Map<String, String> countries = mapCMSBaseResponse.getResult();
                            String mangoStringCode = countries.get(isoCode);
                            if(mangoStringCode != null) {
                                try {
                                    mangoCode = Integer.valueOf(mangoStringCode);
                                } catch(NumberFormatException e) {
                                    Timber.e(e, "Error extracting mango code for country code: %s", isoCode);
                                    mangoCode = -1;
                                }
                            } else {
                                Timber.w("Mango code for country code %s not found in CMS", isoCode);
                                mangoCode = -1;
                            }
                        }
                        return mangoCode;
                    }
                });
        // zipWith pairs items in order and the language side emits one item, so at most one pair
        // results; an error from the CMS request reaches the error subscriber in
        // selectActualCountryAsync.
        return langObservable.zipWith(mangoCodeObservable, new Func2<String, Integer, Pair<String, Integer>>() {
            @Override
            public Pair<String, Integer> call(String s, Integer integer) {
                return Pair.create(s, integer);
            }
        });
    }

    /*
     * Acquire country code from geolocation and obtain mango code & language
     */
    private void selectActualCountryAsync(){
        // -1 means no stored country and starts the location lookup; any other value is used
        // directly without the CMS request.
        final int codeCountry = UserManager.getUserCountryCode();
        final String userLanguage = UserManager.getUserLanguage(this);

        if(-1 == codeCountry) {
            // No stored country yet, read user location to get the country code
            getMangoSystem().getLocationHelper().getAddressesAtMyLocation(1)
                    // Skip empty address lists
                    .filter(new Func1<List<Address>, Boolean>() {
                        @Override
                        public Boolean call(List<Address> addresses) {
                            return !addresses.isEmpty();
                        }
                    })
                    .map(new Func1<List<Address>, String>() {
                        @Override
                        public String call(List<Address> addresses) {
                            // Only the first address's country code feeds the CMS lookup.
                            return addresses.get(0).getCountryCode();
                        }
                    })
                    // On error return fall back to current Locale
                    .onErrorReturn(new Func1<Throwable, String>() {
                        @Override
                        public String call(Throwable throwable) {
                            String localeCountry = Locale.getDefault().getCountry();
                            Timber.w(throwable, "We got error acquiring location, will fall back to Locale country code = %s!", localeCountry);
                            return localeCountry;
                        }
                    })
                    .flatMap(new Func1<String, Observable<Pair<String, Integer>>>() {
                        @Override
                        public Observable<Pair<String, Integer>> call(String countryIsoCode) {
                            return obtainLanguageAndMangoCodeFromIsoCode(userLanguage, countryIsoCode);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<Pair<String, Integer>>() {
                        @Override
                        public void call(Pair<String, Integer> stringIntegerPair) {
                            selectActualCountry(stringIntegerPair.second, stringIntegerPair.first);
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.e(throwable, "Error getting default country!");
                            // Errors after the fallback, such as from the CMS request, pass -1,
                            // which leaves the list unchanged.
                            selectActualCountry(-1, userLanguage);
                        }
                    });
        } else {
            // Use the stored country
            selectActualCountry(codeCountry, userLanguage);
        }
    }

    /*
     * select country in the list
     */
    private void selectActualCountry(int codeCountry, String language){
        // -1 means the country is unknown, so nothing is marked or scrolled.
        if(codeCountry != -1) {
            // SET CODE COUNTRY IN ADAPTER
            mAdapter.setCodeActualCountry(codeCountry, language);
            int pos = getPositionInListCountryCode(codeCountry);
            if(pos != -1){
                int posFirst = mListView.getFirstVisiblePosition();
                int posLast = mListView.getLastVisiblePosition();
                int mid = pos - (posLast - posFirst) / 2;
                // SCROLL A FEW ROWS ABOVE THE SELECTED COUNTRY
                pos -= 6;
                pos = pos < 0 ? 0 : pos;
                mListView.setSelection(pos);
            }
        }
    }

    /*
     * retrieve position in list country code
     */
    private int getPositionInListCountryCode(int codeCountry){
        // GET POSITION IN LIST
        if(mListModelCountryLanguage != null){
            // Linear scan that returns the first row whose code matches, so when several rows
            // share a country code the earliest in list order is chosen; returns -1 when none
            // matches or the list is null.
            for(int i = 0 ; i < mListModelCountryLanguage.size() ; i++){
                if(mListModelCountryLanguage.get(i).getCode() == codeCountry){
                    return i;
                }
            }
        }
        return -1;
    }

    /**********************************{ INTENT }************************************/

    private void countryLanguageSelected(ModelCountryLanguage modelCountryLanguage){
        // A null row is ignored.
        if(modelCountryLanguage != null){
            showProgressDialogInit();
            // SAVE DATA
            mModelCountryLanguage = modelCountryLanguage;
            // Finds the full country in the stored continents by the row's code; a null result
            // skips the province check and saveDataAndNext then does nothing.
            mModelCountry = CountryLanguageManager.getCountryFromContinents(mModelContinents, mModelCountryLanguage.getCode());
            // CHECK IF ONLY CENTRAL OR ALSO PROVINCES
            if(mModelCountry != null && mModelCountry.isProvinces()) {
                // GET PROVINCES
                ServiceManager.initRequestWithProgressFullScreen(this)
                        .getProvinces(mModelCountryLanguage.getCode(), mModelCountryLanguage.getLanguage(), new ProvincesListener() {
                    @Override
                    public void onSuccess(ArrayList<ModelProvince> modelProvinces) {
                        Timber.tag(TAG).d("countryLanguageSelected - onSuccess");
                        // A null or empty province list is treated as a country without provinces
                        // and saves directly.
                        if(modelProvinces != null && modelProvinces.size() > 0){
                            openProvincesActivity(modelProvinces);
                        } else {
                            saveDataAndNext();
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        // On error nothing is saved and the user stays on this screen to pick
                        // again.
                        Timber.tag(TAG).w("countryLanguageSelected - onError");
                        if (info != null) {
                            Toast.makeText(ActivitySelectCountry.this, info, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // SAVE DATA
                saveDataAndNext();
            }
        }
    }

    private void openProvincesActivity(ArrayList<ModelProvince> modelProvinces){
        // The provinces travel as a Serializable extra; the chosen one comes back under
        // "extraProvince" in onActivityResult.
        Intent intent = new Intent(this, ActivitySelectProvince.class);
        intent.putExtra("extraListProvinces", modelProvinces);
        startActivityForResult(intent, REQUEST_PROVINCES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the province screen saves; any other result leaves this screen open
        // with the country already picked, and other request codes go to the base class.
        if(requestCode == REQUEST_PROVINCES) {
            if(resultCode == RESULT_OK) {
                mProvince = (ModelProvince) data.getSerializableExtra("extraProvince");
                // SAVE DATA
                saveDataAndNext();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void saveDataAndNext(){
        // Guard: nothing is saved or downloaded without a resolved country.
        if(mModelCountry != null) {
            // CHECK IF CHANGED COUNTRY AND DELETE PREVIOUS BAGS AND WISHLIST
            checkAndClearBagAndWhislist();
            // GTM
            GTMManager.sendEvent(
                "cambio_pais",
                    String.format("%s:%s",
                        ModelUtils.getCountryCodeWithThreeDigits(String.valueOf(mModelCountry.getCode())),
                        mModelCountryLanguage.getLanguage()),
                    null,
                    null);
            // SAVE IF MAIN OPENED
            mIsMainOpened = UserManager.initialConfigurationIsDone(this);
            // SAVE DATA TO USER MANAGER
            UserManager.setInitialConfiguration(this, mModelCountry, mModelCountryLanguage.getLanguage(), mProvince);
            // DOWNLOAD DATA
            showProgressDialogInit();
            // Download home data first
            downloadHomesData();
            // Download cms translations, when translations are finished call finishView to
            // check if all data was downloaded or not, and if it is collect data and move
            // to main activity
            downloadCmsTranslations();
        }
    }

    /*
     * Fetch translations of the new country
     */
    private void downloadCmsTranslations() {
        // Update translations, once finished we call isAllDataDownloaded to
        // check if all data is downloaded and proceed to move to activity main
        mDownloadingTranslation = true;
        // Forced translation update; both completion and error clear the flag and call finishView,
        // so a failed update does not stop the move to the main screen.
        Jobs.startUpdateJob(this, UpdateCMSJob.UPDATE_TRANSLATIONS | UpdateCMSJob.UPDATE_FORCED)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action0() {
                @Override
                public void call() {
                    mDownloadingTranslation = false;
                    finishView();
                 }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.e(throwable, "Error updating translations");
                    // go on either on error or success
                    mDownloadingTranslation = false;
                    finishView();
                }
            });
    }

    /*
     * Download homes data, once finished we call isAllDataDownloaded to
     * check if all data is downloaded and proceed to move to activity main
     */
    private void downloadHomesData(){
        // Set before the download starts so finishView, if called by the translation job first,
        // waits for the home data.
        mDownloadingHome = true;
        getMangoSystem().homeManager().downloadData(new HomeManager.OnDownloadListener() {
            @Override
            public void onDownloadFinish() {
                Timber.tag(TAG).i("downloadData - onDownloadFinish");
                mDownloadingHome = false;
                finishView();
            }
        });
    }

    /**
     * Get previous stored country and delete bag and whishlist if both
     * country and language changed
     */
    private void checkAndClearBagAndWhislist(){
        // CHECK COUNTRY
        ModelCountry lastModelCountry = UserManager.getUserCountry();
        // Clears the local bag and wishlist only when a previous country exists and both the
        // country and the language differ; changing just one of them keeps both lists. Example:
        // country A in language x to country B in language y clears, country A in x to A in y
        // keeps.
        if(lastModelCountry != null && lastModelCountry.getCodeCountry() != mModelCountry.getCodeCountry()
                && !mModelCountryLanguage.getLanguage().equalsIgnoreCase(UserManager.getUserLanguage(this))) {
            // DELETE BAG AND WHISLIST
            BagManager.deleteAllLocal();
            WishlistManager.deleteAllLocal();
        }
    }

    private void finishView(){
        // Called after each download ends; does nothing until both flags are false.
        if(isAllDataDownloaded()) {
            // Schedule the cms contents update without waiting for it to finish
            updateCmsContents();

            getProgressDialog().dismiss();
            // MOVE TO ACTIVITY MAIN
            startActivityMain();
            // FINISH
            finishActivity();
        }
    }

    private void startActivityMain(){
        Intent intent = new Intent(this, ActivityMain.class);
        // CHECK FLAG
        if(mIsMainOpened){
            // When configuration was already done before, CLEAR_TOP closes the activities above an
            // existing ActivityMain in the task instead of adding another one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
    }

    /**
     * Schedule an update of the cms contents
     */
    private void updateCmsContents() {
        Jobs.createUpdateJob(UpdateCMSJob.UPDATE_CONFIG | UpdateCMSJob.UPDATE_TRANSLATIONS | UpdateCMSJob.UPDATE_FORCED).schedule();
    }

    private void finishActivity(){
        // RESULT_OK tells the caller a country was chosen.
        setResult(RESULT_OK);
        finish();
    }

    private boolean isAllDataDownloaded(){
        return !mDownloadingHome && !mDownloadingTranslation;
    }

    /**********************************{ ANALYTICS }************************************/

    private void sendScreenTracking() {
        // Screen name matches getPageName.
        GTMManager.sendScreenView(this, "seleccion pais", getPageType());
    }

    @Override
    protected String getPageType() {
        return "pais";
    }

    @Override
    protected String getPageName() {
        return "seleccion pais";
    }

    /**********************************{ LIFECYCLE RESUME }************************************/

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen view on every resume, including the return from the province screen.
        sendScreenTracking();
    }
}
