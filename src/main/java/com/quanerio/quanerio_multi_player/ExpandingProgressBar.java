/*
 * Shows a busy bar while started: between start() and stop() a filled rectangle, centered in the
 * view, widens from a tenth of the view's width to its full width every 1.2 seconds, over and
 * over. The animator's update callback stores the current fraction and redraws, and onDraw reads
 * that fraction. The optional listener hears preExpand before the view is shown, postExpand at
 * each new cycle, and stop after the view is hidden.
 */
package com.quanerio.quanerio_multi_player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A busy indicator: while it is started it shows a bar that grows across its width, again and again.
 */
public class ExpandingProgressBar extends View {

    public interface onExpandListener {
        void preExpand();

        void postExpand();

        void stop();
    }

    private final Paint paint = new Paint();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private onExpandListener listener;
    private float fraction;

    public ExpandingProgressBar(Context context) {
        this(context, null);
    }

    public ExpandingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 150, 136));
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    // Runs at each cycle boundary, when the bar jumps back to narrow, not when the
                    // first growth begins.
                    listener.postExpand();
                }
            }
        });
        setVisibility(GONE);
    }

    public void setOnExpandListener(onExpandListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Posting runs the work on the view's UI thread, so start and stop can be called from a
        // background callback.
        post(() -> {
            if (listener != null) {
                listener.preExpand();
            }
            setVisibility(VISIBLE);
            animator.start();
        });
    }

    public void stop() {
        post(() -> {
            animator.cancel();
            setVisibility(GONE);
            if (listener != null) {
                listener.stop();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 0.1 floor keeps the bar visible at the start of a cycle: on a 300-pixel-wide view, a
        // fraction of 0 still draws 30 pixels, from x 135 to 165.
        float width = getWidth() * Math.max(fraction, 0.1f);
        canvas.drawRect((getWidth() - width) / 2, 0, (getWidth() + width) / 2, getHeight(), paint);
    }
}
