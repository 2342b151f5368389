// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView): wheels for the
// chosen parts of a date and time (year 1900..2100, month, day within the month, hour, minute,
// second). Parts without a wheel keep the value of the set date. Confirm reports the date.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar date = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            NumberPicker wheel = addWheel();
            // The wheels carry no unit labels, while the library's time picker labels each wheel
            // (year, month, day and so on) by default.
            wheel.setFormatter(i == 0 ? null : value -> String.format(java.util.Locale.ROOT, "%02d", value));
            wheel.setOnValueChangedListener((p, oldVal, newVal) -> readWheels());
            pickers[i] = wheel;
        }
        if (options.date != null) date.setTimeInMillis(options.date.getTimeInMillis());
        showDate();
    }

    public void setDate(Calendar calendar) {
        date.setTimeInMillis((calendar == null ? Calendar.getInstance() : calendar).getTimeInMillis());
        showDate();
    }

    private void showDate() {
        // The year wheel always spans 1900 to 2100. The library uses those years only as its
        // default when no start and end date are set.
        setRange(0, START_YEAR, END_YEAR);
        setRange(1, 1, 12);
        setRange(2, 1, date.getActualMaximum(Calendar.DAY_OF_MONTH));
        setRange(3, 0, 23);
        setRange(4, 0, 59);
        setRange(5, 0, 59);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null) continue;
            int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            pickers[i].setValue(Math.max(pickers[i].getMinValue(), Math.min(pickers[i].getMaxValue(), value)));
        }
    }

    private void setRange(int part, int min, int max) {
        NumberPicker wheel = pickers[part];
        if (wheel == null) return;
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
    }

    /** Takes the wheels' values into the date, keeping the day within the chosen month. */
    private void readWheels() {
        int day = pickers[2] != null ? pickers[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        if (pickers[0] != null) date.set(Calendar.YEAR, pickers[0].getValue());
        if (pickers[1] != null) date.set(Calendar.MONTH, pickers[1].getValue() - 1);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (pickers[3] != null) date.set(Calendar.HOUR_OF_DAY, pickers[3].getValue());
        if (pickers[4] != null) date.set(Calendar.MINUTE, pickers[4].getValue());
        if (pickers[5] != null) date.set(Calendar.SECOND, pickers[5].getValue());
        if (pickers[2] != null) {
            pickers[2].setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
            pickers[2].setValue(date.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected void returnData() {
        readWheels();
        if (options.timeSelectListener != null) {
            Date chosen = date.getTime();
            options.timeSelectListener.onTimeSelect(chosen, submitView);
        }
    }
}
