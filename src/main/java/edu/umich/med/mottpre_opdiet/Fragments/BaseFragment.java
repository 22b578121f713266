/*
 * Base for the fragments, storing each one's FragmentType. Its onBackPressed records TitleFragment
 * as the active type in PersistenceProvider, for subclasses that keep it.
 */
package edu.umich.med.mottpre_opdiet.Fragments;

import android.app.Fragment;

import edu.umich.med.mottpre_opdiet.Models.Enums.FragmentType;
import edu.umich.med.mottpre_opdiet.Providers.PersistenceProvider;

public abstract class BaseFragment extends Fragment {
    protected FragmentType _fragmentType;

    public BaseFragment() {

    }

    public BaseFragment(FragmentType fragmentType) {
        _fragmentType = fragmentType;
    }

    public void onBackPressed() {
        PersistenceProvider.getInstance().setActiveFragmentType(FragmentType.TitleFragment);
    }
}
