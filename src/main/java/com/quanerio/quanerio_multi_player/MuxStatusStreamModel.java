/*
 * Holds four two-flag boolean arrays, mux1 to mux4, all starting false.
 */
package com.quanerio.quanerio_multi_player;

public class MuxStatusStreamModel {
     boolean[] mux1 = {false, false};
     boolean[] mux2 = {false, false};
     boolean[] mux3 = {false, false};
     boolean[] mux4 = {false, false};
}
