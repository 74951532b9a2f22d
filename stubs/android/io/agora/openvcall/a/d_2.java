/*
 * Stand-in for the video-call helper's channel configuration (see f); the app only passes it on.
 */
package io.agora.openvcall.a;

public class d_2 {
}
