/*
 * Looks up a Button or RelativeLayout by id, in an Activity or under a View, attaches the given
 * click listener, and returns the view for further use.
 */
package com.tech.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class ButtonUtil {
    /**
     * 创建控件并添加点击事件监听
     */
    public static Button setButtonListener(Activity act, int id, View.OnClickListener OnClickListener) {
        // findViewById returns null when the id is absent, so the next line throws
        // NullPointerException. If the found view is not a Button, the assignment throws
        // ClassCastException.
        Button button = act.findViewById(id);
        button.setOnClickListener(OnClickListener);

        return button;
    }

    /**
     * 创建控件并添加点击事件监听
     */
    public static Button setButtonListener(View v, int id, View.OnClickListener OnClickListener) {
        Button button = v.findViewById(id);
        button.setOnClickListener(OnClickListener);

        return button;
    }

    /**
     * 创建控件并添加点击事件监听
     */
    public static RelativeLayout setRelativeLayout(Activity act, int id, View.OnClickListener OnClickListener) {
        // The same lookup and null rule as above, applied to a RelativeLayout.
        RelativeLayout relativeLayout = act.findViewById(id);
        relativeLayout.setOnClickListener(OnClickListener);

        return relativeLayout;
    }

    /**
     * 创建控件并添加点击事件监听
     */
    public static RelativeLayout setRelativeLayout(View v, int id, View.OnClickListener OnClickListener) {
        RelativeLayout relativeLayout = v.findViewById(id);
        relativeLayout.setOnClickListener(OnClickListener);

        return relativeLayout;
    }
}
