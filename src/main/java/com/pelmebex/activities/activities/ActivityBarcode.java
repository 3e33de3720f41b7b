/*
 * Looks up a product by a 13-character barcode taken either from the camera scanner or from
 * ActivityBarcodeManually. Both sources end in onBarCodeReceived, which requests the product
 * detail and then opens a detail screen with a single-item list placed in ClothingContainer. On
 * failure it opens a retry dialog, keeping the code and its source so the retry repeats the same
 * request. The "extraSearchFromHome" extra selects the animation style: from home the scanner view
 * fades in and out, otherwise the back button fades and finish waits for its fade-out to end. The
 * camera is started with the result handler in onResume and stopped in onStop.
 */
package com.pelmebex.activities.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.ClothingContainer;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelClothingDetail;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.DetailProductListener;

import java.util.ArrayList;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import timber.log.Timber;

public class ActivityBarcode extends ActivityBase {

    private static final String TAG = ActivityBarcode.class.getSimpleName();

    /**
     * Request code for the manual-entry screen, whose result carries the typed code.
     */
    private static final int REQUEST_CODE_BARCODE_MANUALLY = 101;

    /**
     * Request code for the retry/cancel dialog shown after a failed lookup.
     */
    private static final int REQUEST_DIALOG = 124;

    /**
     * Set when the back-button exit animation starts, so a second back press finishes at once
     * instead of starting the animation again.
     */
    private boolean mAnimating = false;

    /**
     * Read in obtainIntent, which must run before the animation choice in onCreate; stays false
     * when the extra is absent or reading it fails.
     */
    private boolean fromHome = false;

    //Views
    private TextView mButtonWriteCode;
    private TextView mTextViewError;
    private TextView mTextViewTitle;
    private LinearLayout mImageButtonBack;
    private ZBarScannerView mZBarView;
    private ImageView mImageLogoBarcode;

    /**
     * Kept with scannedDialog so a retry from the dialog can call onBarCodeReceived with the same
     * arguments.
     */
    private String barcodeDialog; //barcode which has produced error initializing productDetail
    private boolean scannedDialog; //if the code has been scanned or typed manually

    /**
     * Every scanned result is treated as camera input, so analytics labels it as scanned.
     */
    private ZBarScannerView.ResultHandler mResultHandler = new ZBarScannerView.ResultHandler() {
        @Override
        public void handleResult(Result rawResult) {
            onBarCodeReceived(rawResult.getContents(), true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);

        getViews();
        fillViews();
        initListeners();
        obtainIntent();
        // Without the home flag the logo is placed and the back button fades in; with it the logo
        // is placed and the whole scanner view fades in.
        if (!fromHome) {
            Timber.tag(TAG).d("Calling initAnimationEnter...");
            initAnimationEnter();
        } else {
            initBarcodeImagePosition();
            animateAlphaIn();
        }
        getLocals().popupManager().onScannerClick();
    }

    private void obtainIntent() {
        try {
            fromHome = getIntent().getBooleanExtra("extraSearchFromHome", false);
        } catch (Exception ex) {
            Timber.tag(TAG).e(ex, "Exception obtaining extras in ActivityBarcode!");
        }
    }

    //without animations
    private void initBarcodeImagePosition() {
        setLogoBarcodePosition();
    }

    private Point getDisplaySize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    private void getViews() {
        mZBarView = (ZBarScannerView) findViewById(R.id.barcode_framelayout_preview);
        mTextViewTitle = (TextView) findViewById(R.id.barcode_textview_title);
        mButtonWriteCode = (TextView) findViewById(R.id.barcode_button_write_code_manually);
        mTextViewError = (TextView) findViewById(R.id.barcode_textview_error);
        mImageButtonBack = (LinearLayout) findViewById(R.id.barcode_image_view_back);
        mImageLogoBarcode = (ImageView) findViewById(R.id.barcode_logo);
    }

    private void fillViews() {
        mTextViewTitle.setText(getCMSString(R.id.scan_info));
        mButtonWriteCode.setText(getCMSString(R.id.scan_manualscan).toUpperCase());
    }

    private void initListeners() {
        mButtonWriteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWriteBarcodeManuallyClicked();
            }
        });
        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Initialize animation
     */
    private void initAnimationEnter() {
        setLogoBarcodePosition();
        Animator animArrow = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_in);
        animArrow.setTarget(mImageButtonBack);
        animArrow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animArrow.start();
    }

    private void setLogoBarcodePosition() {
        Point size = getDisplaySize();
        // Each term is an integer division done separately. With a 1080 px wide display, a 300 px
        // menu width and a 40 px icon margin: 540 - 150 + 10 = 400 px of horizontal translation.
        int newPos = size.x / 2 - getResources().getDimensionPixelOffset(R.dimen.navigation_menu_width) / 2 + getResources().getDimensionPixelOffset(R.dimen.barcode_margin_icon_left) / 4;
        mImageLogoBarcode.setTranslationX(newPos);
    }

    /**
     * The flag is set before the animation starts, and finish runs only when the fade-out ends.
     */
    private void initAnimationExit() {
        mAnimating = true;
        Animator animArrow = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_out);
        animArrow.setTarget(mImageButtonBack);
        animArrow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animArrow.start();
    }

    @Override
    public void onBackPressed() {
        // Outside the home flow the first press starts the exit animation and a press during it
        // finishes at once; in the home flow exit fades the scanner view out.
        if (!mAnimating && !fromHome)
            initAnimationExit();
        else
            exit();
    }

    private void onWriteBarcodeManuallyClicked() {
        Intent i = new Intent(this, ActivityBarcodeManually.class);
        startActivityForResult(i, ActivityBarcode.REQUEST_CODE_BARCODE_MANUALLY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered before the camera starts, on every resume.
        mZBarView.setResultHandler(mResultHandler);
        mZBarView.startCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mZBarView.stopCamera();
    }

    /**
     * @param barcode EAN-13 code to look up
     * @param scanned Indicates if the code has been scanned or wrote manually
     */
    private void onBarCodeReceived(final String barcode, final boolean scanned) {
        // Codes of any other length make no request; the preview is resumed with the same handler
        // so scanning can go on.
        if (barcode.length() == 13) {
            // The request also sends the last selected shop, the user's country code and the
            // language.
            ServiceManager.initRequestWithProgressFullScreen(this).getProductDetailFromBarcode(barcode, UserManager.getLastShopSelected(this), UserManager.getUserCountryCode(), UserManager.getUserLanguage(this), new DetailProductListener() {
                @Override
                public void onSuccess(ModelClothingDetail modelClothingDetail) {

                    //Send gtm that scanned and correct
                    if (modelClothingDetail != null && modelClothingDetail.getModelClothingDetailId() != null) {
                        if (scanned) {
                            GTMManager.sendEvent("codigo de barras", "ok", "escaneado_" + modelClothingDetail.getModelClothingDetailId(), null, false);
                        } else {
                            GTMManager.sendEvent("codigo de barras", "ok", "manual_" + modelClothingDetail.getModelClothingDetailId(), null, false);
                        }
                    }

                    ModelClothing simpleModelClothing = new ModelClothing();
                    simpleModelClothing.setModelClothingDetail(modelClothingDetail);
                    ArrayList<ModelClothing> modelClothingArrayList = new ArrayList<>();
                    modelClothingArrayList.add(simpleModelClothing);

                    // Clean filters
                    ClothingContainer.getInstance().resetFilters();

                    //send data to container
                    ClothingContainer.getInstance().mListClothing = modelClothingArrayList;

                    Intent intent = new Intent(ActivityBarcode.this, ActivityClothingWithClothings.class);
                    startActivity(intent);
                }

                @Override
                public void onError(int code, String message) {

                    //Send gtm that error with barcode scanned or manually typed
                    if (scanned) {
                        // Failure events are labeled with the barcode itself, since no product id
                        // exists.
                        GTMManager.sendEvent("codigo de barras", "ko", "escaneado_" + barcode, null, false);
                    } else { //manual
                        GTMManager.sendEvent("codigo de barras", "ko", "manual_" + barcode, null, false);
                    }

                    Log.w(TAG, "Error al obtener los detalles de una prenda con barcode: " + barcode);

                    showDialogErrorGetProduct(barcode, scanned);
                }
            });
        } else {
            mZBarView.resumeCameraPreview(mResultHandler);
        }
    }

    /**
     * Shows dialog indicating that has been an error and lets retry
     */
    private void showDialogErrorGetProduct(String barcode, boolean scanned) {

        // Stored before the dialog opens; onActivityResult reads them back when retry is pressed.
        barcodeDialog = barcode;
        scannedDialog = scanned;
        Intent intent = new Intent(ActivityBarcode.this, ActivityDialog.class);
        intent.putExtra("extraMessage", getCMSString(R.id.common_alerterrordownloaddataretry));
        intent.putExtra("extraButtonPositive", getCMSString(R.id.common_retry));
        intent.putExtra("extraButtonNegative", getCMSString(R.id.common_cancel));
        startActivityForResult(intent, REQUEST_DIALOG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //StartActivity from "Write barcode manually" screen
        if (requestCode == REQUEST_CODE_BARCODE_MANUALLY) {
            // Canceling manual entry closes this screen too, via exit. A non-empty code is looked
            // up as typed input, and an empty code leaves the scanner open.
            if (resultCode == RESULT_CANCELED) {
                exit();
            } else {
                // ActivityBarcodeManually returns only text that has reached exactly 13
                // characters, so such a code passes the length check in onBarCodeReceived.
                String barCode = data.getStringExtra("extraBarcode");
                if (!TextUtils.isEmpty(barCode)) {
                    onBarCodeReceived(barCode, false); //not scanned, manually typed
                }
            }

        } else if (requestCode == REQUEST_DIALOG) {
            // The positive button is retry and the negative one cancel. Cancel finishes without
            // animation, and any other result keeps the scanner open.
            if (resultCode == ActivityDialog.RESULT_OK_POSITIVE_BUTTON) {
                //Retry service get product detail
                onBarCodeReceived(barcodeDialog, scannedDialog);
            } else if (resultCode == ActivityDialog.RESULT_OK_NEGATIVE_BUTTON) {
                //Cancel
                finish();
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In the home flow the scanner view fades and finish runs at its end. Otherwise the exit
     * animation starts, or finish runs at once if that animation is already running.
     */
    private void exit() {
        if (fromHome) {
            animAlphaOut();
        } else {
            if (!mAnimating)
                initAnimationExit();
            else
                finish();
        }
    }

    @Override
    protected String getPageType() {
        return "otros";
    }

    @Override
    protected String getPageName() {
        return "codigo de barras";
    }


    /**
     * Entry fade for the home flow; targets the scanner view rather than the back button.
     */
    private void animateAlphaIn() {
        Timber.tag(TAG).i("animateAlphaIn");

        Animator anim = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_in_short_time);
        anim.setTarget(mZBarView);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    /**
     * Exit fade for the home flow; finish runs only when the fade ends.
     */
    private void animAlphaOut() {
        Animator anim = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_out_short_time);
        anim.setTarget(mZBarView);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }
}
