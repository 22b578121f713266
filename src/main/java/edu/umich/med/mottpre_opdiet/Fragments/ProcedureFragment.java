/*
 * Lets the user set the procedure date, time and patient age group, then saves them and schedules
 * alarms. onCreateView finds the views and loads the data model and a procedure model from
 * DataProvider. It then fills the spinner and date texts, and only after that wires the click
 * handlers, which read _procedureModel. Edits stay in _procedureModel until save passes validation
 * and passes it to DataProvider.setProcedureData. Cancel notifies the callback and resets the
 * screen to ProcedureModel's initial values without writing anything back.
 */
package edu.umich.med.mottpre_opdiet.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import edu.umich.med.mottpre_opdiet.Controls.CustomTimePickerDialog;
import edu.umich.med.mottpre_opdiet.Models.DataModel;
import edu.umich.med.mottpre_opdiet.Models.Enums.FragmentType;
import edu.umich.med.mottpre_opdiet.Models.ProcedureModel;
import edu.umich.med.mottpre_opdiet.Providers.AlarmProvider;
import edu.umich.med.mottpre_opdiet.Providers.DataProvider;
import edu.umich.med.mottpre_opdiet.Providers.PersistenceProvider;
import edu.umich.med.mottpre_opdiet.R;

import java.util.Calendar;
import java.util.List;

public class ProcedureFragment extends BaseFragment {
    /**
     * The callback is held only in a field, as in the other fragments. A system-recreated instance
     * takes it from its activity in onAttach.
     */
    public static ProcedureFragment getInstance(ProcedureFragmentCallbacks callback) {
        ProcedureFragment instance = new ProcedureFragment();
        instance._callback = callback;
        return instance;
    }

    public ProcedureFragment() {
        super(FragmentType.ProcedureFragment);
    }

    /**
     * Set by getInstance or else by an activity implementing ProcedureFragmentCallbacks; when
     * null, save and cancel still do their work but notify nobody.
     */
    private ProcedureFragmentCallbacks _callback;

    private DataModel _dataModel;
    /**
     * The procedure being edited; the picker listeners, reset and save all read or replace it.
     */
    private ProcedureModel _procedureModel;

    private TextView _procedureDateText, _procedureTimeText;
    private Spinner _ageOfPatientSpinner;
    private ImageButton _cancelButton, _saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_procedure, container, false);
        // Order matters: updateLayoutWithData needs both the views from initControls and the
        // models from loadData.
        initControls(rootView);
        loadData();

        updateLayoutWithData();
        initHandlers();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (_callback == null && activity instanceof ProcedureFragmentCallbacks) {
            _callback = (ProcedureFragmentCallbacks)activity;
        }
        activity.setTitle(R.string.procedure_fragment_title);
        setHasOptionsMenu(false);
    }

    private void initControls(View rootView) {
        _procedureDateText = (TextView)rootView.findViewById(R.id.procedureDateText);
        _procedureTimeText = (TextView)rootView.findViewById(R.id.procedureTimeText);
        _ageOfPatientSpinner = (Spinner)rootView.findViewById(R.id.ageOfPatientSpinner);
        _cancelButton = (ImageButton)rootView.findViewById(R.id.cancelButton);
        _saveButton = (ImageButton)rootView.findViewById(R.id.saveButton);
    }

    private void initHandlers() {
        _procedureDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m,
                                          int d) {
                        // Applies the date only while the picker is on screen, so a call made once
                        // the dialog is gone leaves the model unchanged.
                        if (datePicker.isShown()) {
                            _procedureModel.setDate(y, m, d);
                            updateDateOfProcedure();
                        }
                    }
                };

                DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                        callback, _procedureModel.getYear(),
                        _procedureModel.getMonth(), _procedureModel.getDay());

                dialog.show();
            }
        });

        _procedureTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int h, int m) {
                        if (timePicker.isShown()) {
                            _procedureModel.setTime(h, m);
                            updateDateOfProcedure();
                        }
                    }
                };

                CustomTimePickerDialog dialog = new CustomTimePickerDialog(getActivity(),
                        callback, _procedureModel.getHour(), _procedureModel.getMinute(), true);

                dialog.show();
            }
        });

        _cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });

        _saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void loadData() {
        DataProvider dataProvider = DataProvider.getInstance();
        _dataModel = dataProvider.getData();
        _procedureModel = dataProvider.getProcedureDataCopy();
    }

    /**
     * Spinner position 0 is not a section: position p stands for SectionIndex p - 1, so
     * SectionIndex 2 selects position 3. A negative SectionIndex sets no selection.
     */
    private void updateLayoutWithData() {
        List<String> items = _dataModel.getSectionDescriptions();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, items);
        _ageOfPatientSpinner.setAdapter(adapter);

        if (_procedureModel.SectionIndex >= 0) {
            _ageOfPatientSpinner.setSelection(_procedureModel.SectionIndex + 1);
        }

        updateDateOfProcedure();
    }

    private void updateDateOfProcedure() {
        _procedureDateText.setText(_procedureModel.getStringDate());
        _procedureTimeText.setText(_procedureModel.getStringTime());
    }

    /**
     * The callback runs first, then the local model is replaced and the views are redrawn; the
     * procedure held by DataProvider is left as it was.
     */
    private void reset() {
        if (_callback != null) {
            _callback.onProcedureCancelClicked();
        }

        _procedureModel = ProcedureModel.getInitialInstance();
        updateLayoutWithData();
    }

    private void save() {
        // The earliest accepted time is one minute ahead, cut to the whole minute. At 10:15:42 the
        // limit is 10:16:00.000, so 10:16 passes and 10:15 is refused with a toast.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, 1);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        if (_procedureModel.Calendar.getTimeInMillis() < now.getTimeInMillis()) {
            Toast.makeText(getActivity(), R.string.procedure_fragment_procedure_in_the_past, Toast.LENGTH_SHORT).show();
        }
        else {
            int ageIndex = _ageOfPatientSpinner.getSelectedItemPosition();

            // Position 0 means no age group was picked, so saving stops here with a toast.
            if (ageIndex == 0) {
                Toast.makeText(getActivity(), R.string.procedure_fragment_validation_no_patient_age, Toast.LENGTH_SHORT).show();
            }
            else {
                _procedureModel.SectionIndex = ageIndex - 1;

                // The active type and the procedure are stored before the callback runs, and
                // alarms are set up only after it returns.
                PersistenceProvider.getInstance().setActiveFragmentType(FragmentType.InfoFragment);
                DataProvider.getInstance().setProcedureData(_procedureModel);
                if (_callback != null) {
                    _callback.onProcedureSaveClicked();
                }

                setupNotifications();
            }
        }
    }

    /**
     * Reached only after a successful save; passes the activity to AlarmProvider.create.
     */
    private void setupNotifications() {
        AlarmProvider.create(getActivity());
    }

    /**
     * Save fires only after validation and storage; cancel fires before the local reset.
     */
    public interface ProcedureFragmentCallbacks {
        void onProcedureSaveClicked();
        void onProcedureCancelClicked();
    }
}
