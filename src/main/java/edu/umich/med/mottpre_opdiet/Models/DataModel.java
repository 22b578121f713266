/*
 * Holds the list of sections parsed from the data file and builds a list of their labels.
 */
package edu.umich.med.mottpre_opdiet.Models;

import edu.umich.med.mottpre_opdiet.Infrastructure.PreOpApplication;
import edu.umich.med.mottpre_opdiet.R;

import java.util.ArrayList;
import java.util.List;

public class DataModel
{
    public List<SectionModel> Sections;

    public List<String> getSectionDescriptions()
    {
        ArrayList<String> result = new ArrayList<>();
        if(Sections != null)
        {
            // The first label is a fixed resource string, so label i+1 matches Sections index i;
            // with Sections null the list stays empty.
            result.add(PreOpApplication.getAppContext().getResources().getString(R.string.procedure_fragment_empty_age_item));
            for (SectionModel item : Sections)
            {
                result.add(item.Description);
            }
        }
        return result;
    }
}
