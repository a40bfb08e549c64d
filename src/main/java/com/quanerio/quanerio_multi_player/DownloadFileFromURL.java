package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads a file of the board. execute(url, file name, extension) saves it as the name with the
 * given extension ("r1.ts", "mp4" gives "r1.mp4") in the app's Download folder, then tells the user.
 */
public class DownloadFileFromURL extends AsyncTask<String, String, String> {
    public static Context mContext;

    @Override
    protected String doInBackground(String... params) {
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), params[1].replaceFirst("\\.[^.]*$", "") + "." + params[2]);
        try (InputStream in = new URL(params[0]).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        Utils.DisplayData(path != null ? "file saved: " + path : "download failed", mContext);
    }
}
