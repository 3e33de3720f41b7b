/*
 * Shows the catalogues of the ModelTile passed in the extraTile extra, loading them from the
 * tile's JSON URL, and opens product detail, video or the bag from the list. onCreate needs the
 * tile, then builds views, adapter and listeners, starts the request and calls updateView, which
 * keeps the list hidden until data arrives. The adapter shares the mCatalogues list object, so the
 * load callback refills that list in place and notifies the adapter instead of replacing it.
 * Tracking labels and the screen name are built from the last selected shop plus fields of the
 * tile.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.CatalogAdapter;
import com.pelmebex.activities.managers.ClothingContainer;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.managers.gtm.GTMUtils;
import com.pelmebex.activities.models.ModelCatalog;
import com.pelmebex.activities.models.ModelCatalogComponent;
import com.pelmebex.activities.models.ModelCatalogImage;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelTile;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.CataloguesListener;

import java.util.ArrayList;

public class ActivityCatalog extends ActivityBase {

    private static final String TAG = ActivityCatalog.class.getSimpleName();

    private ListView mListView;
    /**
     * Shared with CatalogAdapter and only changed through clear and addAll, so the adapter keeps
     * the same reference.
     */
    private ArrayList<ModelCatalog> mCatalogues = new ArrayList<>();
    private ModelTile mModelTile;
    private CatalogAdapter mAdapter;

    protected RelativeLayout bagLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if(getIntent() != null && getIntent().getExtras() != null) {
             mModelTile = (ModelTile) getIntent().getExtras().get("extraTile");
        }

        // Without a tile nothing can be loaded or named, so the screen closes before any layout is
        // set.
        if(mModelTile == null) {
            finish();
            return;
        }

        // setContentView runs initActionBar below, so mModelTile must already be set here for the
        // tile name to become the title.
        setContentView(R.layout.activity_catalog);

        getViews();
        fillViews();
        // The adapter must exist before initListeners registers its click listener.
        initListView();
        initListeners();

        getData();

        // Primera vez update de los textos y los visible/gone
        updateView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        setDisplayHomeAsUpEnabled(true);
        if(mModelTile != null && mModelTile.getName() != null) {
            setTitle(mModelTile.getName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        inflateBagMenu();
        // Nothing is added to the menu; inflateBagMenu only acts on the layout's bag view.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mAdapter.orientationChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding the menu runs inflateBagMenu again, and the badge is refreshed because
        // another screen may have changed the bag.
        invalidateOptionsMenu();
        updateBagCount();

        sendScreenTracking();
    }

    /**
     * Obtenemos las vistas
     */
    private void getViews() {
        mListView = (ListView) findViewById(R.id.catalog_listView);
        bagLayout = (RelativeLayout) findViewById(R.id.layout_bag_with_badge);
    }

    /**
     * Rellenamos las vistas (conseguidas en "getViews") con los datos necesarios.
     */
    private void fillViews() {

        updateBagCount();

    }

    private void initListView() {
        mAdapter = new CatalogAdapter(this, mCatalogues, mListView);
        mListView.setAdapter(mAdapter);
    }

    private void initListeners() {

        mAdapter.setOnClothingClickListener(new CatalogAdapter.OnClothingClickListener() {
            @Override
            public void onClothingClick(ArrayList<ModelCatalogImage.CatalogImageArea> areas, int position) {
                openClothingDetail(areas, position);
            }

            @Override
            public void onImageClick(ModelCatalog catalogue) {

                // Only the first image's page names the look event; for example, page 12 gives the
                // label "look-12".
                if(catalogue != null && catalogue.getImages() != null && catalogue.getImages().size() > 0) {
                    if(catalogue.getImages().get(0).getPage() != null) {
                        sendEventTracking("look-" + catalogue.getImages().get(0).getPage());
                    }
                }
            }

            @Override
            public void onPlayVideo(ModelCatalog catalogue) {
                showVideo(catalogue);
            }
        });

        addBagListener(bagLayout);
    }

    private void getData() {

        // With no JSON URL no request is made and the list stays hidden.
        if(mModelTile.getJson() != null) {
            ServiceManager
                    .initRequestWithProgressFullScreen(this)
                    .getCatalogByUrl(mModelTile.getJson(), new CataloguesListener() {
                        @Override
                        public void onSuccess(ArrayList<ModelCatalog> catalogues) {
                            // Cleared even when the result is null, so a null result empties the
                            // list and updateView hides it.
                            mCatalogues.clear();
                            if (catalogues != null) {
                                mCatalogues.addAll(catalogues);
                            }
                            updateView();
                        }

                        // On error the list keeps its earlier contents and visibility.
                        @Override
                        public void onError(int errorCode, String errorMessage) {

                        }
                    });
        }
    }

    private void updateView() {

        if(mCatalogues != null && mCatalogues.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.GONE);
        }

    }

    private void showVideo(ModelCatalog modelCatalog) {
        if(modelCatalog != null) {

            if(modelCatalog.getComponents() != null && modelCatalog.getComponents().size() > 0) {

                // Only video-type catalogues play, and only the href of the first component is
                // used.
                if(modelCatalog.isTypeVideo()) {

                    ModelCatalogComponent component = modelCatalog.getComponents().get(0);

                    if(component.getHref() != null) {
                        Intent intent = new Intent(this, ActivityVideo.class);
                        intent.putExtra("extraUrl", component.getHref());
                        startActivity(intent);
                    }
                }

            }
        }
    }

    private void sendScreenTracking() {

        String pageType = getPageType();

        String pageName = getScreenName();

        // getScreenName returns null only when there is no tile, and then no screen view is sent.
        if(pageName != null) {
            GTMManager.sendScreenView(this, pageName, pageType);
        }
    }

    private void openClothingDetail(ArrayList<ModelCatalogImage.CatalogImageArea> catalogItems, int position) {

        if(catalogItems != null && catalogItems.size() > 0) {

            if(mModelTile != null) {
                // The label uses the ref of the tapped area, while every area is converted below
                // so that the detail screen gets the whole list.
                String label = "producto_" + catalogItems.get(position).getRef();
                sendEventTracking(label);
            }

            ArrayList<ModelClothing> listModelClothing = new ArrayList<ModelClothing>();
            ModelClothing modelClothing;
            for (int i = 0; i < catalogItems.size(); i++){
                modelClothing = new ModelClothing(catalogItems.get(i));
                listModelClothing.add(modelClothing);
            }

            // The ClothingContainer singleton, not intent extras, carries the list and the
            // selected position to the detail activity. Filters are reset before both are set.
            ClothingContainer.getInstance().resetFilters();
            ClothingContainer.getInstance().mListClothing = listModelClothing;
            ClothingContainer.getInstance().mPositionSelected = position;

            Intent intent = new Intent(this, ActivityClothingWithClothings.class);
            startActivity(intent);
        }
    }

    /**
     * Indica a GoogleAnalytics que se ha producido un cambio en el área de catálogo
     */
    private void sendEventTracking(String label) {

        if (mModelTile != null) {

            String category = "catalogo";

            // The action is the shop string, a dot, then the tile's analytic value; with a null
            // analytic it ends in a bare dot.
            String action = GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this));
            action = action + "." + (mModelTile.getAnalytic() != null ? mModelTile.getAnalytic() : "");

            GTMManager.sendEvent(category, action, label, null);

        }
    }

    private String getScreenName() {
        String screenName = null;
        if(mModelTile != null) {

            screenName = GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this));
            // Null parts become empty strings, so the two dots are always there; for example, a
            // tile named Shirts with no content type gives the shop string followed by "..Shirts".
            screenName = screenName + '.' + (mModelTile.getContentType() != null ? mModelTile.getContentType() : "");

            screenName = screenName + '.' + (mModelTile.getName() != null ? mModelTile.getName() : "");
        }

        return screenName;
    }

    @Override
    protected String getPageType() {
        return "listado";
    }

    @Override
    protected String getPageName() {
        return getScreenName();
    }
}
