// Stand-in for the nullwire android-remote-stacktrace library (not served by Maven Central): the
// crash reporter registration is accepted and nothing is ever sent.
package com.nullwire.trace;

import android.content.Context;

public class ExceptionHandler {

    public static boolean register(Context context, String url) {
        return false;
    }
}
