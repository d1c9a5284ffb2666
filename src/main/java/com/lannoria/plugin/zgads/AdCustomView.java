package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrevo.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * Puts an ad view on the activity at a rect and takes it off again. A rect with width and height
 * places it at x, y in pixels; any other rect, such as the default {"type":1}, at the bottom
 * centre.
 */
public class AdCustomView {
    private View mView;

    public void addView(Activity activity, View view, JSONObject rect) {
        addView(activity, view, rect, false);
    }

    /**
     * A smart banner fills the width.
     */
    public void addView(final Activity activity, final View view, final JSONObject rect, final boolean isSmartBanner) {
        mView = view;
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams lp;
                if (rect != null && rect.has("width") && rect.has("height")) {
                    lp = new FrameLayout.LayoutParams(rect.optInt("width"), rect.optInt("height"), Gravity.TOP | Gravity.START);
                    lp.leftMargin = rect.optInt("x");
                    lp.topMargin = rect.optInt("y");
                } else {
                    lp = new FrameLayout.LayoutParams(isSmartBanner ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                }
                activity.addContentView(view, lp);
            }
        });
    }

    public void removeView() {
        final View view = mView;
        mView = null;
        if (view == null) {
            return;
        }
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
    }
}
