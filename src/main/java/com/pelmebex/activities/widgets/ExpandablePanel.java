package com.pelmebex.activities.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.pelmebex.activities.R;

/**
 * LinearLayout whose handle child toggles a content child between mCollapsedHeight and the
 * content's full measured height by animating its layout height. Every open and close is handed to
 * the listener, which decides when it proceeds.
 */
public class ExpandablePanel extends LinearLayout {

    private static final String TAG = ExpandablePanel.class.getSimpleName();

    /**
     * Sent with the finished callbacks; proceed and abort run nothing.
     */
    private static final OperationInterceptor DEFAULT_NEUTRAL_INTERCEPTOR = new OperationInterceptor(null, null);
    private final int mHandleId;
    private final int mContentId;
    private View mHandle;
    private View mContent;

    private boolean mExpanded = false;
    private int mCollapsedHeight = 0;
    private int mContentHeight = 0;
    private int mAnimationDuration = 0;

    private OnExpandListener mListener = new DefaultOnExpandListener();

    public ExpandablePanel(Context context) {
        this(context, null);
    }

    public ExpandablePanel(Context context, AttributeSet attrs) {

        super( context, attrs );

        // AttributeSet contains the attributes set in the XML tag.
        TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.ExpandablePanel, 0, 0 );

        // The collapsed height defaults to 0 and the duration to 500 ms; the panel starts collapsed.
        mCollapsedHeight = (int) a.getDimension( R.styleable.ExpandablePanel_collapsedHeight, 0.0f );
        mAnimationDuration = a.getInteger( R.styleable.ExpandablePanel_animationDuration, 500 );
        mExpanded = a.getBoolean( R.styleable.ExpandablePanel_expanded, false );

        // The attribute is a reference to another XML resource (the handle). We need to get
        // it afterwards: we can only get the reference to our child.
        int handleId = a.getResourceId( R.styleable.ExpandablePanel_handle, 0 );

        // 0 means the attribute is missing or not a reference, so a broken layout fails at
        // inflation.
        if (handleId == 0) {
            throw new IllegalArgumentException( "The handle attribute is required and must refer to a"
                    + " valid child." );
        }

        int contentId = a.getResourceId( R.styleable.ExpandablePanel_content, 0 );
        if (contentId == 0) {
            throw new IllegalArgumentException( "The content attribute is required and must refer to a"
                    + " valid child." );
        }

        mHandleId = handleId;
        mContentId = contentId;

        // A TypedArray must be recycled once all values are read.
        a.recycle();
    }

    public void setOnExpandListener( OnExpandListener listener ) {

        // With a null listener the panel never opens or closes, because the animation runs only
        // through the listener's interceptor.
        mListener = listener;

    }

    /**
     * Applies from the next open or close and the next measure; the current content height is not
     * changed.
     */
    public void setCollapsedHeight( int collapsedHeight ) {

        mCollapsedHeight = collapsedHeight;

    }

    public void setAnimationDuration( int animationDuration ) {

        mAnimationDuration = animationDuration;

    }

    /**
     * Full content height from the last measure pass; 0 before the first one.
     */
    public int getContentHeight(){
        return mContentHeight;
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        // Children exist only after inflation, so the ids read in the constructor are resolved
        // here.
        mHandle = findViewById( mHandleId );
        if (mHandle == null) {
            throw new IllegalArgumentException( "The handle attribute is must refer to an"
                    + " existing child." );
        }


        mContent = findViewById( mContentId );
        if (mContent == null) {
            throw new IllegalArgumentException( "The content attribute must refer to an"
                    + " existing child." );
        }


        if (!mExpanded) {

            // A collapsed start fixes the content height to mCollapsedHeight without animation.
            ViewGroup.LayoutParams layoutParams = mContent.getLayoutParams();
            layoutParams.height = mCollapsedHeight;
            mContent.setLayoutParams( layoutParams );

        }

        mHandle.setOnClickListener( new PanelToggler() );

    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {

        // Measured with UNSPECIFIED height to get the content's full height, whatever its current
        // layout height.
        mContent.measure( widthMeasureSpec, MeasureSpec.UNSPECIFIED );
        mContentHeight = mContent.getMeasuredHeight();
        Log.v( "cHeight", "" + mContentHeight );
        Log.v( "cCollapseHeight", "" + mCollapsedHeight );

        // The handle hides only when the content is shorter than the collapsed height; with a
        // collapsed height of 0 it is always visible.
        if( mContentHeight < mCollapsedHeight ) {

            mHandle.setVisibility( View.GONE );

        } else {

            mHandle.setVisibility( View.VISIBLE );

        }

        // Handle visibility is set before the real measure so a GONE handle takes no space in this
        // pass.
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

    }


    /**
     * Called when the handle is clicked: opens or closes the panel
     * with animation.
     */
    private void clickHeader() {

        if (mExpanded) {

            closePanel( true );

        } else {

            openPanel( true );

        }
    }

    public void openPanel( boolean withAnimation ) {

        if( !mExpanded ) {

            // mExpanded changes only inside run(), so until the listener calls proceed() the panel
            // still counts as collapsed.
            Runnable proceedExpand = new Runnable() {

                @Override
                public void run() {

                    // Heights are read when proceed() runs, so values changed in the meantime are
                    // used.
                    Animation a = new ExpandAnimation( mCollapsedHeight, mContentHeight );

                    if( withAnimation ) {

                        a.setDuration( mAnimationDuration );

                    } else {

                        // With duration 0 the first frame jumps to the end height, and the end
                        // callback still fires.
                        a.setDuration( 0 );

                    }

                    a.setAnimationListener( new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart( Animation animation ) {

                        }

                        @Override
                        public void onAnimationEnd( Animation animation ) {

                            if( mListener != null ) {

                                // Second callback with finished set to true; its neutral
                                // interceptor makes proceed() do nothing.
                                mListener.onExpand( getId(), mHandle, mContent, true, DEFAULT_NEUTRAL_INTERCEPTOR );

                            }

                        }

                        @Override
                        public void onAnimationRepeat( Animation animation ) {

                        }

                    } );

                    mContent.startAnimation( a );
                    // Set when the animation starts rather than when it ends, so a click
                    // mid-animation starts the reverse.
                    mExpanded = true;

                }

            };

            if( mListener != null ) {

                // finished is false here: nothing happens until the listener calls proceed(),
                // which it may postpone.
                mListener.onExpand( getId(), mHandle, mContent, false, new OperationInterceptor(proceedExpand, null) );

            }

        }

    }

    public void closePanel( boolean withAnimation ) {

        if (mExpanded) {

            Runnable proceedClose = new Runnable() {

                @Override
                public void run() {

                    // Animates from the last measured full height back to mCollapsedHeight.
                    Animation a = new ExpandAnimation( mContentHeight, mCollapsedHeight );

                    if( withAnimation ) {

                        a.setDuration( mAnimationDuration );

                    } else {

                        a.setDuration( 0 );

                    }

                    a.setAnimationListener( new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart( Animation animation ) {

                        }

                        @Override
                        public void onAnimationEnd( Animation animation ) {

                            if (mListener != null) {

                                mListener.onCollapse( getId(), mHandle, mContent, true, DEFAULT_NEUTRAL_INTERCEPTOR );

                            }

                        }

                        @Override
                        public void onAnimationRepeat( Animation animation ) {

                        }

                    } );

                    mContent.startAnimation( a );
                    // Set when the collapse starts, mirroring openPanel.
                    mExpanded = false;

                }

            };

            if (mListener != null) {

                mListener.onCollapse( getId(), mHandle, mContent, false, new OperationInterceptor(proceedClose, null) );

            }
        }

    }

    public boolean isExpanded() {

        return mExpanded;

    }

    /**
     * This is a convenience class which executes the animation that
     * expands or collapses this panel.
     */
    private class ExpandAnimation extends Animation {

        private final int mStartHeight;
        private final int mDeltaHeight;

        public ExpandAnimation( int startHeight, int endHeight ) {

            mStartHeight = startHeight;
            // Example: start 100 and end 400 give a delta of 300, so at interpolated time 0.5 the
            // height is 250.
            mDeltaHeight = endHeight - startHeight;

        }

        @Override
        protected void applyTransformation( float interpolatedTime, Transformation t ) {

            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            // Setting the layout height every frame relayouts the content; the int cast drops the
            // fraction.
            lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
            mContent.setLayoutParams( lp );

        }

        @Override
        public boolean willChangeBounds() {

            // Tells the framework the animation changes layout bounds.
            return true;

        }

    }

    private class PanelToggler implements OnClickListener {

        @Override
        public void onClick( View v ) {

            clickHeader();

        }

    }

    /**
     * Proceeds immediately on both callbacks; at the finished call proceed() does nothing.
     */
    private class DefaultOnExpandListener implements OnExpandListener {

        @Override
        public void onCollapse(int idView, View handle, View conten, boolean collapseFinished, @NonNull OperationInterceptor interceptor) {
            //Default behaviour: do not intercept
            interceptor.proceed();
        }

        @Override
        public void onExpand(int idView, View handle, View content, boolean expandFinished, @NonNull OperationInterceptor interceptor) {
            //Default behaviour: do not intercept
            interceptor.proceed();
        }
    }


    public interface OnExpandListener {

        /**
         * Invoked when the collapse of the panel is starting or has just finished.
         * In the latter case, {@code finished} parameter is set to {@code true}.
         * Note that this callback is invoked only when the collapsing animation is going to
         * be triggered. It is <strong>not invoked</strong> when the panel is already collapsed.
         *
         * The collapse only happens once {@link OperationInterceptor#proceed()} is invoked,
         * so it can be postponed, e.g. to wait for some asynchronous operations.
         *
         * @param idView    id of the {@link ExpandablePanel} view
         * @param handle    collapse handle
         * @param content   content to collapse
         * @param finished  {@code true} if the collapse operation completed or not
         * @param interceptor intercept and proceed feature.
         */
        void onCollapse(int idView, View handle, View content, boolean finished, @NonNull OperationInterceptor interceptor);

        /**
         * Invoked when the expand of the panel is starting or has just finished.
         * In the latter case, {@code finished} parameter is set to {@code true}.
         * Note that this callback is invoked only when the expand animation is going to
         * be triggered. It is <strong>not invoked</strong> when the panel is already expanded.
         *
         * The expand only happens once {@link OperationInterceptor#proceed()} is invoked,
         * so it can be postponed, e.g. to wait for some asynchronous operations.
         *
         * @param idView    id of the {@link ExpandablePanel} view
         * @param handle    expand handle
         * @param content   content to expand
         * @param finished  {@code true} if the expand operation completed or not
         * @param interceptor intercept and proceed feature.
         */
        void onExpand(int idView, View handle, View content, boolean finished, @NonNull OperationInterceptor interceptor);
    }

    /**
     * POJO to encapsulate a Runnable object in order to add more functionalities to the
     * collapse and expand operations.
     */
    public static class OperationInterceptor {

        private Runnable abortOperation;
        private Runnable proceedOperation;

        /**
         * Package-private, so only code in this package builds interceptors; listeners only call
         * proceed or abort.
         */
        OperationInterceptor(Runnable proceedOperation, Runnable abortOperation){
            this.proceedOperation = proceedOperation;
            this.abortOperation = abortOperation;
        }

        /**
         * Proceeds with the current operation (collapse or expand).
         */
        public void proceed(){
            // With a null runnable this call does nothing, as with the neutral interceptor.
            if (this.proceedOperation != null) {
                proceedOperation.run();
            }
        }

        /**
         * Aborts the current operation.
         */
        public void abort(){
            if (abortOperation != null){
                abortOperation.run();
            }
        }
    }

}
