package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;

/*
 * Stand-in for the code-scanner library's CodeScanner, which no registry here serves. The camera is a
 * device this machine lacks: each preview frame is read from the image file named by the system
 * property "codescanner.frame" and decoded with ZXing core, then shown in the scanner view. As in the
 * library's default single scan mode, the preview ends with the first code it decodes, which goes to
 * the DecodeCallback on the preview's thread; startPreview starts it again, releaseResources stops it.
 */
public class CodeScanner {

    private final CodeScannerView view;
    private DecodeCallback decodeCallback;
    private Thread preview;

    public CodeScanner(Context context, CodeScannerView view) {
        this.view = view;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public synchronized void startPreview() {
        if (preview == null) {
            preview = new Thread(this::preview, "CodeScanner preview");
            preview.start();
        }
    }

    public synchronized void releaseResources() {
        if (preview != null) {
            preview.interrupt();
            preview = null;
        }
    }

    private void preview() {
        try {
            while (true) {
                Bitmap frame = takeFrame();
                Result result = frame == null ? null : decode(frame);
                if (result != null) {
                    synchronized (this) {
                        if (preview != Thread.currentThread()) {
                            return;
                        }
                        preview = null;
                    }
                    decodeCallback.onDecoded(result);
                }
                if (frame != null) {
                    view.post(() -> view.setBackground(new BitmapDrawable(view.getResources(), frame)));
                }
                if (result != null) {
                    return;
                }
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            // released
        }
    }

    private static Bitmap takeFrame() {
        try (FileInputStream in = new FileInputStream(System.getProperty("codescanner.frame", ""))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static Result decode(Bitmap frame) {
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels))));
        } catch (NotFoundException e) {
            return null;
        }
    }
}
