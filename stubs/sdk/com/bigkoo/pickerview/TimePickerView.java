// Stand-in for Android-PickerView 3.x's com.bigkoo.pickerview.TimePickerView (no registry serves
// that version). A small working date and time picker: a dialog with one wheel each for year,
// month, day, hour, minute and second, starting at the time it was built. Confirm hands the chosen
// time and the view passed to show(View) to OnTimeSelectListener, then closes; Cancel closes.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context m_context;
        private final OnTimeSelectListener m_listener;
        private String[] m_aryLabel = {"", "", "", "", "", ""};
        private boolean m_bIsCenterLabel = true;
        private int m_s32DividerColor = 0xFFD5D5D5;
        private int m_s32ContentSize = 18;

        public Builder(Context context, OnTimeSelectListener listener) {
            m_context = context;
            m_listener = listener;
        }

        /** Units shown after year, month, day, hour, minute and second. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            m_aryLabel = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** true: each unit is shown once beside its wheel; false: after every value of the wheel. */
        public Builder isCenterLabel(boolean isCenterLabel) {
            m_bIsCenterLabel = isCenterLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            m_s32DividerColor = dividerColor;
            return this;
        }

        /** Text size of the wheels, in sp. */
        public Builder setContentSize(int contentSize) {
            m_s32ContentSize = contentSize;
            return this;
        }

        /** The picker always shows in its own dialog window, so no parent view is needed. */
        public Builder setDecorView(ViewGroup decorView) {
            // The argument is ignored in this stub; in the library the picker is added into this
            // view instead of the activity's content view.
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener m_listener;
    private final Dialog m_dialog;
    private final NumberPicker[] m_aryPicker = new NumberPicker[6];
    private View m_clickView;

    private TimePickerView(Builder builder) {
        Context context = builder.m_context;
        m_listener = builder.m_listener;
        Calendar now = Calendar.getInstance();
        int[] aryMin = {1900, 1, 1, 0, 0, 0};
        int[] aryMax = {2100, 12, now.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        int[] aryValue = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};

        LinearLayout layoutRoot = new LinearLayout(context);
        layoutRoot.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layoutBar = new LinearLayout(context);
        layoutBar.setGravity(Gravity.CENTER_VERTICAL);
        Button btnCancel = new Button(context);
        btnCancel.setText(android.R.string.cancel);
        Button btnSubmit = new Button(context);
        btnSubmit.setText(android.R.string.ok);
        View space = new View(context);
        layoutBar.addView(btnCancel);
        layoutBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        layoutBar.addView(btnSubmit);
        layoutRoot.addView(layoutBar);

        View divider = new View(context);
        // In this stub the colour only paints one line under the buttons; in the library it
        // colours the lines that frame the selected item of each wheel.
        divider.setBackgroundColor(builder.m_s32DividerColor);
        layoutRoot.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout layoutWheels = new LinearLayout(context);
        layoutWheels.setGravity(Gravity.CENTER);
        float fTextPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.m_s32ContentSize,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < 6; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(aryMin[i]);
            picker.setMaxValue(aryMax[i]);
            picker.setValue(aryValue[i]);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // This stub applies the wheel text size only on Android 10 and later, where
            // NumberPicker has setTextSize; the library sizes the text of its own wheels on any
            // version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextSize(fTextPx);
            }
            final String strLabel = builder.m_aryLabel[i] == null ? "" : builder.m_aryLabel[i];
            if (!builder.m_bIsCenterLabel) {
                picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + strLabel;
                    }
                });
            }
            layoutWheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (builder.m_bIsCenterLabel) {
                TextView tvLabel = new TextView(context);
                tvLabel.setText(strLabel);
                tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.m_s32ContentSize);
                layoutWheels.addView(tvLabel);
            }
            m_aryPicker[i] = picker;
        }
        layoutRoot.addView(layoutWheels);

        // The day wheel follows the length of the chosen month.
        NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(m_aryPicker[0].getValue(), m_aryPicker[1].getValue() - 1, 1);
                m_aryPicker[2].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        m_aryPicker[0].setOnValueChangedListener(monthListener);
        m_aryPicker[1].setOnValueChangedListener(monthListener);

        m_dialog = new Dialog(context);
        m_dialog.setContentView(layoutRoot);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_listener != null) {
                    m_listener.onTimeSelect(getTime(), m_clickView);
                }
                m_dialog.dismiss();
            }
        });
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(m_aryPicker[0].getValue(), m_aryPicker[1].getValue() - 1, m_aryPicker[2].getValue(),
                m_aryPicker[3].getValue(), m_aryPicker[4].getValue(), m_aryPicker[5].getValue());
        return calendar.getTime();
    }

    public void show() {
        show(null);
    }

    /** v is handed back to OnTimeSelectListener as the view that opened the picker. */
    public void show(View v) {
        m_clickView = v;
        m_dialog.show();
    }
}
