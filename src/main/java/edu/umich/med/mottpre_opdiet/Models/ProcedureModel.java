/*
 * Holds the chosen procedure date and time plus the chosen section index, and formats that time
 * for display. The public field is named Calendar, so inside the class the bare name means the
 * field and the type must be written as java.util.Calendar. The display time, hour and minute go
 * through getCalendarWithInterval, which can round minutes up, while the date getters read the
 * stored calendar directly.
 */
package edu.umich.med.mottpre_opdiet.Models;

import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProcedureModel
{
    public Calendar Calendar;
    public int SectionIndex;

    /**
     * Starts from now with seconds and milliseconds zeroed; SectionIndex -1 is not a valid list
     * index until a section is set.
     */
    public static ProcedureModel getInitialInstance()
    {
        ProcedureModel instance = new ProcedureModel();
        instance.Calendar = java.util.Calendar.getInstance();
        instance.Calendar.set(java.util.Calendar.SECOND,0);
        instance.Calendar.set(java.util.Calendar.MILLISECOND,0);
        instance.SectionIndex = -1;

        return instance;
    }

    /**
     * True once the stored time is strictly earlier than the current clock.
     */
    public boolean hasPassed()
    {
        return Calendar.getTimeInMillis() < java.util.Calendar.getInstance().getTimeInMillis();
    }

    public Date getDateTime()
    {
        return Calendar.getTime();
    }

    public Date getDateTimeToInterval()
    {
        return getCalendarWithInterval().getTime();
    }

    public java.util.Calendar getCalendarWithInterval()
    {
        int initialMinutes = Calendar.get(java.util.Calendar.MINUTE);
        int minutes = initialMinutes;

        // Below API 21 the minutes round up to the next quarter hour; later versions keep them
        // unchanged.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            double quarters = initialMinutes / 15.0;
            int floor = (int) Math.floor(quarters);
            if (quarters != floor)
            {
                // For 52 minutes, quarters is 3.47 and floor is 3, so (4*15)%60 gives 0; minutes
                // already on a quarter stay as they are.
                minutes = ((floor + 1) * 15) % 60;
            }
        }

        java.util.Calendar newCalendar = (java.util.Calendar)Calendar.clone();
        newCalendar.set(java.util.Calendar.MINUTE,minutes);
        // Continuing the example, 10:52 becomes 11:00; a starting minute of 0 stays 0 and adds
        // nothing.
        if (initialMinutes > 0 && minutes == 0) //add an hour when the min value is reset to zero
        {
            newCalendar.add(java.util.Calendar.HOUR, 1);
        }
        return newCalendar;
    }

    public String getStringDateTime()
    {
        DateFormat format = new SimpleDateFormat("MMMM dd - hh:mm a");
        return format.format(getDateTime());
    }

    public String getStringDate()
    {
        DateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        return format.format(getDateTime());
    }

    public String getStringTime()
    {
        DateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(getDateTimeToInterval());
    }

    /**
     * Clones the calendar so changes to the copy leave this instance untouched.
     */
    public ProcedureModel getCopy()
    {
        ProcedureModel result = new ProcedureModel();
        result.Calendar = (Calendar) Calendar.clone();
        result.SectionIndex = SectionIndex;
        return result;
    }

    public int getYear() { return Calendar.get(java.util.Calendar.YEAR);  }
    public int getMonth() { return Calendar.get(java.util.Calendar.MONTH);  }
    public int getDay() { return Calendar.get(java.util.Calendar.DAY_OF_MONTH);  }
    public int getHour() { return getCalendarWithInterval().get(java.util.Calendar.HOUR_OF_DAY);  }
    public int getMinute() { return getCalendarWithInterval().get(java.util.Calendar.MINUTE);  }

    public void setTime(int hour, int minute)
    {
        Calendar.set(java.util.Calendar.HOUR_OF_DAY,hour);
        Calendar.set(java.util.Calendar.MINUTE,minute);
        Calendar.set(java.util.Calendar.SECOND,0);
        Calendar.set(java.util.Calendar.MILLISECOND,0);
    }

    public void setDate(int year, int month, int day)
    {
        Calendar.set(java.util.Calendar.YEAR,year);
        Calendar.set(java.util.Calendar.MONTH,month);
        Calendar.set(java.util.Calendar.DAY_OF_MONTH,day);
    }
}
