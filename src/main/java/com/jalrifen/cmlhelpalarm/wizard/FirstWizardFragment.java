package com.jalrifen.cmlhelpalarm.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalrifen.cmlhelpalarm.R;

import java.util.Objects;

/**
 * A wizard page whose next button moves the wizard on; the other plain pages are the same.
 */
public class FirstWizardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wizard_page, container, false);
        // The host must be a WizardActivity, or the cast fails. requireNonNull fails at once if
        // the click comes after the fragment is detached.
        rootView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WizardActivity) Objects.requireNonNull(getActivity())).nextPage();
            }
        });
        return rootView;
    }
}
