/*
 * Single-method callback; implementers receive one boolean through allDone.
 */
package com.quanerio.quanerio_multi_player;

interface AllChannelDone{
     void allDone(boolean isDone);

}
