/*
 * Stand-in for the video-call helper's event dispatcher (see f); the app only passes it on.
 */
package io.agora.openvcall.a;

public class e {
}
