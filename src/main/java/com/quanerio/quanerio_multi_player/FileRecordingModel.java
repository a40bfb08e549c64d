/*
 * Plain data holder that pairs a file name with an integer position and a selected flag.
 */
package com.quanerio.quanerio_multi_player;

public class FileRecordingModel {
    int position;
    public String fileName;
    public boolean isSelected;
}
