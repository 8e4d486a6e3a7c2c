/*
 * Stand-in for the colour picker preference, which no registry here serves: a Preference whose
 * dialog takes a colour as #RRGGBB or #AARRGGBB and persists it as an int. Only what the app uses.
 */
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.EditText;

public class ColorPickerPreference extends Preference {
    private int value = Color.BLACK;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return Color.parseColor(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
        persistInt(value);
    }

    @Override
    protected void onClick() {
        // This shows a plain text field for a hex colour, where the library's preference opens its
        // own colour-picker dialog. Input that Color.parseColor rejects leaves the value
        // unchanged.
        final EditText input = new EditText(getContext());
        input.setText(String.format("#%08X", getPersistedInt(value)));
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            int color = Color.parseColor(input.getText().toString().trim());
                            if (callChangeListener(color)) {
                                value = color;
                                persistInt(color);
                            }
                        } catch (IllegalArgumentException e) {
                            // not a colour: nothing changes
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
