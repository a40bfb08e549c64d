package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.os.AsyncTask;

// TEMP skeleton: replaced by the real class (issue 6)
public class DownloadFileFromURL extends AsyncTask<String, String, String> {
    public static Context mContext;

    @Override
    protected String doInBackground(String... strings) {
        return null;
    }
}
