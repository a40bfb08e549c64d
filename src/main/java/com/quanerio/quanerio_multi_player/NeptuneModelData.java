package com.quanerio.quanerio_multi_player;

public class NeptuneModelData {
    String sync = "a5";
    int number;
    int length;
    int[] data = new int[19];
    String checksum;

    /**
     * Sets checksum from the frame in hex: sync, number and length, then each data value as a byte.
     */
    public void getchecksum() {
        StringBuilder frame = new StringBuilder(sync + String.format("%02x%02x", number, length));
        for (int value : data) frame.append(String.format("%02x", value & 0xFF));
        checksum = APINeptuneManager.checksum(frame.toString());

    }


}
