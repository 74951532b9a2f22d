/*
 * Stand-in for the video-call helper's user settings (the helper ships with the video-call SDK,
 * which cannot be had here). a is the index of the chosen encryption mode.
 */
package io.agora.openvcall.a;

public class c_2 {
    public int a = 0;
}
