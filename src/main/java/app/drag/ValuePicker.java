/*
 * Registers itself as its own change listener in the constructor, so the value field tracks every
 * change, and it hands user changes on through the public listener field. Calling
 * setOnValueChangedListener from outside would replace it and stop value from being updated.
 */
package app.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A number picker whose value and displayed values are read as fields. With displayed values the
 * value is an index into them, else the number itself. A change the user makes is handed on to
 * the listener.
 */
public class ValuePicker extends NumberPicker implements NumberPicker.OnValueChangeListener
{
    public int value;
    public String[] displayedValues;
    public OnValueChangeListener listener;

    public ValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnValueChangedListener(this);
    }

    @Override
    public void setValue(int value) {
        super.setValue(value);
        // Reads back what the picker kept, which can differ from the argument when that is out of
        // range.
        this.value = getValue();
    }

    @Override
    public void setDisplayedValues(String[] displayedValues) {
        super.setDisplayedValues(displayedValues);
        this.displayedValues = displayedValues;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        // Only user changes arrive here; setValue updates value itself.
        value = newValue;
        if (listener != null) {
            listener.onValueChange(picker, oldValue, newValue);
        }
    }
}
