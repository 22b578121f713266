/*
 * Checks EntryModel time windows in plain JUnit, with no Android runtime. window builds an entry
 * with an inclusive start and an exclusive end. getMinDate and getMaxDate are checked against a
 * fixed procedure time, and isActive against a procedure three hours from now.
 */
package edu.umich.med.mottpre_opdiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.umich.med.mottpre_opdiet.Models.EntryModel;
import edu.umich.med.mottpre_opdiet.Models.Enums.EntryReferenceType;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class EntryModelTest {
    private static EntryModel window(EntryReferenceType minReference, Integer min, EntryReferenceType maxReference, Integer max) {
        EntryModel entry = new EntryModel();
        entry.MinReference = minReference;
        entry.MinCompareValue = min;
        // Start inclusive and end exclusive, so the isActive cases below never fall exactly on a
        // bound.
        entry.MinIncludeEqual = true;
        entry.MaxReference = maxReference;
        entry.MaxCompareValue = max;
        entry.MaxIncludeEqual = false;
        return entry;
    }

    /** From hoursBefore the procedure until untilHoursBefore it; null leaves that side open. */
    private static EntryModel hoursBefore(Integer from, Integer until) {
        return window(EntryReferenceType.Surgery, from, EntryReferenceType.Surgery, until);
    }

    @Test
    public void surgeryCountsHoursBackAndSurgeryDayTakesAnHourOfTheProcedureDay() {
        Calendar procedure = new GregorianCalendar(2030, Calendar.MARCH, 10, 8, 30);
        // 12 hours before 08:30 on the 10th gives 20:30 on the 9th; SurgeryDay 6 gives 06:00 on
        // the procedure's own day.
        EntryModel entry = window(EntryReferenceType.Surgery, 12, EntryReferenceType.SurgeryDay, 6);

        assertEquals(new GregorianCalendar(2030, Calendar.MARCH, 9, 20, 30).getTime(), entry.getMinDate(procedure).getTime());
        assertEquals(new GregorianCalendar(2030, Calendar.MARCH, 10, 6, 0).getTime(), entry.getMaxDate(procedure).getTime());
        // Checks that neither getter changed the calendar passed in.
        assertEquals(new GregorianCalendar(2030, Calendar.MARCH, 10, 8, 30).getTime(), procedure.getTime());
        // A null compare value yields a null date rather than a default.
        assertNull(hoursBefore(null, 2).getMinDate(procedure));
    }

    @Test
    public void aWindowHoldsNowBetweenItsBoundsAndAMissingBoundIsOpen() {
        Calendar procedure = Calendar.getInstance();
        procedure.add(Calendar.HOUR_OF_DAY, 3);

        // Now is 3 hours before the procedure: a 4-to-2 window holds it, 2-to-0 has not begun and
        // 6-to-4 has ended.
        assertTrue(hoursBefore(4, 2).isActive(procedure));
        assertFalse(hoursBefore(2, 0).isActive(procedure));
        assertFalse(hoursBefore(6, 4).isActive(procedure));
        // With no start, only the end counts: ending 2 hours before is still ahead, ending 4 hours
        // before has passed.
        assertTrue(hoursBefore(null, 2).isActive(procedure));
        assertFalse(hoursBefore(null, 4).isActive(procedure));
        assertTrue(hoursBefore(4, null).isActive(procedure));
        assertFalse(hoursBefore(2, null).isActive(procedure));
    }
}
