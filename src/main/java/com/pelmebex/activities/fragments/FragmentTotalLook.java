/*
 * Shows the outfit image of a ModelClothing in a vertical pager with a square page indicator.
 * newInstance stores the model in the arguments, onCreate reads it back, onCreateView finds the
 * pager and indicator, and onActivityCreated attaches an adapter only when the model has outfit
 * image content. The inner adapter always offers a single page. That page holds a zoomable
 * PhotoView, which Picasso loads from the content string while a progress bar shows.
 */
package com.pelmebex.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelmebex.activities.R;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.utils.PicassoProgressCallback;
import com.pelmebex.activities.widgets.PagerAdapter;
import com.pelmebex.activities.widgets.VerticalViewPager;
import com.pelmebex.activities.widgets.photoview.PhotoView;
import com.pelmebex.activities.widgets.verticalviewpagerindicator.SquarePageIndicator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class FragmentTotalLook extends FragmentBase {

    //------------------------------------------------------------------------------------------------------------------
    // CONSTANTS
    //------------------------------------------------------------------------------------------------------------------
    private static final String BUNDLE_CLOTHING = "bundleCompleteLook";

    //------------------------------------------------------------------------------------------------------------------
    // ATTRIBUTES
    //------------------------------------------------------------------------------------------------------------------

    private ModelClothing mModelClothing;
    private VerticalViewPager mVerticalViewPager;
    private TotalLookPagerAdapter mAdapter;
    private SquarePageIndicator mSquarePageIndicator;

    public static FragmentTotalLook newInstance(ModelClothing modelClothing) {
        FragmentTotalLook fragment = new FragmentTotalLook();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_CLOTHING, modelClothing);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no null check here, so the fragment must be created through newInstance.
        // Otherwise getArguments returns null and this line throws.
        mModelClothing = (ModelClothing) getArguments().getSerializable(BUNDLE_CLOTHING);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clothing_detail, container, false);
        mVerticalViewPager = rootView.findViewById(R.id.fragment_clothing_detail_viewpager);
        mSquarePageIndicator = rootView.findViewById(R.id.fragment_clothing_detail_viewpagerindicator);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fillView();
    }

    private void fillView() {
        // Without outfit content the pager gets no adapter and the indicator is never linked, so
        // the screen stays empty.
        if (mModelClothing.getImageOutfit()!= null && mModelClothing.getImageOutfit().getContent() != null) {
            initViewPager();
        }
    }

    private void initViewPager() {
        mAdapter = new TotalLookPagerAdapter(getContext(), mModelClothing.getImageOutfit().getContent());
        mVerticalViewPager.setAdapter(mAdapter);
        // The adapter is attached first, so the pager already has its pages when the indicator is
        // linked to it.
        mSquarePageIndicator.setViewPager(mVerticalViewPager);
        mSquarePageIndicator.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Adapter for the total look image pager
     */
    private class TotalLookPagerAdapter extends PagerAdapter {

        private String mUrl;
        private Context mContext;

        public TotalLookPagerAdapter(Context context, String url) {
            mContext = context;
            mUrl = url;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_clothing_images, container, false);
            container.addView(view);
            ProgressBar progressBar = view.findViewById(R.id.item_clothing_images_progressBar);
            PhotoView imageView = view.findViewById(R.id.item_clothing_images_imageview);

            // Caps pinch zoom at a scale of 4.
            imageView.setMaxScale(4.f);

            if (mUrl != null) {
                // The progress bar is shown before loading starts. It is handed to
                // PicassoProgressCallback, which Picasso calls with the load result.
                progressBar.setVisibility(View.VISIBLE);
                // Both memory policies apply together, so each page instance loads the image again
                // rather than reusing one from Picasso's memory cache.
                Picasso.with(mContext)
                        .load(mUrl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_STORE)
                        .into(imageView, new PicassoProgressCallback(progressBar));
            } else {
                progressBar.setVisibility(View.GONE);
            }

            // With a single page the tag is always 0.
            view.setTag(position);

            return view;
        }

        @Override
        public int getCount() {
            // Exactly one page, which shows the single outfit image URL.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a page to its view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem, so the container holds no pages the pager
            // has dropped.
            container.removeView((View) object);
        }
    }
}
