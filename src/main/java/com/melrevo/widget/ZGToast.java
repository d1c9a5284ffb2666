package com.melrevo.widget;

import android.content.Context;
import android.widget.Toast;

import com.melrevo.utils.AndroidUtils;

public class ZGToast {

    /**
     * Shown on the main thread; a duration above 2000 ms uses the long toast.
     */
    public static void showToast(final Context context, final String msg, final int durationMs) {
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
