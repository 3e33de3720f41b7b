/*
 * Shows one clothing item's product images in a vertical pager with a page indicator, plus one
 * trailing page for the complete look. When the activity is created it fetches images for the
 * item's colour; the reply builds the adapter and pager, stores the images under that colour,
 * sorts them and returns to page 0, or shows a no-image state on error. Selecting the page just
 * past the last image fetches the complete look, at most once per successful colour, and tells the
 * hosting ActivityClothingBase to change mode. A CountDownTimer fades the indicator out three
 * seconds after it is shown, and any scroll brings it back. Choosing a new colour repeats the
 * image fetch with a full-screen progress request and allows the complete look to be fetched
 * again.
 */
package com.pelmebex.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelmebex.activities.R;
import com.pelmebex.activities.activities.ActivityClothingBase;
import com.pelmebex.activities.activities.ActivityClothingWithClothings;
import com.pelmebex.activities.activities.ActivityClothingWithTotalLook;
import com.pelmebex.activities.adapters.ClothingImagesPagerAdapter;
import com.pelmebex.activities.managers.ClothingContainer;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelCompleteLook;
import com.pelmebex.activities.models.ModelImageProduct;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.CompleteLookListener;
import com.pelmebex.activities.service.listeners.ImagesProductListener;
import com.pelmebex.activities.utils.ModelUtils;
import com.pelmebex.activities.utils.sort.ImagesClothingSort;
import com.pelmebex.activities.widgets.VerticalViewPager;
import com.pelmebex.activities.widgets.verticalviewpagerindicator.SquarePageIndicator;

import java.util.ArrayList;
import java.util.Collections;

import timber.log.Timber;

/**
 * Also acts as the adapter's complete-look listener: taps on complete-look items hand the chosen
 * clothing through the ClothingContainer singleton before starting the next activity.
 */
public class FragmentClothingDetail extends FragmentBase implements ClothingImagesPagerAdapter.OnCompleteLookListener{

    private static final String TAG = FragmentClothingDetail.class.getSimpleName();
    private static final String BUNDLE_CLOTHING = "bundleClothing";

    private VerticalViewPager mVerticalViewPager;
    private SquarePageIndicator mSquarePageIndicator;
    /**
     * Non-null only while a hide countdown is pending; replaced each time the indicator is shown.
     */
    private CountDownTimer mCountDownTimerIndicators;
    private ClothingImagesPagerAdapter mAdapter;
    private ModelClothing mModelClothing;
    /**
     * True once the complete look for actualColor is stored on the model; reset whenever the
     * colour changes.
     */
    private boolean isDownloadedCompleteLook = false;
    /**
     * Null until the first successful image reply; its size is the index of the complete-look
     * page.
     */
    private ArrayList<ModelImageProduct> mImagesProduct;
    /**
     * Read once in onCreate from the last selected shop and sent with every request.
     */
    private int mIdShop;
    /**
     * Colour currently requested or shown, starting from the model's two-digit colour.
     */
    private String actualColor;

    public static FragmentClothingDetail newInstance(ModelClothing modelClothing) {
        Timber.tag(TAG).v("newInstance");
        FragmentClothingDetail fragment = new FragmentClothingDetail();
        Bundle args = new Bundle();
        // The model must be Serializable to travel in the arguments; onCreate reads it back under
        // the same key.
        args.putSerializable(BUNDLE_CLOTHING, modelClothing);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.tag(TAG).i("onCreate");
        // Requires the arguments set by newInstance, since getArguments returns null for a
        // fragment built with the plain constructor.
        mModelClothing = (ModelClothing) getArguments().getSerializable(BUNDLE_CLOTHING);
        mIdShop = UserManager.getLastShopSelected(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.tag(TAG).i("onCreate");
        View rootView = inflater.inflate(R.layout.fragment_clothing_detail, container, false);
        mVerticalViewPager = (VerticalViewPager) rootView.findViewById(R.id.fragment_clothing_detail_viewpager);
        mSquarePageIndicator = (SquarePageIndicator) rootView.findViewById(R.id.fragment_clothing_detail_viewpagerindicator);
       return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.tag(TAG).i("onActivityCreated");

        // Must be set before the fetch, which sends actualColor.
        actualColor = mModelClothing.getColorMinTwoDigits();
        downloadImagesProduct(false);
    }

    private void showIndicators(boolean show){
        // Stops the timer or a page callback from touching the indicator after the fragment is
        // detached or before its view exists.
        if(isAdded() && mSquarePageIndicator != null) {
            if (show) {
                mSquarePageIndicator.animate().alpha(1).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
                // Every show restarts the hide countdown, so the indicator stays visible while the
                // user keeps scrolling.
                startCountDownIndicators();
            } else {
                mSquarePageIndicator.animate().alpha(0).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
            }
        }
    }

    private void startCountDownIndicators(){
        // Cancels any pending countdown first so only one timer can fade the indicator.
        stopCountDownIndicators();
        // Hides the indicators after three seconds.
        mCountDownTimerIndicators = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                showIndicators(false);
            }
        }.start();
    }

    private void stopCountDownIndicators(){
        if(mCountDownTimerIndicators != null){
            mCountDownTimerIndicators.cancel();
            mCountDownTimerIndicators = null;
        }
    }

    /**
     * Runs on each image reply, success or error, so each colour change builds a fresh adapter and
     * re-attaches the indicator listener.
     */
    private void initViewPager(){
        Timber.tag(TAG).w("initViewPager");

        mAdapter = new ClothingImagesPagerAdapter(getContext(), mModelClothing);
        mAdapter.setOnCompleteLookListener(this);
        // The cast means the hosting activity must be an ActivityClothingBase; onPageSelected
        // relies on the same cast.
        mAdapter.setOnImageListener((ActivityClothingBase) getContext());
        mVerticalViewPager.setAdapter(mAdapter);

        mSquarePageIndicator.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The page after the last image shows the complete look.
                if (mImagesProduct != null && position == mImagesProduct.size()) {
                    // downloadCompleteLook ignores the call while a fetch is in flight or after
                    // one succeeded for this colour, so returning to this page does not refetch.
                    downloadCompleteLook();
                    ((ActivityClothingBase)getContext()).changeMode(false);
                }else{
                    ((ActivityClothingBase)getContext()).changeMode(true);
                }
                ((ActivityClothingBase)getContext()).hideSizeView(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any scroll state change, including settling to idle, fades the indicator in and
                // restarts its hide timer.
                showIndicators(true);
            }
        });

        mSquarePageIndicator.setViewPager(mVerticalViewPager);
        mSquarePageIndicator.setOrientation(LinearLayout.VERTICAL);

        if(mModelClothing.isCompleteLook()) {
            // Draws the extra last circle for the complete-look page only when the model reports a
            // complete look.
            mSquarePageIndicator.setShowLastPositionCircle(true);
        }

        showIndicators(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The indicator can throw IllegalStateException here; it is logged and resuming carries on
        // to show the indicator.
        try{
            mSquarePageIndicator.setCurrentItem(mVerticalViewPager.getCurrentItem());
        } catch(IllegalStateException e){
            Timber.e(e,"Some error happened! Previously ignored totally. We now at least log it!");
       }
        showIndicators(true);
    }

    public boolean isShowingCompleteLook(){
        // True when the pager is on the page after the last image, the same index onPageSelected
        // checks. With 4 images, pages 0 to 3 are images and page 4 is the complete look; false
        // before any image reply.
        return mVerticalViewPager != null && mImagesProduct != null && mVerticalViewPager.getCurrentItem() == mImagesProduct.size();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the pending countdown so it cannot fire while the fragment is stopped.
        stopCountDownIndicators();
    }

    /**
     * Called by the host when the user picks another colour: clears the complete-look flag so that
     * colour's look can be fetched, and shows full-screen progress while the images load.
     */
    public void newColorSelected(String color) {
        Timber.tag(TAG).i("newColorSelected");
        actualColor = color;
        isDownloadedCompleteLook = false;
        downloadImagesProduct(true);
    }

    private void downloadImagesProduct(boolean showProgress){
        Timber.tag(TAG).i("downloadImagesProduct");
        ServiceManager serviceManager;
        if(showProgress){
            serviceManager = ServiceManager.initRequestWithProgressFullScreen(getContext());
        }else{
            serviceManager = ServiceManager.initRequest(getContext());
        }

        // The reply is stored under the colour it was asked for, even if the user picked another
        // colour meanwhile.
        final String requestedColor = actualColor;
        serviceManager.getImagesFromProduct(mModelClothing.getModelClothingId(), requestedColor, mIdShop,
                UserManager.getUserCountryCode(), UserManager.getUserLanguage(getContext()),
                new ImagesProductListener() {

                @Override
                public void onSuccess(ArrayList<ModelImageProduct> imagesProduct) {
                    Timber.tag(TAG).i("onSuccess");

                    // The adapter is built from mModelClothing first; the new images are then
                    // added to that model and showNewImages points the adapter at actualColor.
                    initViewPager();
                    mModelClothing.addImagesByColor(requestedColor, imagesProduct);
                    mImagesProduct = imagesProduct;
                    sortImagesProduct();
                    showNewImages();
                }

                @Override
                public void onError(int code, String responseMessage) {
                    // On error the pager is still built and switched to its no-image state;
                    // mImagesProduct keeps its previous value.
                    initViewPager();
                    showImagesNoAvailables();
                }
        });
    }

    /**
     * Sorts with ImagesClothingSort, then moves the image whose name matches the model's frontal
     * photo to index 0 and keeps the others in order. Example: sorted [a, b, front, c] becomes
     * [front, a, b, c]; with no match the sorted order stays.
     */
    private void sortImagesProduct() {
        if(mImagesProduct != null){
            Collections.sort(mImagesProduct, new ImagesClothingSort());

            // Moves the image matching the frontal photo to the first position.
            if (mModelClothing != null && mModelClothing.getUrlFrontal() != null ) {

                // Both the frontal URL and each image are reduced with the same getNameOfImage
                // call and model id so their names compare alike.
                String namePhoto = ModelUtils.getNameOfImage(mModelClothing.getUrlFrontal(), mModelClothing.getModelClothingId());

                if (namePhoto != null) {

                    for (int i=0; i< mImagesProduct.size(); i++) {
                        if (mImagesProduct.get(i).getContent() != null) {

                            String namePhotoItem = ModelUtils.getNameOfImage(mImagesProduct.get(i).getContent(), mModelClothing.getModelClothingId());
                            if (namePhotoItem != null && namePhotoItem.equals(namePhoto)) {
                                ModelImageProduct item = mImagesProduct.get(i);
                                mImagesProduct.remove(i);
                                mImagesProduct.add(0, item);
                                // Only the first match is moved.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches the adapter to actualColor and returns pager and indicator to the first image,
     * which is the frontal one when sortImagesProduct found it.
     */
    private void showNewImages() {
        mAdapter.setColor(actualColor);
        mVerticalViewPager.setCurrentItem(0);
        mSquarePageIndicator.setCurrentItem(0);
        mSquarePageIndicator.invalidate();
    }

    private void showImagesNoAvailables() {
        mAdapter.setImageNotAvailable();
        mVerticalViewPager.setCurrentItem(0);
        mSquarePageIndicator.setCurrentItem(0);
        mSquarePageIndicator.invalidate();
    }

    private void downloadCompleteLook() {

        // Two guards: the adapter flag blocks a second request while one is in flight, and
        // isDownloadedCompleteLook blocks it after a success for the current colour.
        if (!mAdapter.isDownloadingCompleteLook() && !isDownloadedCompleteLook) {

            // Set before the request so a quick second page selection already sees it.
            mAdapter.setIsDownloadingCompleteLook(true);
            final String requestedColor = actualColor;
            ServiceManager.initRequest(getContext()).getCompleteLookItems(mModelClothing.getModelClothingId(), requestedColor, mIdShop,
                    UserManager.getUserCountryCode(), UserManager.getUserLanguage(getContext()),
                    new CompleteLookListener() {

                @Override
                public void onSuccess(ModelCompleteLook modelCompleteLook) {
                    // Drops the reply if the colour changed while it was in flight, leaving
                    // isDownloadedCompleteLook false so the new colour can fetch its own look; the
                    // in-flight flag is cleared either way.
                    if (TextUtils.equals(requestedColor, actualColor)) {
                        mModelClothing.setModelCompleteLook(modelCompleteLook);
                        isDownloadedCompleteLook = true;
                    }
                    mAdapter.setIsDownloadingCompleteLook(false);
                }

                @Override
                public void onError(int code, String mensaje) {
                    // An error only clears the in-flight flag, so the next visit to the page
                    // retries.
                    mAdapter.setIsDownloadingCompleteLook(false);
                }
            });
        }
    }

    @Override
    public void onCompleteLookClothingClick(ArrayList<ModelClothing> listClothing, int position) {
        // The singleton is the hand-off to the next activity: filters are reset and the list and
        // selected position are set before it starts.
        ClothingContainer.getInstance().resetFilters();
        ClothingContainer.getInstance().mListClothing = listClothing;
        ClothingContainer.getInstance().mPositionSelected = position;
        startActivity(new Intent(getContext(), ActivityClothingWithClothings.class));
    }

    @Override
    public void onCompleteLookTotalLookClick(ModelClothing modelClothing) {
        // Same hand-off with a single model for the total-look screen.
        ClothingContainer.getInstance().resetFilters();
        ClothingContainer.getInstance().mModelClothing = modelClothing;
        startActivity(new Intent(getContext(), ActivityClothingWithTotalLook.class));
    }
}
