/*
 * Describes one diet instruction and the time window in which it applies, with each bound computed
 * from the procedure time using a reference type and an hour value. isActive compares the current
 * clock against those bounds, and getNextChangeDescription formats the lower bound for display.
 */
package edu.umich.med.mottpre_opdiet.Models;

import edu.umich.med.mottpre_opdiet.Models.Enums.EntryReferenceType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EntryModel
{
    public String Description;
    public String Consume;
    public String Avoid;
    public EntryReferenceType MinReference;
    public Integer MinCompareValue;
    public Boolean MinIncludeEqual;
    public EntryReferenceType MaxReference;
    public Integer MaxCompareValue;
    public Boolean MaxIncludeEqual;

    public Calendar getMinDate(Calendar procedureTime)
    {
        return getDate(MinReference,MinCompareValue,procedureTime);
    }

    public Calendar getMaxDate(Calendar procedureTime)
    {
        return getDate(MaxReference,MaxCompareValue,procedureTime);
    }

    /**
     * A null bound is not checked, and the IncludeEqual flags decide whether touching a bound
     * counts; for example, a max of 08:00 with MaxIncludeEqual false is inactive at exactly 08:00.
     */
    public boolean isActive(Calendar procedureTime)
    {
        Calendar min = getMinDate(procedureTime);
        Calendar max = getMaxDate(procedureTime);
        long now = Calendar.getInstance().getTimeInMillis();

        return min == null ?
                    MaxIncludeEqual ? (now <= max.getTimeInMillis()) : (now < max.getTimeInMillis()) :
                max == null ?
                        MinIncludeEqual ? (min.getTimeInMillis() <= now) : (min.getTimeInMillis() < now) :
                        (MinIncludeEqual ? (min.getTimeInMillis() <= now) : (min.getTimeInMillis() < now)) && (MaxIncludeEqual ? (now <= max.getTimeInMillis()) : (now < max.getTimeInMillis()));
    }

    public String getNextChangeDescription(Calendar procedureTime)
    {
        DateFormat format = new SimpleDateFormat("MMMM dd, yyyy\nhh:mm a");
        return format.format(getMinDate(procedureTime).getTime());
    }

    private Calendar getDate(EntryReferenceType referenceType, Integer value, Calendar procedureTime)
    {
        Calendar result = null;

        // A missing reference type or value means there is no bound, returned as null.
        if(referenceType != null && value != null)
        {
            // The clone keeps the caller's procedure calendar unchanged.
            result = (Calendar) procedureTime.clone();
            switch (referenceType)
            {
                case Surgery:
                    // Counts back whole hours: a 10:00 procedure with value 2 gives 08:00 the same
                    // day.
                    result.add(Calendar.HOUR_OF_DAY, -value);
                    break;
                case SurgeryDay:
                    // Fixes a clock hour on the procedure's date: value 6 gives 06:00:00.000 that
                    // day, whatever the procedure time.
                    result.set(Calendar.HOUR_OF_DAY,value);
                    result.set(Calendar.MINUTE,0);
                    result.set(Calendar.SECOND,0);
                    result.set(Calendar.MILLISECOND,0);
                    break;
            }
        }

        return result;
    }
}
