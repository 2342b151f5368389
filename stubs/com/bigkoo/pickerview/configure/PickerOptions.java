// Stand-in for Android-PickerView (com.bigkoo.pickerview.configure.PickerOptions): the settings
// the builders collect and the picker views use.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String titleText = "";
    public int titleColor = Color.BLACK;
    public int titleBgColor = Color.rgb(0xF5, 0xF5, 0xF5);
    public int submitColor = Color.rgb(0x05, 0x7D, 0xFF);
    public int cancelColor = Color.rgb(0x05, 0x7D, 0xFF);
    public int textColorCenter = Color.rgb(0x2A, 0x2A, 0x2A);
    public int bgColor = Color.WHITE;
    public int contentTextSize = 18;
    public boolean restoreItem;
    public boolean outSideCancelable = true;
    public boolean isDialog;
    public int itemVisibleCount = 7;
    public float lineSpacingMultiplier = 1.6f;
    /** Year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
