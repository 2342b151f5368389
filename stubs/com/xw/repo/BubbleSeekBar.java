// Stand-in for xw BubbleSeekBar 3.x (com.xw.repo.BubbleSeekBar): a seek bar drawn as a track, a
// progressed track and a thumb, with a bubble over the thumb that shows the progress while it is
// dragged (or always). It keeps min, max and progress, follows touch, snaps to section marks when
// asked, and reports changes to its OnProgressChangedListener.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /** Collects settings; build() applies them to the seek bar. */
    public static class ConfigBuilder {
        private final BubbleSeekBar bar;
        float min;
        float max = 100f;
        float progress;
        int trackColor = Color.LTGRAY;
        int secondTrackColor = Color.DKGRAY;
        int thumbColor = Color.DKGRAY;
        int bubbleColor = Color.DKGRAY;
        int bubbleTextSize = 14;
        int sectionCount = 10;
        boolean alwaysShowBubble;
        boolean autoAdjustSectionMark;
        boolean showSectionMark;

        ConfigBuilder(BubbleSeekBar bar) {
            this.bar = bar;
        }

        public ConfigBuilder min(float min) { this.min = min; return this; }
        public ConfigBuilder max(float max) { this.max = max; return this; }
        public ConfigBuilder progress(float progress) { this.progress = progress; return this; }
        public ConfigBuilder trackColor(int color) { this.trackColor = color; return this; }
        public ConfigBuilder secondTrackColor(int color) { this.secondTrackColor = color; return this; }
        public ConfigBuilder thumbColor(int color) { this.thumbColor = color; return this; }
        public ConfigBuilder bubbleColor(int color) { this.bubbleColor = color; return this; }
        /** Bubble text size in sp. */
        public ConfigBuilder bubbleTextSize(int sp) { this.bubbleTextSize = sp; return this; }
        public ConfigBuilder sectionCount(int count) { this.sectionCount = Math.max(1, count); return this; }
        public ConfigBuilder alwaysShowBubble() { this.alwaysShowBubble = true; return this; }
        public ConfigBuilder autoAdjustSectionMark() { this.autoAdjustSectionMark = true; return this; }
        public ConfigBuilder showSectionMark() { this.showSectionMark = true; return this; }

        public void build() {
            bar.apply(this);
        }
    }

    private final ConfigBuilder config = new ConfigBuilder(this);
    private float min;
    private float max = 100f;
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int[] locationOnScreen = new int[2];

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public ConfigBuilder getConfigBuilder() {
        config.min = min;
        config.max = max;
        config.progress = progress;
        return config;
    }

    void apply(ConfigBuilder builder) {
        min = builder.min;
        max = builder.max > builder.min ? builder.max : builder.min + 1;
        progress = clamp(builder.progress);
        requestLayout();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        progress = clamp(value);
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(progress), progress, false);
            listener.getProgressOnFinally(this, Math.round(progress), progress, false);
        }
        invalidate();
    }

    /**
     * Re-reads where the bar is on screen, so that the bubble follows the thumb after the bar's
     * container has scrolled.
     */
    public void correctOffsetWhenContainerOnScrolling() {
        // Only refreshes the stored screen position and redraws. Here the bubble is drawn inside
        // the bar itself and does not read that position, while the real BubbleSeekBar shows its
        // bubble in a separate window that this call moves back over the thumb.
        getLocationOnScreen(locationOnScreen);
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float bubbleHeight() {
        return config.alwaysShowBubble || dragging ? dp(28) : 0;
    }

    private float trackLeft() { return getPaddingLeft() + dp(8); }

    private float trackRight() { return getWidth() - getPaddingRight() - dp(8); }

    private float thumbX() {
        return trackLeft() + (trackRight() - trackLeft()) * (progress - min) / (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (dp(16) + dp(28) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth() + (int) dp(180), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - dp(8);
        float x = thumbX();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dp(2));
        paint.setColor(config.trackColor);
        canvas.drawLine(x, y, trackRight(), y, paint);
        paint.setColor(config.secondTrackColor);
        canvas.drawLine(trackLeft(), y, x, y, paint);
        if (config.showSectionMark) {
            for (int i = 0; i <= config.sectionCount; i++) {
                float mx = trackLeft() + (trackRight() - trackLeft()) * i / config.sectionCount;
                paint.setColor(mx <= x ? config.secondTrackColor : config.trackColor);
                canvas.drawCircle(mx, y, dp(2), paint);
            }
        }
        paint.setColor(config.thumbColor);
        canvas.drawCircle(x, y, dragging ? dp(8) : dp(6), paint);
        float bubble = bubbleHeight();
        if (bubble > 0) {
            paint.setColor(config.bubbleColor);
            rect.set(x - dp(16), y - dp(12) - bubble, x + dp(16), y - dp(12));
            canvas.drawRoundRect(rect, dp(6), dp(6), paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.bubbleTextSize,
                    getResources().getDisplayMetrics()));
            canvas.drawText(String.valueOf(Math.round(progress)), x, rect.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            // Any press on the bar jumps the thumb to the finger. The real BubbleSeekBar starts a
            // drag only when the thumb itself is touched, unless touch-to-seek is turned on.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                dragging = false;
                if (config.autoAdjustSectionMark) {
                    float step = (max - min) / config.sectionCount;
                    // Snaps at once to the nearest mark, where the real BubbleSeekBar animates the
                    // thumb there. For example, with min 0, max 100 and 10 sections, a progress of
                    // 47 gives a step of 10 and becomes 50.
                    progress = clamp(min + Math.round((progress - min) / step) * step);
                }
                if (listener != null) {
                    listener.getProgressOnActionUp(this, Math.round(progress), progress);
                    listener.getProgressOnFinally(this, Math.round(progress), progress, true);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = trackRight() - trackLeft();
        float value = width <= 0 ? min : min + (x - trackLeft()) / width * (max - min);
        float next = clamp(value);
        if (next != progress) {
            progress = next;
            if (listener != null) listener.onProgressChanged(this, Math.round(progress), progress, true);
        }
        invalidate();
    }
}
