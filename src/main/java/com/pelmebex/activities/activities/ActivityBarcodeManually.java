/*
 * Collects a barcode typed by hand and returns it to the calling screen. The field accepts at most
 * 13 characters, and once the text reaches exactly 13 it is sent back as "extraBarcode" with
 * RESULT_OK and the screen closes. Back returns RESULT_CANCELED, which ActivityBarcode treats as
 * closing the scanner too. The soft keyboard is forced visible only if the field takes focus.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.activities.R;

public class ActivityBarcodeManually extends ActivityBase {

    private static final int BARCODE_NUMBER_DIGITS = 13;

    // Views
    private TextView mTextViewTitle;
    private EditText mEditTextBarcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_manually);

        getViews();
        fillViews();
        initListeners();

        if (mEditTextBarcode.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setDisplayHomeAsUpEnabled(true);
    }

    private void getViews() {
        mTextViewTitle = (TextView) findViewById(R.id.barcode_manually_textview_title);
        mEditTextBarcode = (EditText) findViewById(R.id.barcode_manually_edit_text_barcode_number);
    }

    private void fillViews() {
        mTextViewTitle.setText(getCMSString(R.id.scan_manualscanean13));

        //Set length filter
        InputFilter[] inputFilter = {new InputFilter.LengthFilter(BARCODE_NUMBER_DIGITS)};
        // The length filter truncates longer input, so a pasted 15-character code becomes its
        // first 13 characters and still triggers the return.
        mEditTextBarcode.setFilters(inputFilter);
    }

    private void initListeners() {
        mEditTextBarcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs on every change, so reaching 13 characters returns immediately
                // without any confirm step.
                if (s.length() == BARCODE_NUMBER_DIGITS) {
                    onBarCodeInserted(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancel result makes the calling scanner screen close as well.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onBarCodeInserted(CharSequence codigo) {
        Intent i = new Intent();
        i.putExtra("extraBarcode", codigo.toString());
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected String getPageType() {
        return "otros";
    }

    @Override
    protected String getPageName() {
        return "codigo de barras - manual";
    }
}
