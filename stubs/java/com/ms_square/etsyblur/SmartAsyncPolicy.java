// Stand-in for etsyblur's SmartAsyncPolicy: there is no blur to run asynchronously.
package com.ms_square.etsyblur;

import android.content.Context;

public class SmartAsyncPolicy {

    public SmartAsyncPolicy(Context context, boolean debug) {
    }
}
