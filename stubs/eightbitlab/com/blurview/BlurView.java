// Stand-in for BlurView 1.6 (eightbitlab.com.blurview.BlurView): a FrameLayout whose background is
// a blurred picture of what its root view (set by setupWith) draws beneath it. The picture is taken
// at a quarter of the size, blurred by the BlurAlgorithm, and redrawn before every frame when auto
// update is on.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Gives this view a blurred background showing the part of the root view that lies beneath it.
 * setupWith must run first, since setBlurAutoUpdate before it only stores the flag. While the view
 * is attached, a pre-draw listener on the root paints the root into a bitmap at a quarter of this
 * view's size and blurs it. This view skips its own drawing during that capture, so it does not
 * paint itself into its own background.
 */
public class BlurView extends FrameLayout implements BlurViewFacade {
    private static final float SCALE = 4f;

    private ViewGroup rootView;
    private BlurAlgorithm algorithm;
    private float blurRadius = 16f;
    private boolean autoUpdate = true;
    private boolean drawingRoot;
    private Bitmap blurred;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ViewTreeObserver.OnPreDrawListener preDraw = () -> {
        if (!drawingRoot && isShown()) updateBlur();
        return true;
    };

    public BlurView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        if (algorithm == null) algorithm = new RenderScriptBlur(getContext());
        listen(autoUpdate);
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
        this.algorithm = algorithm;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        this.blurRadius = radius;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
        this.autoUpdate = enabled;
        listen(enabled);
        return this;
    }

    private void listen(boolean on) {
        if (rootView == null) return;
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.removeOnPreDrawListener(preDraw);
        if (on) observer.addOnPreDrawListener(preDraw);
    }

    /** Takes a new picture of the root beneath this view and blurs it. */
    private void updateBlur() {
        if (rootView == null || algorithm == null || getWidth() == 0 || getHeight() == 0) return;
        int w = Math.max(1, (int) Math.ceil(getWidth() / SCALE));
        int h = Math.max(1, (int) Math.ceil(getHeight() / SCALE));
        if (blurred == null || blurred.getWidth() != w || blurred.getHeight() != h) {
            blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        blurred.eraseColor(0);
        int[] mine = new int[2];
        int[] root = new int[2];
        getLocationInWindow(mine);
        rootView.getLocationInWindow(root);
        Canvas canvas = new Canvas(blurred);
        canvas.scale(1f / SCALE, 1f / SCALE);
        canvas.translate(root[0] - mine[0], root[1] - mine[1]);
        drawingRoot = true;
        try {
            rootView.draw(canvas);
        } finally {
            drawingRoot = false;
        }
        blurred = algorithm.blur(blurred, blurRadius / SCALE);
    }

    @Override
    public void draw(Canvas canvas) {
        // While the root is drawn into the blur picture, this view leaves itself out.
        if (drawingRoot) return;
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurred == null && rootView != null) updateBlur();
        if (blurred != null) {
            canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listen(autoUpdate);
    }

    @Override
    protected void onDetachedFromWindow() {
        listen(false);
        super.onDetachedFromWindow();
    }
}
