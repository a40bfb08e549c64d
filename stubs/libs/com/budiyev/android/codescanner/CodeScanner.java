package com.budiyev.android.codescanner;

import android.content.Context;

// TEMP skeleton: replaced by the code-scanner stand-in (issue 2/3)
public class CodeScanner {
    public CodeScanner(Context context, CodeScannerView view) {
    }

    public void setDecodeCallback(DecodeCallback callback) {
    }

    public void startPreview() {
    }

    public void releaseResources() {
    }
}
