/*
 * Turns a number into the picker's value, which is either a plain number or an index into the
 * displayed strings.
 */
package app.drag;

/**
 * Shows a number on a ValuePicker.
 */
public final class PickerUtils
{
    private PickerUtils() {
    }

    /**
     * A picker with displayed values goes to the last one not above the number (45 on steps of 5
     * picks "45", 47 picks "45"); any other picker shows the number itself.
     */
    public static void setValue(ValuePicker picker, int number) {
        if (picker.displayedValues == null) {
            picker.setValue(number);
            return;
        }
        // Starting at 0 means a number below every entry, such as -3, picks the first entry. Every
        // entry must parse as an int, or parseInt throws.
        int index = 0;
        for (int i = 0; i < picker.displayedValues.length; i++) {
            // The last entry that matches wins, so the entries must be in ascending order for this
            // to pick the closest one.
            if (Integer.parseInt(picker.displayedValues[i]) <= number) {
                index = i;
            }
        }
        picker.setValue(index);
    }
}
