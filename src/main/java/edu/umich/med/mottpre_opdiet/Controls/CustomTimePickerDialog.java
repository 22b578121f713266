/*
 * On older platforms, onCreate finds the platform's minute spinner by its system resource ID and
 * switches it to four index values. onClick then turns the chosen index back into minutes before
 * calling the listener. The platform must run onCreate before a button can be clicked, because
 * onClick reads the picker that onCreate stores.
 */
package edu.umich.med.mottpre_opdiet.Controls;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * Below Lollipop the minutes step by a quarter hour, as ProcedureModel.getCalendarWithInterval
 * rounds them there. From Lollipop on it is the platform dialog unchanged.
 */
public class CustomTimePickerDialog extends TimePickerDialog {
    /**
     * INTERVAL must divide 60, and the displayed-values list needs 60 / INTERVAL entries, so
     * changing it means changing that list too.
     */
    private static final int INTERVAL = 15;
    /**
     * Read once, when the class loads, from the running platform version.
     */
    private static final boolean STEPPED = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    /**
     * Kept so the stepped positive button can call the listener itself instead of going through
     * super.onClick.
     */
    private final OnTimeSetListener _callback;
    /**
     * Starting minute used to place the spinner; integer division rounds down, so 40 / 15 = 2
     * shows "30".
     */
    private final int _minute;
    /**
     * Set only in onCreate when STEPPED, and null otherwise; this is why onClick checks STEPPED
     * first.
     */
    private TimePicker _timePicker;

    public CustomTimePickerDialog(Context context, OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callback, hourOfDay, minute, is24HourView);
        _callback = callback;
        _minute = minute;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (STEPPED) {
            Resources system = Resources.getSystem();
            _timePicker = (TimePicker)findViewById(system.getIdentifier("timePicker", "id", "android"));
            // The minute spinner shows 00, 15, 30, 45 and holds their index.
            NumberPicker minutePicker = (NumberPicker)_timePicker.findViewById(system.getIdentifier("minute", "id", "android"));
            minutePicker.setMinValue(0);
            // 60 / 15 - 1 = 3, so the spinner holds indices 0 to 3.
            minutePicker.setMaxValue(60 / INTERVAL - 1);
            minutePicker.setDisplayedValues(new String[] {"00", "15", "30", "45"});
            minutePicker.setValue(_minute / INTERVAL);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (STEPPED && which == BUTTON_POSITIVE) {
            // The spinner holds an index, so index 3 gives 3 * 15 = 45 minutes.
            _callback.onTimeSet(_timePicker, _timePicker.getCurrentHour(), _timePicker.getCurrentMinute() * INTERVAL);
        }
        else {
            // Other buttons, and every button on newer platforms, keep the platform behaviour.
            super.onClick(dialog, which);
        }
    }
}
