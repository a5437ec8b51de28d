/*
 * A dialog in the loadingDialogStyle theme that shows the dialog_talkback layout. Its text is
 * changed through setText, and the background of its LinearLayout is drawn partly transparent.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.R;

// 界面视频对讲录音对话框
public class TalkBackDialog extends Dialog {

    /**
     * Assigned only in onCreate, so it stays null until the dialog has been created.
     */
    private TextView m_tvText;

    // ===========================================================
    // Constructors
    // ===========================================================
    public TalkBackDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    // ===========================================================
    // Methods
    // ===========================================================
    public void setText(int s32Text) {
        // The argument is a string resource id. Calling this before onCreate has run throws a
        // NullPointerException, because m_tvText is still null.
        m_tvText.setText(s32Text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById lookups below, or they find nothing.
        setContentView(R.layout.dialog_talkback);

        m_tvText = (TextView) findViewById(R.id.tv_text);
        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
        // 获取LinearLayout中的背景
        Drawable background = mLinearLayout.getBackground();
        // 设置透明度为210
        background.setAlpha(210);
    }
}
