package com.budiyev.android.codescanner;

import com.google.zxing.Result;

// TEMP skeleton: replaced by the code-scanner stand-in (issue 2/3)
public interface DecodeCallback {
    void onDecoded(Result result);
}
