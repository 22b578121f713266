/*
 * Runs the first screen: a terms checkbox, a Get Started button, and links to the terms text and a
 * FAQ web page. The checkbox starts from the agreement stored in PersistenceProvider, and Get
 * Started proceeds only while it is checked. start records the agreement and picks the next
 * fragment type by whether a procedure is stored. It writes that type to PersistenceProvider and
 * then tells the callback. The FAQ link asks for confirmation before passing the URL to a browser
 * intent.
 */
package edu.umich.med.mottpre_opdiet.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import edu.umich.med.mottpre_opdiet.Models.Enums.FragmentType;
import edu.umich.med.mottpre_opdiet.Models.ProcedureModel;
import edu.umich.med.mottpre_opdiet.Providers.PersistenceProvider;
import edu.umich.med.mottpre_opdiet.R;

public class TitleFragment extends BaseFragment {
    /**
     * The callback is stored only in a field. An instance rebuilt through the no-arg constructor
     * takes it from its activity in onAttach.
     */
    public static TitleFragment getInstance(TitleFragmentCallbacks callback) {
        TitleFragment instance = new TitleFragment();
        instance._callback = callback;
        return instance;
    }

    public TitleFragment() {
        super(FragmentType.TitleFragment);
    }

    /**
     * Null if neither getInstance nor the host activity supplied one; start then stores its
     * choices but notifies nobody.
     */
    private TitleFragmentCallbacks _callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (_callback == null && activity instanceof TitleFragmentCallbacks) {
            _callback = (TitleFragmentCallbacks)activity;
        }
        // Unlike InfoFragment, adds no options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_title, container, false);

        ImageButton getStartedButton = (ImageButton)rootView.findViewById(R.id.getStartedButton);
        // Declared final so the anonymous click listener can reach it; the check state is read
        // when the button is clicked.
        final CheckBox agreeTermsAndConditionsCheckBox = (CheckBox)rootView.findViewById(R.id.termsAndConditionsCheckbox);
        boolean hasAgreedTermsAndConditions = PersistenceProvider.getInstance().getAgreedTermsAndConditions();
        // This fragment writes the stored flag only in start, and only as true, so unchecking the
        // box is not saved.
        agreeTermsAndConditionsCheckBox.setChecked(hasAgreedTermsAndConditions);

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agreeTermsAndConditionsCheckBox.isChecked()) {
                    Toast.makeText(getActivity(), R.string.title_fragment_validation_terms_not_agreed, Toast.LENGTH_SHORT).show();
                }
                else {
                    start();
                }
            }
        });

        TextView termsAndConditionsTextView = (TextView)rootView.findViewById(R.id.termsAndConditionsLabel);
        termsAndConditionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTermsAndConditions();
            }
        });

        TextView faqTextView = (TextView)rootView.findViewById(R.id.FAQLabel);
        faqTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFAQPageWithConfirmation();
            }
        });

        return rootView;
    }

    /**
     * With no stored procedure the active type becomes ProcedureFragment, otherwise InfoFragment.
     * It is stored before the callback, so the callback can read it.
     */
    private void start() {
        PersistenceProvider.getInstance().setAgreedTermsAndConditions(true);
        ProcedureModel model = PersistenceProvider.getInstance().getProcedure();
        if (model == null) {
            PersistenceProvider.getInstance().setActiveFragmentType(FragmentType.ProcedureFragment);
        }
        else {
            PersistenceProvider.getInstance().setActiveFragmentType(FragmentType.InfoFragment);
        }
        if (_callback != null) {
            _callback.onGetStartedClicked();
        }
    }

    /**
     * Shows the terms text from string resources in a dialog whose single Close button dismisses
     * it.
     */
    private void showTermsAndConditions() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.title_fragment_terms_and_conditions_dialog_title);
        alert.setMessage(R.string.title_fragment_terms_and_conditions_dialog_content);
        alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Only the positive button opens the page; the negative button has no listener and just closes
     * the dialog.
     */
    private void openFAQPageWithConfirmation() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_fragment_FAQ_confirmation_title)
                .setMessage(R.string.title_fragment_FAQ_confirmation_content)
                .setPositiveButton(R.string.title_fragment_FAQ_confirmation_action_positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        openFAQPage();
                    }
                })
                .setNegativeButton(R.string.title_fragment_FAQ_confirmation_action_negative, null)
                .show();
    }

    /**
     * Builds an ACTION_VIEW intent for the FAQ address held in a string resource and starts it
     * from this fragment.
     */
    private void openFAQPage() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.title_fragment_FAQ_URL)));
        startActivity(browserIntent);
    }

    /**
     * Notified after start has saved the agreement and the next fragment type.
     */
    public interface TitleFragmentCallbacks {
        void onGetStartedClicked();
    }
}
