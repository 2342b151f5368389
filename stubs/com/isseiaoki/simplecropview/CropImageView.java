// Stand-in for SimpleCropView 1.1 (com.isseiaoki.simplecropview.CropImageView): shows an image with
// a crop frame of the chosen shape that the user moves (drag inside) and resizes (drag a corner),
// rotates the image, crops the full-size image to the frame, and saves a bitmap to a Uri. Loading,
// cropping and saving run off the main thread; callbacks come back on it.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropImageView extends ImageView {

    public enum CropMode {
        /**
         * Only three modes exist here. The library's CropMode also has FIT_IMAGE, FREE, CUSTOM and
         * CIRCLE, and more ratios such as 3:4, 16:9 and 9:16.
         */
        RATIO_4_3(4, 3), SQUARE(1, 1), CIRCLE_SQUARE(1, 1);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    public enum RotateDegrees {
        /**
         * Only quarter turns either way exist here. The library also offers 180 and 270 degree
         * turns in both directions.
         */
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "CropImageView");
        t.setDaemon(true);
        return t;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    private CropMode cropMode = CropMode.SQUARE;
    private boolean debug;
    private Bitmap shown;
    /** Source pixels per pixel of the shown bitmap (more than 1 for a thumbnail). */
    private float sourceScale = 1f;
    private int angle;
    /** The crop frame as fractions of the rotated image (0..1 on each axis). */
    private final RectF frame = new RectF();
    private final RectF imageRect = new RectF();
    private final RectF frameOnView = new RectF();

    private int dragMode;
    private float lastX, lastY;
    private static final int DRAG_NONE = 0, DRAG_MOVE = 1, DRAG_TL = 2, DRAG_TR = 3, DRAG_BL = 4, DRAG_BR = 5;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        overlayPaint.setColor(Color.argb(0xBB, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(1));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public CropMode getCropMode() {
        return cropMode;
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        resetFrame();
        invalidate();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        invalidate();
    }

    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(this, sourceUri);
    }

    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(this, sourceUri);
    }

    public SaveRequest save(Bitmap image) {
        return new SaveRequest(this, image);
    }

    /**
     * Turns the image at once. The library animates the rotation unless animation has been turned
     * off.
     */
    public void rotateImage(RotateDegrees degrees) {
        angle = ((angle + degrees.getValue()) % 360 + 360) % 360;
        resetFrame();
        invalidate();
    }

    // ---- work behind the requests ----

    void loadAsync(final Uri uri, final boolean useThumbnail, final RectF initialFrame, final LoadCallback callback) {
        final int maxSide = Math.max(Math.max(getWidth(), getHeight()), getResources().getDisplayMetrics().widthPixels);
        EXECUTOR.execute(() -> {
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (InputStream in = open(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                int sample = 1;
                if (useThumbnail && bounds.outWidth > 0) {
                    while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) sample *= 2;
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                Bitmap bitmap;
                try (InputStream in = open(uri)) {
                    // Decodes without reading the image's EXIF orientation, so a photo stored
                    // sideways is shown and cropped sideways. The library turns the image by its
                    // EXIF rotation when loading.
                    bitmap = BitmapFactory.decodeStream(in, null, opts);
                }
                if (bitmap == null) throw new IOException("Cannot decode image " + uri);
                final Bitmap loaded = bitmap;
                final float scale = bounds.outWidth > 0 ? bounds.outWidth / (float) bitmap.getWidth() : 1f;
                final int sourceWidth = bounds.outWidth > 0 ? bounds.outWidth : bitmap.getWidth();
                final int sourceHeight = bounds.outHeight > 0 ? bounds.outHeight : bitmap.getHeight();
                main.post(() -> {
                    shown = loaded;
                    sourceScale = scale;
                    angle = 0;
                    resetFrame();
                    if (initialFrame != null && !initialFrame.isEmpty()) {
                        frame.set(initialFrame.left / sourceWidth, initialFrame.top / sourceHeight,
                                initialFrame.right / sourceWidth, initialFrame.bottom / sourceHeight);
                        clampFrame();
                    }
                    invalidate();
                    if (callback != null) callback.onSuccess();
                });
            } catch (Throwable e) {
                main.post(() -> {
                    if (callback != null) callback.onError(e);
                });
            }
        });
    }

    void cropAsync(final Uri sourceUri, final CropCallback callback) {
        final RectF cropFrame = new RectF(frame);
        final int cropAngle = angle;
        final Bitmap fallback = shown;
        EXECUTOR.execute(() -> {
            try {
                Bitmap source = null;
                if (sourceUri != null) {
                    try (InputStream in = open(sourceUri)) {
                        source = BitmapFactory.decodeStream(in);
                    }
                }
                if (source == null) source = fallback;
                if (source == null) throw new IllegalStateException("No image to crop");
                Bitmap rotated = source;
                if (cropAngle != 0) {
                    Matrix m = new Matrix();
                    m.postRotate(cropAngle);
                    rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
                }
                int w = rotated.getWidth();
                int h = rotated.getHeight();
                int left = Math.max(0, Math.round(cropFrame.left * w));
                int top = Math.max(0, Math.round(cropFrame.top * h));
                int right = Math.min(w, Math.round(cropFrame.right * w));
                int bottom = Math.min(h, Math.round(cropFrame.bottom * h));
                if (cropMode.ratioX == cropMode.ratioY) {
                    int side = Math.min(right - left, bottom - top);
                    right = left + side;
                    bottom = top + side;
                }
                if (right <= left || bottom <= top) throw new IllegalStateException("Empty crop frame");
                final Bitmap cropped = Bitmap.createBitmap(rotated, left, top, right - left, bottom - top);
                main.post(() -> {
                    if (callback != null) callback.onSuccess(cropped);
                });
            } catch (Throwable e) {
                main.post(() -> {
                    if (callback != null) callback.onError(e);
                });
            }
        });
    }

    void saveAsync(final Uri saveUri, final Bitmap image, final Bitmap.CompressFormat format, final int quality,
                   final SaveCallback callback) {
        EXECUTOR.execute(() -> {
            try {
                if (image == null) throw new IllegalArgumentException("No image to save");
                try (OutputStream out = openOutput(saveUri)) {
                    if (!image.compress(format, quality, out)) throw new IOException("Cannot write image to " + saveUri);
                }
                main.post(() -> {
                    if (callback != null) callback.onSuccess(saveUri);
                });
            } catch (Throwable e) {
                main.post(() -> {
                    if (callback != null) callback.onError(e);
                });
            }
        });
    }

    private InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) return new FileInputStream(uri.getPath());
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath());
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            return new FileOutputStream(file);
        }
        OutputStream out = getContext().getContentResolver().openOutputStream(uri);
        if (out == null) throw new IOException("Cannot open " + uri);
        return out;
    }

    // ---- frame and drawing ----

    /** The crop frame in the source image's pixels. */
    public RectF getActualCropRect() {
        float w = rotatedWidth() * sourceScale;
        float h = rotatedHeight() * sourceScale;
        return new RectF(frame.left * w, frame.top * h, frame.right * w, frame.bottom * h);
    }

    private float rotatedWidth() {
        if (shown == null) return 0;
        return angle % 180 == 0 ? shown.getWidth() : shown.getHeight();
    }

    private float rotatedHeight() {
        if (shown == null) return 0;
        return angle % 180 == 0 ? shown.getHeight() : shown.getWidth();
    }

    /** The largest frame of the mode's ratio, centred in the image. */
    private void resetFrame() {
        float w = rotatedWidth();
        float h = rotatedHeight();
        if (w <= 0 || h <= 0) {
            frame.set(0, 0, 1, 1);
            return;
        }
        float ratio = cropMode.ratioX / (float) cropMode.ratioY;
        float fw = w, fh = w / ratio;
        if (fh > h) {
            fh = h;
            fw = h * ratio;
        }
        float l = (w - fw) / 2 / w, t = (h - fh) / 2 / h;
        frame.set(l, t, l + fw / w, t + fh / h);
    }

    private void clampFrame() {
        float dx = 0, dy = 0;
        if (frame.left < 0) dx = -frame.left;
        if (frame.right > 1) dx = 1 - frame.right;
        if (frame.top < 0) dy = -frame.top;
        if (frame.bottom > 1) dy = 1 - frame.bottom;
        frame.offset(dx, dy);
        frame.intersect(0, 0, 1, 1);
    }

    private void layoutImage() {
        float w = rotatedWidth();
        float h = rotatedHeight();
        float pad = dp(16);
        float availW = getWidth() - 2 * pad, availH = getHeight() - 2 * pad;
        if (w <= 0 || h <= 0 || availW <= 0 || availH <= 0) {
            imageRect.setEmpty();
            return;
        }
        float scale = Math.min(availW / w, availH / h);
        float dw = w * scale, dh = h * scale;
        imageRect.set((getWidth() - dw) / 2, (getHeight() - dh) / 2, (getWidth() + dw) / 2, (getHeight() + dh) / 2);
        frameOnView.set(imageRect.left + frame.left * dw, imageRect.top + frame.top * dh,
                imageRect.left + frame.right * dw, imageRect.top + frame.bottom * dh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown == null) {
            super.onDraw(canvas);
            return;
        }
        layoutImage();
        if (imageRect.isEmpty()) return;
        float scale = imageRect.width() / rotatedWidth();
        matrix.reset();
        matrix.postTranslate(-shown.getWidth() / 2f, -shown.getHeight() / 2f);
        matrix.postRotate(angle);
        matrix.postScale(scale, scale);
        matrix.postTranslate(imageRect.centerX(), imageRect.centerY());
        canvas.drawBitmap(shown, matrix, bitmapPaint);

        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE_SQUARE) {
            outside.addCircle(frameOnView.centerX(), frameOnView.centerY(), Math.min(frameOnView.width(), frameOnView.height()) / 2, Path.Direction.CCW);
        } else {
            outside.addRect(frameOnView, Path.Direction.CCW);
        }
        canvas.drawPath(outside, overlayPaint);
        // Only the frame outline and the corner circles are drawn. By default the library also
        // draws guide lines that split the frame into thirds.
        canvas.drawRect(frameOnView, framePaint);
        float handle = dp(6);
        canvas.drawCircle(frameOnView.left, frameOnView.top, handle, framePaint);
        canvas.drawCircle(frameOnView.right, frameOnView.top, handle, framePaint);
        canvas.drawCircle(frameOnView.left, frameOnView.bottom, handle, framePaint);
        canvas.drawCircle(frameOnView.right, frameOnView.bottom, handle, framePaint);
        if (debug) {
            framePaint.setTextSize(dp(12));
            canvas.drawText("angle " + angle + " frame " + frame.toShortString() + " scale " + sourceScale, dp(4), dp(16), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shown == null || !isEnabled()) return false;
        layoutImage();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hit(x, y);
                lastX = x;
                lastY = y;
                if (dragMode != DRAG_NONE && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE || imageRect.isEmpty()) return false;
                float dx = (x - lastX) / imageRect.width();
                float dy = (y - lastY) / imageRect.height();
                lastX = x;
                lastY = y;
                if (dragMode == DRAG_MOVE) {
                    frame.offset(dx, dy);
                    clampFrame();
                } else {
                    resizeCorner(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int hit(float x, float y) {
        float slop = dp(24);
        if (near(x, y, frameOnView.left, frameOnView.top, slop)) return DRAG_TL;
        if (near(x, y, frameOnView.right, frameOnView.top, slop)) return DRAG_TR;
        if (near(x, y, frameOnView.left, frameOnView.bottom, slop)) return DRAG_BL;
        if (near(x, y, frameOnView.right, frameOnView.bottom, slop)) return DRAG_BR;
        return frameOnView.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
    }

    private static boolean near(float x, float y, float px, float py, float slop) {
        return Math.abs(x - px) <= slop && Math.abs(y - py) <= slop;
    }

    /** Moves the dragged corner, keeping the mode's ratio and the opposite corner in place. */
    private void resizeCorner(float dx, float dy) {
        float imageRatio = rotatedWidth() / rotatedHeight();
        float ratio = cropMode.ratioX / (float) cropMode.ratioY / imageRatio;
        boolean left = dragMode == DRAG_TL || dragMode == DRAG_BL;
        boolean top = dragMode == DRAG_TL || dragMode == DRAG_TR;
        float width = frame.width() + (left ? -dx : dx);
        float min = dp(48) / imageRect.width();
        width = Math.max(min, width);
        float height = width / ratio;
        float anchorX = left ? frame.right : frame.left;
        float anchorY = top ? frame.bottom : frame.top;
        float maxW = left ? anchorX : 1 - anchorX;
        float maxH = top ? anchorY : 1 - anchorY;
        if (width > maxW) {
            width = maxW;
            height = width / ratio;
        }
        if (height > maxH) {
            height = maxH;
            width = height * ratio;
        }
        frame.set(left ? anchorX - width : anchorX, top ? anchorY - height : anchorY,
                left ? anchorX : anchorX + width, top ? anchorY : anchorY + height);
    }
}
