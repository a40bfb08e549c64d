package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/*
 * Stand-in for the code-scanner library's DecodeCallback, which no registry here serves: CodeScanner
 * hands it each code it decodes, on the preview's thread.
 */
public interface DecodeCallback {
    void onDecoded(Result result);
}
