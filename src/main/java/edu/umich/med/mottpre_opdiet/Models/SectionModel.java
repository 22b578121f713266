/*
 * Groups diet entries under one description and picks the entry that applies now from their
 * ordered list.
 */
package edu.umich.med.mottpre_opdiet.Models;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class SectionModel
{
    public String Description;
    public Integer RangeMin;
    public Integer RangeMax;
    public List<EntryModel> Entries;

    /**
     * Returns the first entry in list order whose window holds the current time, or null if none
     * does.
     */
    public EntryModel getActiveEntry(Calendar procedureTime)
    {
        EntryModel result = null;
        Iterator<EntryModel> iterator = Entries.iterator();
        while (iterator.hasNext() && result == null)
        {
            EntryModel entry = iterator.next();
            if(entry.isActive(procedureTime))
            {
                result = entry;
            }
        }

        return result;
    }

    public EntryModel getNextEntry(EntryModel activeEntry, Calendar procedureTime)
    {
        EntryModel result = null;
        if(activeEntry != null)
        {
            // indexOf matches by identity here; an entry that is not in the list gives -1, so the
            // first entry is returned.
            int index = Entries.indexOf(activeEntry);
            if(index + 1 < Entries.size())
            {
                result = Entries.get(index + 1);
            }
        }

        return result;
    }
}
