// Small replacement for the viewbadger library's BadgeView (published on no registry here),
// written from MainActivity's calls: a TextView laid over the top-right corner of its target,
// hidden until show(). See README.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    public static final int POSITION_TOP_RIGHT = 2;

    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /** Puts the target and the badge in one frame, where the target stood in its parent. */
    public BadgeView(Context context, View target) {
        super(context);
        setVisibility(GONE);
        setGravity(Gravity.CENTER);
        setPadding(8, 0, 8, 0);
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        FrameLayout frame = new FrameLayout(context);
        parent.removeView(target);
        parent.addView(frame, index, target.getLayoutParams());
        frame.addView(target);
        frame.addView(this, params);
    }

    /** Only the top-right corner is used by the app. */
    public void setBadgePosition(int position) {
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        setLayoutParams(params);
    }

    public void setBadgeBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        params.setMargins(horizontal, vertical, horizontal, vertical);
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
