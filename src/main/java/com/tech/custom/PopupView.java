package com.tech.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A pop-up panel that lives inside the screen's own layout instead of a window: it holds the
 * given layout, starts hidden, slides up into view on show() and disappears on dismiss(),
 * telling the status listener each time.
 */
public class PopupView extends LinearLayout {

    private static final int ANIM_DURATION = 200;

    private View m_view;
    private boolean m_bIsShow;
    private onStatusListener m_onStatusListener;

    public PopupView(Context context, int s32LayoutId) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated against this layout without attaching, so the root's XML attributes resolve;
        // the params below set the size.
        m_view = LayoutInflater.from(context).inflate(s32LayoutId, this, false);
        addView(m_view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts GONE, so it takes no space in the layout until shown.
        setVisibility(View.GONE);
    }

    /**
     * The inflated content, for looking up the views inside it.
     */
    public View getView() {
        return m_view;
    }

    public boolean isShow() {
        return m_bIsShow;
    }

    public void show() {
        // Guards against double calls: no restarted slide and no second onShow.
        if (m_bIsShow) {
            return;
        }
        m_bIsShow = true;
        setVisibility(View.VISIBLE);
        // Y moves from one full own height down to 0, sliding up into place. Example: a 300 px
        // panel starts 300 px lower.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(ANIM_DURATION);
        startAnimation(animation);
        // State is already updated, so isShow() reads true inside onShow.
        if (m_onStatusListener != null) {
            m_onStatusListener.onShow();
        }
    }

    public void dismiss() {
        // Guards against double calls: no second onDismiss.
        if (!m_bIsShow) {
            return;
        }
        m_bIsShow = false;
        // Stops a slide still running so GONE takes effect at once.
        clearAnimation();
        setVisibility(View.GONE);
        if (m_onStatusListener != null) {
            m_onStatusListener.onDismiss();
        }
    }

    public void setOnStatusListener(onStatusListener listener) {
        m_onStatusListener = listener;
    }

    public interface onStatusListener {
        void onShow();

        void onDismiss();
    }
}
