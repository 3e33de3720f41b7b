/*
 * Shows the provinces passed under "extraListProvinces" and returns the tapped one to the caller
 * under "extraProvince" with RESULT_OK, then closes. ActivitySelectCountry starts it for a result
 * and saves the province it gets back; a missing or empty list hides the ListView.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.ProvincesAdapter;
import com.pelmebex.activities.models.ModelProvince;

import java.util.ArrayList;

public class ActivitySelectProvince extends ActivityBase {

    /* ADAPTER */
    private ProvincesAdapter mAdapter;

    /* VIEWS */
    private ListView mListView;

    /* VARIABLES */
    private ArrayList<ModelProvince> mListModelProvinces;

    /****************************************{ LIFECYCLE }***********************************/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartphone_tablet_dialog);
        setAsTabletDialog(R.layout.activity_select_country_or_province, true);
        getViews();
        initListeners();
        // GET DATA FROM INTENT
        if(getIntent() != null && getIntent().getExtras() != null){
            // Read with get() and cast; ActivitySelectCountry puts an ArrayList<ModelProvince>
            // under this key.
            mListModelProvinces = (ArrayList<ModelProvince>) getIntent().getExtras().get("extraListProvinces");
        }

        updateView();
    }

    @Override
    protected void enterMaintenanceMode() {
        // Do nothing, this activity stays available in maintenance mode
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        // The up arrow is shown without the initial-configuration check that the country screen
        // makes.
        setDisplayHomeAsUpEnabled(true);
        setTitle(getCMSString(R.id.country_title2).toUpperCase());
    }

    /*********************************{ VIEWS }**************************************/

    private void getViews(){
        // LIST VIEW
        mListView = (ListView) findViewById(R.id.select_country_or_province_listView);
    }

    /*********************************{ LISTENERS }**************************************/

    private void initListeners(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceSelected((ModelProvince) mAdapter.getItem(position));
            }
        });
    }

    /*******************************{ DATA }*********************************/

    private void updateView(){
        // A null or empty list hides the ListView instead of showing an empty adapter.
        if(mListModelProvinces != null && mListModelProvinces.size() > 0){
            // ADAPTER
            mAdapter = new ProvincesAdapter(this, mListModelProvinces);
            mListView.setAdapter(mAdapter);
            // VIEWS
            mListView.setVisibility(View.VISIBLE);
        }else {
            // LIST VIEW
            mListView.setVisibility(View.GONE);
        }
    }

    private void provinceSelected(ModelProvince modelProvince){
        // A null item is ignored and the screen stays open; otherwise the province is returned and
        // the activity finishes.
        if(modelProvince != null){
            // PUT IN INTENT
            Intent intent = new Intent();
            intent.putExtra("extraProvince", modelProvince);
            // ActivitySelectCountry saves only on RESULT_OK, so this code is what lets the choice
            // through.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected String getPageType() {
        return "otros";
    }

    @Override
    protected String getPageName() {
        return "selección provincia";
    }
}
