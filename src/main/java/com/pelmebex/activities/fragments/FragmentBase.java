/*
 * Gives fragments lazily created components: a Locals scope, the app-wide MangoSystem and a
 * strings manager, plus dialog and keyboard helpers that pass through to a BaseUtils built in
 * onCreate. If the hosting activity is itself a ComponentsProvider, it is captured in
 * onActivityCreated and the Locals come from it. Otherwise the fragment builds its own scope
 * around a new ActivityModule and releases that module in onDestroy. getLocals should therefore
 * first be called after onActivityCreated, because an earlier call caches a fragment-owned scope
 * even when the activity could have provided one.
 */
package com.pelmebex.activities.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.pelmebex.activities.Locals;
import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.MangoSystem;
import com.pelmebex.activities.R;
import com.pelmebex.activities.config.ActivityModule;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.utils.BaseUtils;
import com.pelmebex.activities.v2.ComponentsProvider;

/**
 * Fragment base, implements utils functions.
 * Also creates and provides the {@link Locals} to subclasses.
 */
public class FragmentBase extends Fragment implements ComponentsProvider {

    /**
     * Volatile so the double-checked lazy initialisation in the getters publishes fully built
     * objects to other threads; the next two fields work the same way.
     */
    private volatile Locals mLocals;

    private volatile MangoSystem mMangoSystem;

    private volatile StringsManager mStringsManager;

    /**
     * Created in onCreate, so the dialog and keyboard helpers below need onCreate to have run
     * first.
     */
    private BaseUtils baseUtils;

    /**
     * Set only when this fragment built its own scope; it is released and cleared in onDestroy.
     */
    private ActivityModule mActivityModule;

    /**
     * Null unless the host activity implements ComponentsProvider; createLocals uses it to decide
     * where the scope comes from.
     */
    private ComponentsProvider mProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseUtils = new BaseUtils(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        // Use the hosting Activity's components when it provides them.
        if (null != activity && activity instanceof ComponentsProvider) {
            mProvider = (ComponentsProvider) activity;
        }
    }

    @Override
    public Locals getLocals() {
        // Double-checked locking: read the volatile field once, lock only while it is still null,
        // and re-read it under the lock so two threads never both create a scope.
        Locals result = mLocals;
        if (null == result) {
            synchronized (this) {
                result = mLocals;
                if (null == result) {
                    result = mLocals = createLocals();
                }
            }
        }
        return result;
    }

    @Override
    public MangoSystem getMangoSystem() {
        // Lazily obtained from the application.
        MangoSystem result = mMangoSystem;
        if (null == result) {
            synchronized (this) {
                result = mMangoSystem;
                if (null == result) {
                    result = mMangoSystem = MangoApplication.mangoSystem(getContext());
                }
            }
        }
        return result;
    }

    /**
     * Returns a String from the cms.
     *
     * @param id cms id
     * @return string mapped
     */
    protected String getCMSString(final int id) {
        StringsManager result = mStringsManager;
        if (null == result) {
            synchronized (this) {
                result = mStringsManager;
                if (null == result) {
                    // Taken from the same MangoSystem that getMangoSystem caches.
                    result = mStringsManager = getMangoSystem().stringManager();
                }
            }
        }
        return result.getText(id);
    }

    /**
     * Called only from getLocals while holding the lock, so it runs at most once per fragment
     * instance.
     */
    private Locals createLocals() {
        final Locals result;
        if (null == mProvider) {
            mActivityModule = new ActivityModule(getContext());
            result = getMangoSystem()
                    .locals()
                    .withActivityModule(mActivityModule)
                    .create();
        } else {
            // this approach allow us to share the same scope with the Activity hosting this Fragment.
            result = mProvider.getLocals();
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // The module created by this fragment is no longer needed once it is destroyed.
        if (null != mActivityModule) {
            mActivityModule.release();
            mActivityModule = null;
        }
        super.onDestroy();
    }

    protected void showProgressDialog(boolean cancelable, boolean appearWhite) {
        baseUtils.showProgressDialog(cancelable);
    }

    protected void hideProgressDialog() {
        baseUtils.hideProgressDialog();
    }

    protected void showMessageDialog(String message, boolean cancelable) {
        baseUtils.showMessageDialog(message, cancelable);
    }

    protected void hideMessageDialog() {
        baseUtils.hideMessageDialog();
    }

    protected void hideKeyboard(EditText editText) {
        baseUtils.hideKeyboard(editText);
    }

    public boolean isTablet(){
        // Reads a boolean resource, so the answer follows whichever resource qualifiers supply
        // is_tablet for the current configuration.
        return getResources().getBoolean(R.bool.is_tablet);
    }
}
