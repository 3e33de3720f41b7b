/*
 * Dialog with a custom layout that has one message text view and positive and negative buttons
 * from dialog_layout. setButton keeps listeners and labels for the positive, negative and neutral
 * ids in fields instead of passing them to AlertDialog. onCreate's setContentView then looks up
 * the views and applies the stored text, labels, negative-button visibility and cancelable flag.
 * Setters that touch views only take effect once the layout is set; before that, labels survive
 * only through setButton and the message only through the constructor.
 */
package com.pelmebex.activities.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelmebex.activities.R;

public class AlertDialogCustom extends AlertDialog {

    private TextView mTextView;
    private String mText = "";
    private TextView mButtonPositive;
    private TextView mButtonNegative;
    private TextView mButtonNeutral;
    private OnClickListener listenerPositive;
    private OnClickListener listenerNegative;
    private OnClickListener listenerNeutral;
    private String mTextButtonPositive;
    private String mTextButtonNegative;
    private String mTextButtonNeutral;
    private boolean cancelable = false;

    public AlertDialogCustom( Context context, String text ) {

        // resolveDialogTheme is static because it runs before super(); if the theme lacks
        // alertDialogTheme, the resolved resourceId stays 0.
        super( context, resolveDialogTheme(context) );

        mText = text;

        // Field initializers run before this line, so listenerDefault is already set. By default
        // the positive button therefore dismisses the dialog, and its label is left unchanged
        // because the text is null.
        setButton(DialogInterface.BUTTON_POSITIVE, null, listenerDefault);

    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        setContentView( R.layout.dialog_layout );

        // AlertDialog can mark its window as not taking input focus or the soft keyboard; clearing
        // both flags lets views in the custom layout receive focus and keyboard input.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

    /**
     * Every call re-reads the views and reapplies the stored state. The layout must contain the
     * text view and both button ids, since init calls methods on both buttons.
     */
    @Override
    public void setContentView( int layoutResID ) {

        super.setContentView( layoutResID );

        getViews();

        init();

    }

    private void getViews() {

        mTextView = (TextView) findViewById( R.id.dialog_layout_textview );
        mButtonPositive = (TextView) findViewById( R.id.dialog_layout_button_positive );
        mButtonNegative = (TextView) findViewById( R.id.dialog_layout_button_negative );

    }

    private void init() {

        // Clicks are forwarded as DialogInterface callbacks with this dialog and the button id;
        // when no listener is set, a click does nothing.
        mButtonPositive.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {

                if( listenerPositive != null ) {

                    listenerPositive.onClick( AlertDialogCustom.this, DialogInterface.BUTTON_POSITIVE );

                }

            }

        } );

        mButtonNegative.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {

                if( listenerNegative != null ) {

                    listenerNegative.onClick( AlertDialogCustom.this, DialogInterface.BUTTON_NEGATIVE );

                }
            }
        } );

        // The negative button is shown only when setButton gave it a listener before the layout
        // was set; otherwise it is gone.
        if( listenerNegative != null && mButtonNegative != null ) {

            mButtonNegative.setVisibility( View.VISIBLE );

        } else {

            mButtonNegative.setVisibility( View.GONE );

        }

        // Reapplies the flag saved by the setCancelable override. It defaults to false, so back
        // presses and outside taps don't close the dialog unless this is enabled.
        setCancelable( cancelable );

        setText( mText );

        // Labels stored by setButton are applied here; a null label is skipped, which keeps the
        // layout's own text.
        setTextPositiveButton( mTextButtonPositive );
        setTextNegativeButton( mTextButtonNegative );

    }

    public void setTextPositiveButton( String text ) {

        // Ignored until the layout is set, or when text is null. On success the label is also
        // stored, so the next setContentView reapplies it.
        if( mButtonPositive != null && text != null ) {

            mTextButtonPositive = text;
            mButtonPositive.setText( text );

        }

    }

    public void setTextNegativeButton( String text ) {

        if( mButtonNegative != null && text != null ) {

            mTextButtonNegative = text;
            mButtonNegative.setText( text );

        }

    }

    public void setText( String text ) {

        // Both the text and the view must be non-null; before the layout exists the call changes
        // nothing, not even mText.
        if( text != null && mTextView != null ) {

            mText = text;
            mTextView.setText( text );

        }

    }

    // Default listener: just dismisses the dialog
    private DialogInterface.OnClickListener listenerDefault = new DialogInterface.OnClickListener() {

        @Override
        public void onClick( DialogInterface dialog, int which ) {

            dismiss();

        }

    };

    /**
     * A button added without a listener gets listenerDefault, so clicking it dismisses the dialog.
     */
    public void setButton( int whichButton, CharSequence text ) {

        setButton( whichButton, text, listenerDefault );
    }

    @Override
    public void setButton( int whichButton, CharSequence text, DialogInterface.OnClickListener listener ) {

        // The three standard ids are kept in fields and never reach AlertDialog; any other id is
        // passed to super, and a null text keeps the earlier label. After the layout is set,
        // labels and visibility update only on the next setContentView, but a new listener takes
        // effect at once because clicks read the field.
        if (whichButton == BUTTON_POSITIVE) {

            listenerPositive = listener;

            if (text != null) {

                mTextButtonPositive = text.toString();

            }

        } else if (whichButton == BUTTON_NEUTRAL) {

            listenerNeutral = listener;

            if (text != null) {

                mTextButtonNeutral = text.toString();

            }

        } else if (whichButton == BUTTON_NEGATIVE) {

            listenerNegative= listener;

            if (text != null) {

                mTextButtonNegative = text.toString();

            }

        } else {
            super.setButton(whichButton, text, listener);
        }

    }

    @Override
    public void setCancelable( boolean flag ) {
        // Stored so that init can reapply it after the layout is set.
        cancelable = flag;
        super.setCancelable( flag );
    }

    private static int resolveDialogTheme( Context context ) {
        TypedValue outValue = new TypedValue();
        // Reads alertDialogTheme from the context's theme, following references down to the final
        // resource id.
        context.getTheme().resolveAttribute( R.attr.alertDialogTheme, outValue, true );
        return outValue.resourceId;
    }

}
