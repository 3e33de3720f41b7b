/*
 * Shows the messages screen inside the shared tablet-dialog container, with an up arrow and a CMS
 * title. The only content filled in is the no-messages text, and the list view is looked up but
 * given no adapter or data.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.activities.R;

public class ActivityMessages extends ActivityBase {

    // Views
    private TextView mTextEmpty;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState); // Call onCreate and set content view

        setContentView(R.layout.activity_smartphone_tablet_dialog);

        // activity_messages goes into the container set just before, and getViews runs only after
        // both calls because the ids it looks up are in that layout.
        setAsTabletDialog(R.layout.activity_messages, true);

        getViews();
        fillViews();

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setDisplayHomeAsUpEnabled(true);
        setTitle(getCMSString(R.id.messages_title));
    }

    private void getViews() {
        mTextEmpty = (TextView) findViewById(R.id.messages_textview_empty);
        mListView = (ListView) findViewById(R.id.messages_listview);
    }

    private void fillViews() {

        // Show empty text
        mTextEmpty.setText(getCMSString(R.id.messages_nomessages));
    }

    // Override base methods
    @Override
    protected String getPageType() {
        return "otros";
    }

    @Override
    protected String getPageName() {
        return "mensajes";
    }


}
