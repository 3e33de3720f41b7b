// Stand-in for dm7 barcodescanner zbar 1.9.8 (me.dm7.barcodescanner.zbar.ZBarScannerView), whose
// real class loads the native ZBar library, which can't run here. The camera side is the real
// core 1.9.8, but preview frames are NOT decoded: a run hands the view a scanned code with
// deliverResult(Result). As with a decoded frame, the handler gets one result, then the preview
// stops until resumeCameraPreview(handler).
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import me.dm7.barcodescanner.core.BarcodeScannerView;

public class ZBarScannerView extends BarcodeScannerView {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler mResultHandler;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public ZBarScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
        super.resumeCameraPreview();
    }

    /** Without a decoder no frame holds a code: ask for the next frame while someone waits. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mResultHandler != null && camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /** Hands a scanned code to the handler on the main thread, as a decoded frame would. */
    public void deliverResult(final Result result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ResultHandler handler = mResultHandler;
                mResultHandler = null;
                stopCameraPreview();
                if (handler != null) {
                    handler.handleResult(result);
                }
            }
        });
    }
}
