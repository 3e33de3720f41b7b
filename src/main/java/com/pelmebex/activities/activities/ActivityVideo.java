/*
 * Reads a URL from the launch intent and plays it in a VideoView, attaching a MediaController
 * anchored to that view and letting the device sensor choose the orientation.
 */
package com.pelmebex.activities.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelmebex.activities.R;

/**
 * Plays a video in the whole screen. The video has to be provided by the Intent extra "extraUrl".
 */
public class ActivityVideo extends ActivityBase {

    private MediaController mMediaController;
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // SENSOR lets the video follow the device rotation in any direction.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        String url = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("extraUrl");
        }

        // finish does not stop onCreate, so getViews and playVideo still run; playVideo's null
        // check keeps a null URL from being parsed.
        if (url == null) finish();

        getViews();
        playVideo(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void getViews() {
        mVideoView = (VideoView) findViewById(R.id.video_videoview);
    }

    /**
     * The controller is attached before start, so playback controls are available from the first
     * frame.
     */
    private void playVideo(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            mVideoView.setVideoURI(uri);
            initMediaController();
            mVideoView.start();
        }
    }

    private void initMediaController() {
        mMediaController = new MediaController(this);
        mMediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mMediaController);
    }

    /**
     * Page type and name reported to analytics by the base activity.
     */
    @Override
    protected String getPageType() {
        return "otros";
    }

    @Override
    protected String getPageName() {
        return "video";
    }
}
