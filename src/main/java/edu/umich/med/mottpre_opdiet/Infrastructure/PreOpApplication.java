/*
 * Caches the application context statically at process start, then resets the saved screen type to
 * the title fragment; caching must come first because PersistenceProvider's singleton reads that
 * context.
 */
package edu.umich.med.mottpre_opdiet.Infrastructure;

import android.app.Application;
import android.content.Context;

import edu.umich.med.mottpre_opdiet.Models.Enums.FragmentType;
import edu.umich.med.mottpre_opdiet.Providers.PersistenceProvider;

public class PreOpApplication extends Application
{
    private static Context _context;

    public void onCreate()
    {
        super.onCreate();
        _context = getApplicationContext();
        PersistenceProvider.getInstance().setActiveFragmentType(FragmentType.TitleFragment);
    }

    public static Context getAppContext()
    {
        return _context;
    }
}
