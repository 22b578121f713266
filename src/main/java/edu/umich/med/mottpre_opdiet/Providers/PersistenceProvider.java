/*
 * Stores app state in the default SharedPreferences of the context cached when the singleton is
 * first created: a terms-accepted flag, the current screen as an enum name, and the procedure as
 * Gson JSON. Writes use apply, which updates the in-memory preferences at once and saves them to
 * disk in the background.
 */
package edu.umich.med.mottpre_opdiet.Providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import edu.umich.med.mottpre_opdiet.Infrastructure.PreOpApplication;
import edu.umich.med.mottpre_opdiet.Models.Enums.FragmentType;
import edu.umich.med.mottpre_opdiet.Models.ProcedureModel;

public class PersistenceProvider {
    private static PersistenceProvider _instance;

    public static PersistenceProvider getInstance()
    {
        if(_instance == null)
        {
            _instance = new PersistenceProvider();
            // PreOpApplication must have cached its context before this first call, because every
            // preference lookup uses it.
            _instance._context = PreOpApplication.getAppContext();
        }
        return _instance;
    }

    //region Setup
    private Context _context;

    private SharedPreferences getSharedPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(_context);
    }
    //endregion

    public boolean getAgreedTermsAndConditions()
    {
        return getSharedPreferences().getBoolean("AgreedTermsAndConditions",false);
    }

    public void setAgreedTermsAndConditions(boolean value)
    {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("AgreedTermsAndConditions",value);
        editor.apply();
    }

    public FragmentType getActiveFragmentType()
    {
        // The stored name must match a FragmentType constant for valueOf; with nothing stored, the
        // title screen is returned.
        return FragmentType.valueOf(getSharedPreferences().getString("ActiveFragmentType",FragmentType.TitleFragment.toString()));
    }

    public void setActiveFragmentType(FragmentType fragmentType)
    {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ActiveFragmentType",fragmentType.toString());
        editor.apply();
    }

    public ProcedureModel getProcedure()
    {
        String value = getSharedPreferences().getString("ProcedureData", null);
        ProcedureModel result = null;

        // A missing or empty value, or JSON that Gson cannot parse, yields null, and the parse
        // error is ignored.
        if(value != null && !value.equals(""))
        {
            try
            {
                Gson gson = new Gson();
                result = gson.fromJson(value, ProcedureModel.class);
            }
            catch (Exception e)
            {
            }
        }

        return result;
    }

    public void setProcedure(ProcedureModel procedure)
    {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();

        // A null procedure with no saved key falls to the else branch, where Gson writes the text
        // null, which getProcedure reads back as null.
        if(procedure == null && prefs.contains("ProcedureData"))
        {
            editor.remove("ProcedureData");
            editor.apply();
        }
        else
        {
            try
            {
                Gson gson = new Gson();
                String serializedProcedure = gson.toJson(procedure);

                editor.putString("ProcedureData",serializedProcedure);
                editor.apply();
            }
            catch (Exception e)
            {
                // Serialization failures are logged and leave the stored value unchanged.
                Log.e("DataProvider", "setProcedure", e);
            }
        }

    }

}
