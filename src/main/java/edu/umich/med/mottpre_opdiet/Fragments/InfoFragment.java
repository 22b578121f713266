/*
 * Shows the stored procedure time and, for the active entry, what to consume, what to avoid and
 * what comes next. loadData pulls all of this from DataProvider when the view is built and again
 * on each AlarmTriggeredEvent. That event reaches the fragment through an EventBus subscription
 * held from onAttach until onDestroy. With no procedure data, or when the edit menu item is
 * chosen, it marks ProcedureFragment active in PersistenceProvider and hands over to the callback.
 */
package edu.umich.med.mottpre_opdiet.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import edu.umich.med.mottpre_opdiet.Controls.InfoSectionControl;
import edu.umich.med.mottpre_opdiet.Models.EntryModel;
import edu.umich.med.mottpre_opdiet.Models.Enums.FragmentType;
import edu.umich.med.mottpre_opdiet.Models.Event.AlarmTriggeredEvent;
import edu.umich.med.mottpre_opdiet.Models.ProcedureModel;
import edu.umich.med.mottpre_opdiet.Providers.DataProvider;
import edu.umich.med.mottpre_opdiet.Providers.PersistenceProvider;
import edu.umich.med.mottpre_opdiet.R;

public class InfoFragment extends BaseFragment {
    /**
     * The callback lives only in a field, not in the fragment arguments. An instance recreated
     * through the no-arg constructor takes it from its activity in onAttach.
     */
    public static InfoFragment getInstance(InfoFragmentCallbacks callback) {
        InfoFragment instance = new InfoFragment();
        instance._callback = callback;
        return instance;
    }

    public InfoFragment() {
        super(FragmentType.InfoFragment);
    }

    /**
     * Null when getInstance got none and the activity does not implement InfoFragmentCallbacks;
     * navigation then does nothing.
     */
    private InfoFragmentCallbacks _callback;

    private ProcedureModel _procedureData;

    private InfoSectionControl _consumeSection, _avoidSection, _nextSection;
    private TextView _procedureDateText, _procedureUpdateText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (_callback == null && activity instanceof InfoFragmentCallbacks) {
            _callback = (InfoFragmentCallbacks)activity;
        }
        activity.setTitle(R.string.info_fragment_title);
        setHasOptionsMenu(true);
        // Subscribes here and unsubscribes in onDestroy, so alarm events reach this fragment over
        // that whole span, including times when no view has been built.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);

        _procedureDateText = (TextView)rootView.findViewById(R.id.procedureDateText);
        _consumeSection = (InfoSectionControl)rootView.findViewById(R.id.consumeSection);
        _avoidSection = (InfoSectionControl)rootView.findViewById(R.id.avoidSection);
        _nextSection = (InfoSectionControl)rootView.findViewById(R.id.nextSection);

        loadData();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_info, menu);
    }

    /**
     * The edit item opens procedure editing and consumes the event; any other item goes to the
     * base handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        int id = item.getItemId();
        switch (id) {
            case R.id.menu_edit:
                updateProcedureData();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Null procedure data is treated as a procedure whose time has passed. With data present the
     * date is shown, but the three sections are filled only when there is an active entry;
     * otherwise they keep their previous text.
     */
    private void loadData() {
        _procedureData = DataProvider.getInstance().getProcedureData();

        if (_procedureData == null) {
            procedureHasPassed();
        }
        else {
            _procedureDateText.setText(_procedureData.getStringDateTime());
            EntryModel entry = DataProvider.getInstance().getActiveEntry();

            if (entry != null) {
                _consumeSection.setDescription(entry.Consume);
                _avoidSection.setDescription(entry.Avoid);

                String nextEntryDescription = DataProvider.getInstance().getNextEntryDescription(entry);
                _nextSection.setDescription(nextEntryDescription);
            }
        }
    }

    /**
     * Informs DataProvider before navigating; with no callback, updateProcedureData does nothing
     * and the user sees only the toast.
     */
    private void procedureHasPassed() {
        Toast.makeText(getActivity(), R.string.info_fragment_procedure_time_has_passed, Toast.LENGTH_SHORT).show();

        DataProvider.getInstance().procedureTimeHasPassed();
        updateProcedureData();
    }

    private void updateProcedureData() {
        // The type is stored before the callback, so it already reads ProcedureFragment when
        // onUpdateClicked runs.
        if (_callback != null) {
            PersistenceProvider.getInstance().setActiveFragmentType(FragmentType.ProcedureFragment);
            _callback.onUpdateClicked();
        }
    }

    private void refresh() {
        loadData();
    }

    private void registerEventBus() {
        // The isRegistered guards keep a repeated onAttach from registering twice, which EventBus
        // rejects, and let unregisterEventBus run when no subscription exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted AlarmTriggeredEvent, so views can be
     * updated directly; any exception from the reload is printed and dropped.
     */
    public void onEventMainThread(AlarmTriggeredEvent alarmTriggeredEvent) {
        try {
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the request to edit the procedure, whether from the menu or after a passed
     * procedure.
     */
    public interface InfoFragmentCallbacks {
        void onUpdateClicked();
    }
}
