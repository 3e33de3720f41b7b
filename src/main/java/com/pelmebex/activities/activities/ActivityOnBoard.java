/*
 * Shows an onboarding tutorial as swipeable pages with a circle indicator. onCreate first inflates
 * the layout and finds the pager and indicator, then reads the tutorial id from the intent extras,
 * and only then subscribes the list observer to OnBoardManager.getOnBoard. The observer builds the
 * pager adapter from a non-empty list, and closes the screen on an empty list or an error. The
 * subscription is kept in a field and released in onDestroy. finishOnBoard marks the tutorial as
 * shown and returns RESULT_OK.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.OnBoardViewPagerAdapter;
import com.pelmebex.activities.managers.OnBoardManager;
import com.pelmebex.activities.models.ModelOnBoard;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

import timber.log.Timber;

public class ActivityOnBoard extends ActivityBase {

    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private OnBoardViewPagerAdapter mAdapter;
    /**
     * Stays 0 when the launching intent carries no extras, and that 0 is then used for both the
     * load and the shown flag.
     */
    private int mOnBoardId;
    /**
     * Kept so that onDestroy can unsubscribe and stop further emissions after the activity is
     * gone.
     */
    private Subscription mSubscription;
    private Observer<List<ModelOnBoard>> mListObserver = new Observer<List<ModelOnBoard>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(final Throwable e) {
            Timber.e(e, "Error getting tutorial!");
            finish();
        }

        @Override
        public void onNext(List<ModelOnBoard> modelOnBoards) {
            // An empty list closes the screen without calling setResult, so the caller receives
            // the default canceled result.
            if (modelOnBoards.isEmpty()){
                finish();
            }else {
                // Each emission builds a new adapter, and the indicator is bound after the adapter
                // is set so that it follows the pager's pages.
                mAdapter = new OnBoardViewPagerAdapter(getSupportFragmentManager(), new ArrayList<>(modelOnBoards));
                mViewPager.setAdapter(mAdapter);
                mIndicator.setViewPager(mViewPager);
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);
        // The views must exist before showOnboard subscribes, because the observer uses them when
        // it receives a list.
        getViews();
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
             mOnBoardId = getIntent().getExtras().getInt("extraIdOnboard");
        }
        showOnboard();
    }

    private void getViews() {
        mViewPager = (ViewPager) findViewById(R.id.onboard_viewpager);
        mIndicator = (CirclePageIndicator)findViewById(R.id.onboard_indicator);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        endSubscription();
    }

    @Override
    protected String getPageType(){
        return "otros";
    }

    @Override
    protected String getPageName(){
        return "tutorial Scan&Shop";
    }

    private void endSubscription() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            // Clearing the field makes a second call do nothing.
            mSubscription = null;
        }
    }

    private void showOnboard() {
        mSubscription = OnBoardManager.getOnBoard(this, mOnBoardId).subscribe(mListObserver);
    }

    public void finishOnBoard(){
        // Only this path records the id as shown and sends RESULT_OK, while the empty-list and
        // error paths finish without either.
        OnBoardManager.setOnboardShowed(mOnBoardId, this);
        setResult(RESULT_OK);
        finish();
    }

}
