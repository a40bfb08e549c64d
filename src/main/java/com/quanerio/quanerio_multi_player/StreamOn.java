/*
 * Single-method callback that passes a boolean on/off state for streaming.
 */
package com.quanerio.quanerio_multi_player;

interface StreamOn {
 void streamOn(boolean isOn);
}
