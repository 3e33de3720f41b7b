/*
 * Shows the shopping bag held by BagManager. The screen shows the summed price with the country's
 * currency, the shipping cost or free shipping, and how much more is needed for free shipping.
 * Saving an edit first deletes the marked positions through BagManager and then writes each
 * remaining edited item back with its earlier bag reference. After that, the shown list is
 * replaced by the edited one. The buy button builds a checkout URL from the shop, country,
 * language, device, login data and item references and opens ActivityCheckout with it. The price
 * block is rebuilt on each list refresh, and the item counter there is the bag size, not a
 * selection.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.BagManager;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelCountry;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.utils.ModelUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;

import timber.log.Timber;

public class ActivityBag extends ActivityBagWishlistBase {


    private TextView mTextPriceInteger;
    private TextView mTextPriceDecimal;
    private TextView mTextShipTitle;
    private TextView mTextShipValue;
    private TextView mTextInfo;
    private TextView mButtonBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_bag;
    }

    @Override
    protected ArrayList<ModelClothing> loadData() {
        // The bag list comes straight from BagManager, and this screen's list is filled from it.
        return BagManager.getBagList();
    }

    @Override
    protected void getViews() {
        super.getViews();

        //Counter of elements
        mTextViewNumberOfItems = (TextView) findViewById(R.id.bag_text_items_title);
        mTextPriceInteger = (TextView) findViewById(R.id.bag_text_price_integer);
        mTextPriceDecimal = (TextView) findViewById(R.id.bag_text_price_decimal);
        mTextShipTitle = (TextView) findViewById(R.id.bag_text_ship_title);
        mTextShipValue = (TextView) findViewById(R.id.bag_text_ship_value);
        mTextInfo = (TextView) findViewById(R.id.bag_text_info);
        mButtonBuy = (TextView) findViewById(R.id.bag_button_buy);
        mTextEmpty = (TextView) findViewById(R.id.bag_textview_empty);
    }

    @Override
    protected void initListeners() {
        super.initListeners();


        mButtonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyItems();
            }
        });
    }

    @Override
    protected boolean showSizeGuideButton() {
        return false;
    }

    @Override
    protected boolean isSimpleListSelectable() {
        return false;
    }

    @Override
    protected void fillViews() {
        super.fillViews();

        mTextEmpty.setText(getCMSString(R.id.shoppingbag_emptyshoppingbagtitle));
        mTextShipTitle.setText(getCMSString(R.id.shoppingbag_shipping));
        mButtonBuy.setText(getCMSString(R.id.common_buy));


        // When the buy button is disabled, the whole button area is hidden and no price or
        // shipping data is filled.
        if (UserManager.showBuyButton()) {
            fillBuyData();
        } else {
            //Hide buy button.
            mLayoutButtons.setVisibility(View.GONE);
        }
    }

    private void fillBuyData() {

        if (mModelClothingList != null) {
            ModelCountry modelCountry = UserManager.getUserCountry();
            double totalPrice = 0;
            String symbol = "";
            boolean prefix = false;
            //Total price
            for (int i = 0; i < mModelClothingList.size(); i++) {
                totalPrice += mModelClothingList.get(i).getPvpFinal();
            }
            // String.format without a locale uses the default locale, so 12.5 + 20 gives "32.50"
            // where the decimal mark is a dot.
            ModelUtils.fillViewsWithPrice(String.format("%.2f", totalPrice), mTextPriceInteger, mTextPriceDecimal);

            //Currency
            if (modelCountry != null && modelCountry.getCurrency() != null) {
                // The currency is a pattern with a "%@" placeholder. "€ %@" contains " %@", so
                // prefix is true and symbol becomes "€ ". "%@ €" gives prefix false and symbol "
                // €", appended after the decimals.
                prefix = modelCountry.getCurrency().contains(" %@");
                symbol = modelCountry.getCurrency().replace("%@", "");
            }

            //Sufix or prefix
            if (prefix) {
                mTextPriceInteger.setText(symbol + mTextPriceInteger.getText().toString());
            } else {
                mTextPriceDecimal.setText(mTextPriceDecimal.getText().toString() + symbol);
            }

            //Shipping
            String shippingVal = "";
            // Both are reset so that, in the free-shipping case, no currency symbol is added to
            // the free-shipping text.
            symbol = "";
            prefix = false;
            // Check shipping price
            if (modelCountry != null && totalPrice >= modelCountry.getMargin()) {
                shippingVal = getCMSString(R.id.shoppingbag_freeshipping);
            } else if (modelCountry != null && modelCountry.getPriceTransport() != null) {
                shippingVal = modelCountry.getPriceTransport();
                if (modelCountry.getCurrency() != null) {
                    prefix = modelCountry.getCurrency().contains(" %@");
                    symbol = modelCountry.getCurrency().replace("%@", "");
                }
            }

            //Shipping
            if (prefix) {
                mTextShipValue.setText(symbol + shippingVal);
            } else {
                mTextShipValue.setText(shippingVal + symbol);
            }

            //Info message
            double toFreeShip = -1;
            if (modelCountry != null)
                toFreeShip = modelCountry.getMargin() - totalPrice;
            if (toFreeShip > 0) {
                String textFree = getCMSString(R.id.shoppingbag_shippingwarning);
                if (modelCountry.getCurrency() != null) {
                    // "{0}" in the CMS warning gets the currency pattern with the missing amount
                    // put in. With a margin of 30, a total of 25 and currency "%@ €", this gives
                    // "5.00 €".
                    textFree = textFree.replace("{0}", modelCountry.getCurrency().replace("%@", String.format("%.2f", toFreeShip)));
                } else {
                    textFree = textFree.replace("{0}", String.format("%.2f", toFreeShip));
                }
                mTextInfo.setText(textFree);
                mTextInfo.setVisibility(View.VISIBLE);
            } else {
                mTextInfo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void enterEditMode() {
        // The analytics event is sent before the base class switches to edit mode.
        GTMManager.sendEvent("bolsa", "editar", "show", null);
        super.enterEditMode();
    }

    @Override
    protected void saveChanges() {
        Log.d(TAG, ">> saveChanges <<");

        // Deletions run first, while the marked positions still refer to the unedited list.
        deleteModelClothingPositionList();

        for (ModelClothing modelClothing : mModelClothingListEdit) {
            // Every remaining edited item is written back; the server swaps its reference from
            // before the edit for the new one.
            BagManager.updateClothing(getApplicationContext(), modelClothing, getReferenceBeforeEdit(modelClothing));
        }
        // The edited list replaces the shown list only after every item has been written back.
        // getReferenceBeforeEdit reads the old references from this list, so this order matters.
        mModelClothingList.clear();
        mModelClothingList.addAll(mModelClothingListEdit);
        this.mSimpleAdapter.itemsChanged();

        upateViewIfEmptyList();
    }

    /**
     * Finds the unedited item with the same getId and returns its bag reference, or null when no
     * item matches.
     */
    private String getReferenceBeforeEdit(ModelClothing edited) {
        for (ModelClothing modelClothing : mModelClothingList) {
            if (modelClothing.getId().equals(edited.getId())) {
                return modelClothing.getReferenceForBag();
            }
        }
        return null;
    }

    private void deleteModelClothingPositionList() {

        if (mElementsToDeletePositions != null && !mElementsToDeletePositions.isEmpty()) {

            for (int i = 0; i < mElementsToDeletePositions.size(); i++) {
                // The item is fetched before removal so it can be deleted in BagManager and
                // reported to analytics.
                ModelClothing modelClothing = mModelClothingList.get(mElementsToDeletePositions.get(i));
                BagManager.deleteClothing(getApplicationContext(), modelClothing);
                // intValue() picks remove(int), which removes by position, not remove(Object).
                mModelClothingList.remove(mElementsToDeletePositions.get(i).intValue());

                GTMManager.pushEcommerceRemoveBag(this,
                        "bolsa",
                        modelClothing.getAnalyticsName(),
                        String.valueOf(modelClothing.getModelClothingId()),
                        modelClothing.getPvpFinal(),
                        modelClothing.getCategoryAnalytics(),
                        ModelUtils.getColorMinTwoDigits(modelClothing.getModelClothingDetail().getColorSelected()));
            }
        }
    }

    private void upateViewIfEmptyList() {
        if (mModelClothingList.size() == 0) {
            mTextEmpty.setVisibility(View.VISIBLE);
            mLayoutButtons.setVisibility(View.GONE);
            this.invalidateOptionsMenu();
        }
    }

    @Override
    protected void refreshListView() {
        super.refreshListView();

        fillBuyData();
        // The counter shows the number of items in the bag, not a selection count.
        updateNumItems(mModelClothingList.size());
    }

    /**
     * Funcionalidad de compra de los artículos
     */
    private void buyItems() {

        // Nothing happens for an empty or missing bag.
        if (mModelClothingList != null && mModelClothingList.size() > 0) {
            GTMManager.sendEvent("bolsa", "comprar", null, null);
            //Llamamos a webview.
            String idUrl = generateUrlToBuy();

            //Lanzar activity check out.
            Intent myIntent = new Intent(this, ActivityCheckout.class);
            myIntent.putExtra("extraUrl", idUrl);
            //¿Está el usuario logado?
            if (UserManager.getUserEmail(this) == null || UserManager.getUserControl(this) == null) {
                myIntent.putExtra("extraLogoutWebView", true);
            }

            startActivity(myIntent);
        }
    }


    /**
     * Al manejar WebView, METHOD GET => crear URL con los parametros.
     */
    private String generateUrlToBuy() {
        // Nine "%@" placeholders, filled in order by the replaceFirst chain below.
        String idUrl = "https://shop.example/secureIphone.faces?v=3&accion=compra&tienda=%@&pais=%@&idioma=%@&dispositivo=%@&id_usuario=%@&control=%@&referencias=%@&os=%@&device=%@";
        String shop = ServiceManager.getShopById(UserManager.getLastShopSelected(this));
        String countryCode = "";

        int intCountryCode = UserManager.getUserCountryCode();
        // -1 means no country code and leaves the field empty. Other codes get three digits with
        // ASCII numerals from Locale.US, so 34 becomes "034".
        if (intCountryCode != -1)
            countryCode = String.format(Locale.US, "%03d", intCountryCode);

        String language = UserManager.getUserLanguage(this);
        if (language == null)
            language = "";

        String isoAlternativo = ServiceManager.getDeviceParam(this);

        //User login data
        String userMail = UserManager.getUserEmail(this);
        if (userMail == null)
            userMail = "";

        String control = UserManager.getUserControl(this);
        if (control == null)
            control = "";

        //References of the clothing
        String referencesStr = "";
        // References are joined with "-", skipping null ones, so "A1" and "B2" give "A1-B2".
        for (int i = 0; i < mModelClothingList.size(); i++) {
            if (!referencesStr.equals("")) {
                referencesStr += "-";
            }

            String stringAux = mModelClothingList.get(i).getReferenceForBag();
            if (stringAux != null) {
                referencesStr += stringAux;
            }
        }

        // Each replaceFirst fills the next remaining placeholder, so the call order must match the
        // template. Mail and control are URI-encoded. quoteReplacement keeps "$" or "\" in
        // references from being read as group references by replaceFirst.
        idUrl = idUrl
                .replaceFirst("%@", shop)
                .replaceFirst("%@", countryCode)
                .replaceFirst("%@", language)
                .replaceFirst("%@", isoAlternativo)
                .replaceFirst("%@", Uri.encode(userMail))
                .replaceFirst("%@", Uri.encode(control))
                .replaceFirst("%@", Matcher.quoteReplacement(referencesStr))
                .replaceFirst("%@", "android");
        // Fills the last placeholder, the "device" parameter, with the device type.
        idUrl = idUrl.replaceFirst("%@", ServiceManager.getDeviceType(this));
        // The URL carries the user's mail and control token, so it is not logged
        Log.d(TAG, ">>>> generateUrlToBuy - URL generated");

        return idUrl;
    }


    @Override
    public void onBackPressed() {

        // The back event is sent only outside edit mode.
        if (!mIsInEditMode)
            GTMManager.sendEvent("bolsa", "volver", null, null);
        super.onBackPressed();
    }

    private void sendScreenTracking() {
        // Records the screen view with "bolsa" and the page type.
        GTMManager.sendScreenView(this, "bolsa", this.getPageType());
    }

    @Override
    protected String getPageType() {
        return "bolsa";
    }

    @Override
    protected String getPageName() {
        return "bolsa";
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.tag(TAG).w("onResume GTM");
        // When the intent asks for it with "extraShowBag", the screen calls onBackPressed right
        // away instead of recording the screen view.
        if (getIntent().getBooleanExtra("extraShowBag", false)) {
            Timber.tag(TAG).w("GO HOME!");
            onBackPressed();
        } else {
            Timber.tag(TAG).w("calling sendScreenTracking GTM");
            sendScreenTracking();
        }
    }
}
