// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.OptionsPickerView): up to three
// linked wheels; the second shows the items under the first's choice, the third those under the
// second's. Confirm reports the three indexes.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<? extends T> options1 = Collections.emptyList();
    private List<? extends List<? extends T>> options2;
    private List<? extends List<? extends List<? extends T>>> options3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        // NumberPicker calls this for every value the wheel passes while it scrolls, so the lower
        // wheels refill many times in one fling. The library's wheels report a choice only after
        // they come to rest.
        wheel1.setOnValueChangedListener((p, oldVal, newVal) -> fillSecond(options.restoreItem ? 0 : wheel2.getValue(), options.restoreItem ? 0 : wheel3.getValue()));
        wheel2.setOnValueChangedListener((p, oldVal, newVal) -> fillThird(options.restoreItem ? 0 : wheel3.getValue()));
    }

    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2,
                          List<? extends List<? extends List<? extends T>>> options3) {
        this.options1 = options1 == null ? Collections.<T>emptyList() : options1;
        this.options2 = options2;
        this.options3 = options3;
        setValues(wheel1, texts(this.options1), 0);
        wheel2.setVisibility(options2 == null ? NumberPicker.GONE : NumberPicker.VISIBLE);
        wheel3.setVisibility(options3 == null ? NumberPicker.GONE : NumberPicker.VISIBLE);
        fillSecond(0, 0);
    }

    private void fillSecond(int index2, int index3) {
        if (options2 == null) return;
        int i1 = wheel1.getValue();
        setValues(wheel2, texts(i1 < options2.size() ? options2.get(i1) : null), index2);
        fillThird(index3);
    }

    private void fillThird(int index3) {
        if (options3 == null) return;
        int i1 = wheel1.getValue();
        int i2 = wheel2.getValue();
        List<? extends List<? extends T>> group = i1 < options3.size() ? options3.get(i1) : null;
        setValues(wheel3, texts(group != null && i2 < group.size() ? group.get(i2) : null), index3);
    }

    private String[] texts(List<?> items) {
        if (items == null) return new String[0];
        String[] out = new String[items.size()];
        for (int i = 0; i < out.length; i++) {
            Object item = items.get(i);
            out[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return out;
    }

    @Override
    protected void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    options2 == null ? 0 : wheel2.getValue(), options3 == null ? 0 : wheel3.getValue(), submitView);
        }
    }
}
