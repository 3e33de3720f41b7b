/*
 * SurfaceView that shows the live preview of the legacy android.hardware.Camera and hands each
 * preview frame to a PreviewCallback. The constructor opens the camera and registers this view for
 * surface callbacks. surfaceCreated attaches the camera to the surface, and surfaceChanged stops
 * and restarts the preview with a 90 degree orientation and autofocus. Autofocus repeats through
 * autoFocusCB and doAutoFocus while the previewing flag is true, and stopPreview and releaseCamera
 * end that loop and free the camera.
 */
package com.pelmebex.activities.widgets;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import timber.log.Timber;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = CameraPreview.class.getSimpleName();

    private static final String FOCUS_MODE_MACRO = "FOCUS_MODE_MACRO";
    private static final String FOCUS_MODE_AUTO = "FOCUS_MODE_AUTO";
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private Camera.PreviewCallback previewCallback;
    /**
     * True between a started preview and stopPreview; the autofocus loop checks it to know when to
     * stop.
     */
    private boolean previewing = false;

    public CameraPreview(Context context, Camera.PreviewCallback previewCb) {
        
        super(context);
        
        initCamera();
        previewCallback = previewCb;
        
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Needed for camera preview on old Android versions; from API 11 on it is ignored, because
        // the type is set automatically.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void initCamera(){

        // Releases any camera already held, so a repeated call doesn't keep a second handle open.
        releaseCamera();

        try {

            // Opens the first back-facing camera and returns null on a device without one.
            // Failures are logged and leave mCamera null.
            mCamera = Camera.open();
        } catch (Exception e) {

            Log.e(TAG, "Exception en initCamera!", e);
        }
    }

    public void releaseCamera(){

        // Stopping first clears the preview callback, so no frames arrive for a camera that is
        // being released.
        stopPreview();

        if(isCameraInitialized()){

            mCamera.release();
            mCamera = null;
        }
    }

    private boolean isCameraInitialized(){

        return mCamera != null;
    }

    public void startPreview(){

        try {
            // After releaseCamera, the camera is reopened and its orientation and surface are set
            // again; if the surface isn't ready yet, surfaceCreated attaches it later. If opening
            // fails, mCamera is null, and the resulting exception is caught and logged below.
            if(!isCameraInitialized()){

                initCamera();
                mCamera.setDisplayOrientation(90);
                if (mHolder.getSurface().isValid()) {
                    mCamera.setPreviewDisplay(mHolder);
                }
            }

            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            previewing = true;
        } catch (Exception e) {

            Log.e(TAG, "Exception en CameraPreview startPreview!", e);
        }
    }

    public void stopPreview(){

        // Cleared first, so that the next pending doAutoFocus run ends the autofocus loop.
        previewing = false;

        if(isCameraInitialized()){

            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        
        if (isCameraInitialized()) {
            try {
                mCamera.setPreviewDisplay(holder);
                // Autofocus starts here only if a preview is already running; otherwise
                // surfaceChanged starts it.
                if (previewing) {
                    mCamera.autoFocus(autoFocusCB);
                }

            } catch (IOException e) {
                
                Log.d(TAG, "Error setting camera preview: " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        // The preview is stopped before the display is changed; a failed stop is only logged, so
        // the restart below still runs.
        if (mHolder.getSurface() != null && isCameraInitialized()) {

            try {
                mCamera.stopPreview();

            } catch (Exception e) {

                Log.e(TAG, "Exception en surfaceChanged!", e);
            }

            try {
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(mHolder);
                mCamera.setPreviewCallback(previewCallback);
                mCamera.startPreview();
                // Starts the focus loop: each completed focus pass makes autoFocusCB schedule
                // doAutoFocus again.
                mCamera.autoFocus(autoFocusCB);
                previewing = true;

            } catch (Exception e){
                
                Log.d(TAG, "Error starting camera preview: " + e.getMessage());
            }
        }
    }

    /**
     * Vuelve a realizar el autofocus mientras la previsualización esté activa
     */
    private Runnable doAutoFocus = new Runnable() {
        
        @Override
        public void run() {
            // Checked at run time, so the loop stops once stopPreview has cleared the flag.
            if (previewing){

                try {
                    mCamera.autoFocus(autoFocusCB);

                } catch (Exception e) {

                    Timber.tag(TAG).e(e, "Exception calling autoFocus!");
                }
            }
        }
    };

    // Mimic continuous auto-focusing
    private Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {

            // Whether or not focus succeeded, the next pass is scheduled 1000 ms later, giving
            // roughly one focus attempt per second while previewing.
            autoFocusHandler.postDelayed( doAutoFocus, 1000 );
        }
    };

    /**
     * Created with the constructing thread's Looper, so doAutoFocus runs on that thread; building
     * this view on a thread without a Looper throws.
     */
    private Handler autoFocusHandler = new Handler();
}
