/*
 * Tests the data and persistence providers directly, without launching the activity. They check
 * how the data files' booleans are parsed, that each section has an active entry at every time
 * before its procedure in step with the clock, and that a corrupt stored procedure reads as none.
 */
package edu.umich.med.mottpre_opdiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import edu.umich.med.mottpre_opdiet.Models.EntryModel;
import edu.umich.med.mottpre_opdiet.Models.SectionModel;
import edu.umich.med.mottpre_opdiet.Providers.DataProvider;
import edu.umich.med.mottpre_opdiet.Providers.PersistenceProvider;

import java.util.List;

import org.junit.Test;

public class ProvidersTest extends AppTestBase {
    @Test
    public void theDataFilesZeroAndOneAreFalseAndTrue() {
        // Section 0's first two entries, parsed from the bundled data.
        List<EntryModel> entries = DataProvider.getInstance().getData().Sections.get(0).Entries;

        assertEquals(Boolean.FALSE, entries.get(0).MaxIncludeEqual);
        assertEquals(Boolean.TRUE, entries.get(1).MinIncludeEqual);
    }

    @Test
    public void everySectionHasAnEntryForAnyTimeBeforeTheProcedureInTimeOrder() {
        DataProvider provider = DataProvider.getInstance();
        List<SectionModel> sections = provider.getData().Sections;
        for (int section = 0; section < sections.size(); section++) {
            int previous = -1;
            // From 200 down to 1 quarter hour: 50 hours to 15 minutes before the procedure. As the
            // procedure nears, the active index must never go back and must end on the last entry.
            for (int quarters = 200; quarters > 0; quarters--) {
                provider.setProcedureData(procedureIn(quarters / 4.0, section));
                EntryModel active = provider.getActiveEntry();
                assertNotNull(active);
                int index = sections.get(section).Entries.indexOf(active);
                assertTrue(index >= previous);
                previous = index;
            }
            assertEquals(sections.get(section).Entries.size() - 1, previous);
        }
    }

    @Test
    public void anUnreadableStoredProcedureCountsAsNone() {
        // commit writes synchronously, so the provider reads the broken value at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ProcedureData", "{broken").commit();

        // Unparseable JSON yields null rather than an exception.
        assertNull(PersistenceProvider.getInstance().getProcedure());
    }
}
