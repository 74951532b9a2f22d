/*
 * Stand-in for the crash reporter's SDK, whose service cannot be had here: it reports nothing.
 */
package com.xsj.crasheye;

import android.content.Context;

public class k {
    public static void a(Context context, String appKey) {
    }
}
