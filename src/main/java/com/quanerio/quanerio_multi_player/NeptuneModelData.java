package com.quanerio.quanerio_multi_player;

public class NeptuneModelData {
    String sync = "a5";
    int number;
    int length;
    int[] data = new int[19];
    String checksum;

    /**
     * The checksum input is sync, number and length concatenated with the array's toString().
     */
    public void getchecksum() {
        APINeptuneManager.checksum(sync+number+length+data.toString());

    }


}
