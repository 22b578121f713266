package edu.umich.med.mottpre_opdiet.Activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import edu.umich.med.mottpre_opdiet.Fragments.BaseFragment;
import edu.umich.med.mottpre_opdiet.Fragments.InfoFragment;
import edu.umich.med.mottpre_opdiet.Fragments.ProcedureFragment;
import edu.umich.med.mottpre_opdiet.Fragments.TitleFragment;
import edu.umich.med.mottpre_opdiet.Models.Enums.FragmentType;
import edu.umich.med.mottpre_opdiet.Providers.PersistenceProvider;
import edu.umich.med.mottpre_opdiet.R;

/**
 * Shows the screen stored in PersistenceProvider. The fragments store the next screen before they
 * call back, so every callback only shows the stored screen again.
 */
public class MainActivity extends Activity implements TitleFragment.TitleFragmentCallbacks,
        ProcedureFragment.ProcedureFragmentCallbacks, InfoFragment.InfoFragmentCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showActiveFragment();
    }

    /**
     * A plain commit runs after the calling fragment's handler returns, so the fragment stays
     * attached until then (ProcedureFragment sets the alarm after its callback).
     */
    private void showActiveFragment() {
        Fragment fragment;
        switch (PersistenceProvider.getInstance().getActiveFragmentType()) {
            case ProcedureFragment:
                fragment = ProcedureFragment.getInstance(this);
                break;
            case InfoFragment:
                fragment = InfoFragment.getInstance(this);
                break;
            default:
                fragment = TitleFragment.getInstance(this);
                break;
        }
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof BaseFragment && !(fragment instanceof TitleFragment)) {
            ((BaseFragment)fragment).onBackPressed();
            showActiveFragment();
        }
        else {
            finish();
        }
    }

    @Override
    public void onGetStartedClicked() {
        showActiveFragment();
    }

    @Override
    public void onProcedureSaveClicked() {
        showActiveFragment();
    }

    @Override
    public void onProcedureCancelClicked() {
        onBackPressed();
    }

    @Override
    public void onUpdateClicked() {
        showActiveFragment();
    }
}
