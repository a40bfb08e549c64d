package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/*
 * Stand-in for the code-scanner library's CodeScannerView, which no registry here serves: the view in
 * which CodeScanner shows the camera's frames, under a square frame that marks where the code goes.
 */
public class CodeScannerView extends FrameLayout {

    private final Paint framePaint = new Paint();

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.DKGRAY);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        canvas.drawRect((getWidth() - side) / 2, (getHeight() - side) / 2,
                (getWidth() + side) / 2, (getHeight() + side) / 2, framePaint);
    }
}
