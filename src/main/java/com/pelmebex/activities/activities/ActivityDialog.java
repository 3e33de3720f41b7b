/*
 * Shows a message with a positive button, an optional negative button and, when the
 * "extraButtonNeutral" extra is present, a neutral button in a separate three-button layout.
 * onCreate reads the texts from the intent extras, picks the layout, and then runs getViews,
 * initListeners and fillView in that order, because listeners and texts need the views found
 * first. Each button sets its own result code and closes the activity, so the caller reads the
 * choice in onActivityResult.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.activities.R;

/**
 * Dialog with a message and up to three buttons
 */

public class ActivityDialog extends ActivityBase {

    /**
     * Result codes returned to the caller. They differ from Activity.RESULT_OK and
     * RESULT_CANCELED, so callers compare against these constants.
     */
    public static final int RESULT_OK_POSITIVE_BUTTON = 50;
    public static final int RESULT_OK_NEGATIVE_BUTTON = 51;
    public static final int RESULT_OK_NEUTRAL_BUTTON = 52;

    private String mTextPositive;
    private String mTextNegative;
    private String mTextNeutral;
    private String mMessage;
    /**
     * Decides the layout, whether the neutral button is looked up, and whether its listener and
     * text are set.
     */
    private Boolean isThreeButtonLayout = false;

    private TextView mTextViewMessage;
    private TextView mButtonPositive;
    private TextView mButtonNegative;
    private TextView mButtonNeutral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain things to show
        if (getIntent() != null && getIntent().getExtras() != null) {
            mMessage = getIntent().getExtras().getString("extraMessage");

            mTextPositive = getIntent().getExtras().getString("extraButtonPositive");
            mTextNegative = getIntent().getExtras().getString("extraButtonNegative");

            // The presence of the key alone switches to the three-button layout; a null or empty
            // neutral text then only hides that button in fillView.
            if (getIntent().getExtras().containsKey("extraButtonNeutral")) {
                isThreeButtonLayout = true;
                mTextNeutral = getIntent().getExtras().getString("extraButtonNeutral");
            }
        }

        // Message and positive button cannot be empty
        if (mMessage == null || mMessage.equals("") ||
                mTextPositive == null || mTextPositive.equals("")) {
            // finish() does not return from onCreate, so the content view and views below are
            // still set up.
            finish();
        }

        if (isThreeButtonLayout) {
            // The three-button case uses activity_dialog_rate, which must contain the neutral
            // button id looked up in getViews.
            setContentView(R.layout.activity_dialog_rate);
        } else {
            setContentView(R.layout.activity_dialog);
        }

        getViews();
        initListeners();
        fillView();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inherited methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected String getPageType() {
        return null;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Obtain views / Init Listeners
    ///////////////////////////////////////////////////////////////////////////

    private void getViews() {
        mTextViewMessage = (TextView) findViewById(R.id.dialog_layout_textview);
        mButtonPositive = (TextView) findViewById(R.id.dialog_layout_button_positive);
        mButtonNegative = (TextView) findViewById(R.id.dialog_layout_button_negative);
        // In the two-button layout mButtonNeutral stays null, so every use of it is guarded by
        // isThreeButtonLayout.
        if (isThreeButtonLayout) {
            mButtonNeutral = (TextView) findViewById(R.id.dialog_layout_button_neutral);
        }
    }

    private void initListeners() {
        mButtonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveButtonClick();
            }
        });
        mButtonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negativeButtonClick();
            }
        });
        if (isThreeButtonLayout) {
            mButtonNeutral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    neutralButtonClick();
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fill view
    ///////////////////////////////////////////////////////////////////////////

    private void fillView() {
        showMessage();

        // Buttons
        mButtonPositive.setText(mTextPositive);
        // A null or empty negative text hides that button, which leaves a dialog with only the
        // positive button.
        if (mTextNegative != null && !mTextNegative.equals("")) {
            mButtonNegative.setText(mTextNegative);
            mButtonNegative.setVisibility(View.VISIBLE);
        } else {
            mButtonNegative.setVisibility(View.GONE);
        }
        if (isThreeButtonLayout) {
            if (mTextNeutral != null && !mTextNeutral.equals("")) {
                mButtonNeutral.setText(mTextNeutral);
                mButtonNeutral.setVisibility(View.VISIBLE);
            } else {
                mButtonNeutral.setVisibility(View.GONE);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Buttos logic
    ///////////////////////////////////////////////////////////////////////////

    private void positiveButtonClick() {
        // setResult comes before finish so the code reaches the caller's onActivityResult.
        setResult(RESULT_OK_POSITIVE_BUTTON);
        finish();
    }

    private void negativeButtonClick() {
        setResult(RESULT_OK_NEGATIVE_BUTTON);
        finish();
    }

    private void neutralButtonClick() {
        setResult(RESULT_OK_NEUTRAL_BUTTON);
        finish();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Other
    ///////////////////////////////////////////////////////////////////////////

    private void showMessage() {
        if (mMessage != null) {
            mTextViewMessage.setText(mMessage);
        }
    }
}
