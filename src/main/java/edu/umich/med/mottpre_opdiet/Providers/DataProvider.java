/*
 * Serves the diet schedule and the saved procedure through a lazily created singleton. The
 * schedule is read from the data.json asset with Gson, and the procedure is read from
 * PersistenceProvider and cached. Lookups pick the section at the procedure's SectionIndex and ask
 * it for the entry active now and the one after it; that next entry's start time feeds the alarms
 * and the info text. Reading the procedure also expires it: once its time has passed it is
 * cleared, which removes the saved copy and switches the saved screen to ProcedureFragment, so any
 * getter may have that side effect.
 */
package edu.umich.med.mottpre_opdiet.Providers;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import edu.umich.med.mottpre_opdiet.Helper.ConversionHelper;
import edu.umich.med.mottpre_opdiet.Infrastructure.PreOpApplication;
import edu.umich.med.mottpre_opdiet.Models.DataModel;
import edu.umich.med.mottpre_opdiet.Models.EntryModel;
import edu.umich.med.mottpre_opdiet.Models.Enums.FragmentType;
import edu.umich.med.mottpre_opdiet.Models.ProcedureModel;
import edu.umich.med.mottpre_opdiet.Models.SectionModel;
import edu.umich.med.mottpre_opdiet.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Calendar;

public class DataProvider
{
    private static DataProvider _instance;

    public static DataProvider getInstance()
    {
        if(_instance == null)
        {
            _instance = new DataProvider();
        }
        return _instance;
    }

    private DataModel _data;
    private ProcedureModel _procedureData;

    public DataModel getData()
    {
        // The schedule is loaded once on success; if opening or reading the asset throws
        // IOException, _data stays null and the next call tries again.
        if(_data == null)
        {
            AssetManager assets = PreOpApplication.getAppContext().getAssets();
            try
            {
                InputStream dataStream = assets.open("data.json");
                String json = ConversionHelper.convertStreamToString(dataStream);
                GsonBuilder builder = new GsonBuilder();
                // Boolean fields in the JSON are read as numbers by BooleanTypeAdapter below.
                builder.registerTypeAdapter(Boolean.class, new BooleanTypeAdapter());
                Gson gson = builder.create();
                _data = gson.fromJson(json, DataModel.class);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return _data;
    }

    public EntryModel getActiveEntry()
    {
        DataModel data = getData();
        ProcedureModel procedureModel = getProcedureData();

        EntryModel result = null;
        // With no procedure saved, or one that has just expired, there is no active entry.
        if(procedureModel != null)
        {
            SectionModel section = data.Sections.get(procedureModel.SectionIndex);
            result = section.getActiveEntry(procedureModel.Calendar);
        }

        return result;
    }

    public EntryModel getNextEntry(){
        return getNextEntry(getActiveEntry());
    }

    public EntryModel getNextEntry(EntryModel activeEntry)
    {
        EntryModel result = null;
        if(activeEntry != null)
        {
            DataModel data = getData();
            ProcedureModel procedureModel = getProcedureData();

            if(procedureModel != null)
            {
                SectionModel section = data.Sections.get(procedureModel.SectionIndex);
                result = section.getNextEntry(activeEntry, procedureModel.Calendar);
            }
        }

        return result;
    }

    public String getNextEntryDescription(EntryModel activeEntry)
    {
        EntryModel nextEntry = getNextEntry(activeEntry);
        ProcedureModel procedureModel = getProcedureData();
        Resources resources = PreOpApplication.getAppContext().getResources();
        String description;

        // With no next entry, the next change is the procedure itself, so its date and time fill
        // the message; otherwise the next entry's start time does.
        if(nextEntry == null)
        {
            String format = resources.getString(R.string.info_fragment_next_change_is_procedure);
            description = String.format(format,procedureModel.getStringDateTime());
        }
        else
        {
            String format = resources.getString(R.string.info_fragment_next_change_description);
            description = String.format(format,nextEntry.getNextChangeDescription(procedureModel.Calendar));
        }

        return description;
    }

    public Calendar getNextEntryCalendar()
    {
        EntryModel entry = getNextEntry();
        ProcedureModel procedureModel = getProcedureData();

        Calendar result = null;

        if(entry != null && procedureModel != null)
        {
            // The next entry's lower bound is the moment the diet changes, and it is null when the
            // entry has none.
            result = entry.getMinDate(procedureModel.Calendar);
        }
        return  result;
    }

    /**
     * Gives callers a private copy to edit, so the cache changes only through setProcedureData;
     * with nothing saved it starts from getInitialInstance.
     */
    public ProcedureModel getProcedureDataCopy()
    {
        ProcedureModel result = getProcedureData();
        if(result == null)
        {
            result = ProcedureModel.getInitialInstance();
        }
        else
        {
            result = result.getCopy();
        }
        return result;
    }

    public ProcedureModel getProcedureData()
    {
        if(_procedureData == null)
        {
            _procedureData = PersistenceProvider.getInstance().getProcedure();
        }

        // Expired here means the procedure time is strictly before now.
        if(_procedureData != null && _procedureData.hasPassed())
        {
            setProcedureData(null);
        }

        return _procedureData;
    }

    public void setProcedureData(ProcedureModel procedureModel)
    {
        // Clearing the procedure also sends the saved screen back to ProcedureFragment.
        if(procedureModel == null)
        {
            procedureTimeHasPassed();
        }

        _procedureData = procedureModel;
        PersistenceProvider.getInstance().setProcedure(procedureModel);
    }

    public void procedureTimeHasPassed()
    {
        PersistenceProvider.getInstance().setActiveFragmentType(FragmentType.ProcedureFragment);
    }

    private class BooleanTypeAdapter implements JsonDeserializer<Boolean>
    {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            int code = json.getAsInt();
            // For example, 1 gives TRUE, 0 gives FALSE and 2 gives null.
            return code == 0 ? Boolean.FALSE : code == 1 ? Boolean.TRUE : null;
        }
    }
}
