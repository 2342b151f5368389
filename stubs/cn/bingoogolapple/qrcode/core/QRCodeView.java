// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.QRCodeView): the camera scanner view. The
// camera is a device this build has no stand-in picture for, so the view keeps the scanner's state
// (camera on, spotting, flashlight) and draws the scan box while spotting; no frames arrive, so no
// code is reported from the camera. Decoding a picked picture is done by zxing.QRCodeDecoder.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;
    private boolean flashlightOn;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStrokeWidth(BGAQRCodeUtil.dp2px(context, 2));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        closeFlashlight();
        cameraOn = false;
    }

    public void startSpotAndShowRect() {
        if (!cameraOn) startCamera();
        spotting = true;
        invalidate();
    }

    public void stopSpotAndHiddenRect() {
        spotting = false;
        invalidate();
    }

    public void openFlashlight() {
        if (cameraOn) flashlightOn = true;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spotting) return;
        float side = Math.min(getWidth(), getHeight()) * 0.65f;
        box.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        canvas.drawRect(box, boxPaint);
    }
}
