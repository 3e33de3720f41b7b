/*
 * Shows one onboarding page built from a ModelOnBoard. newInstance packs the model into the
 * fragment arguments, onCreate unpacks it, onCreateView binds the title, text, image and finish
 * button, and onActivityCreated wires the button and fills those views. The views must be bound
 * before onActivityCreated runs, because both the listener and the filling use them. A null model
 * leaves the layout as inflated.
 */
package com.pelmebex.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.activities.ActivityOnBoard;
import com.pelmebex.activities.models.ModelOnBoard;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class FragmentOnBoard extends FragmentBase {

    //------------------------------------------------------------------------------------------------------------------
    // CONSTANTS
    //------------------------------------------------------------------------------------------------------------------
    private static final String TAG = FragmentOnBoard.class.getSimpleName();

    private static final String ARG_MODEL_ONBOARD = "onboard";

    //------------------------------------------------------------------------------------------------------------------
    // ATRIBUTTES
    //------------------------------------------------------------------------------------------------------------------
    private TextView mTextViewTitle;
    private TextView mTextViewText;
    private ImageView mImageView;
    private Button mButtonFinish;
    private ModelOnBoard mModelOnBoard;

    public FragmentOnBoard() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Arguments are kept across fragment re-creation, so reading the model from them lets
            // it come back after the system rebuilds the fragment.
            mModelOnBoard = (ModelOnBoard) getArguments().getSerializable(ARG_MODEL_ONBOARD);
        }
    }

    public static FragmentOnBoard newInstance(ModelOnBoard model) {
        FragmentOnBoard fragment = new FragmentOnBoard();
        // A capacity of one matches the single serialized entry stored below.
        Bundle args = new Bundle(1);
        args.putSerializable(ARG_MODEL_ONBOARD, model);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboard, container, false);

        this.mTextViewTitle = (TextView) view.findViewById(R.id.fragment_onboard_text_title);
        this.mTextViewText = (TextView) view.findViewById(R.id.fragment_onboard_text_text);
        this.mImageView = (ImageView) view.findViewById(R.id.fragment_onboard_image);
        this.mButtonFinish = (Button) view.findViewById(R.id.fragment_onboard_button_finish);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initListeners();
        fillFields();
    }

    private void initListeners() {
        this.mButtonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing unless the page has a model that asks for the finish
                // button. The hosting activity must be an ActivityOnBoard because of the cast.
                if (mModelOnBoard != null && mModelOnBoard.showFinishButton()) {
                    ((ActivityOnBoard) getActivity()).finishOnBoard();
                }
            }
        });
    }

    private void fillFields() {
        if (mModelOnBoard != null) {
            // A null title or text keeps whatever the layout already shows.
            if (mModelOnBoard.getTitle() != null) {
                this.mTextViewTitle.setText(mModelOnBoard.getTitle());
            }
            if (mModelOnBoard.getText() != null) {
                this.mTextViewText.setText(mModelOnBoard.getText());
            }
            if (mModelOnBoard.getImageUrl() != null) {
                // Both memory policies are combined, so the image is neither taken from nor kept
                // in Picasso's memory cache, and it is fetched again each time the page is filled.
                Picasso.with(getContext())
                        .load(mModelOnBoard.getImageUrl())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_STORE)
                        .into(this.mImageView);
            }
            if (mModelOnBoard.showFinishButton()) {
                this.mButtonFinish.setVisibility(View.VISIBLE);
                this.mButtonFinish.setText(mModelOnBoard.getFinishButtonText());

            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the rest of the layout
                // does not shift between pages with and without the button.
                this.mButtonFinish.setVisibility(View.INVISIBLE);
            }
        }
    }
}
