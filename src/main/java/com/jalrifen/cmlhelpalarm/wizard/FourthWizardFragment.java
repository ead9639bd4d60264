/*
 * Wizard page where the user fills up to three contact slots, stored in the SHARED_PREFERENCES
 * file under CONTACT_NAME and CONTACT_NUMBER keys with suffix 1 to 3. Each ContactView's save
 * listener writes its own slot. The phone-book path goes through WizardActivity, which writes the
 * preferences and posts a sticky UpdateContactView that this fragment receives while started. The
 * page refills every slot from preferences when it becomes visible, and the next button advances
 * only once a slot has both a name and a number saved.
 */
package com.jalrifen.cmlhelpalarm.wizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalrifen.cmlhelpalarm.R;
import com.jalrifen.cmlhelpalarm.Util;
import com.jalrifen.cmlhelpalarm.bus.UpdateContactView;
import com.jalrifen.cmlhelpalarm.custom_views.ContactView;

import de.greenrobot.event.EventBus;

import java.util.Objects;

public class FourthWizardFragment extends Fragment {
    /**
     * Slots 1, 2 and 3; the digit matches the preference key suffix and the tag carried in events.
     */
    private ContactView contactView1, contactView2, contactView3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fourth_wizard, container, false);

        contactView1 = rootView.findViewById(R.id.contact_1);
        contactView2 = rootView.findViewById(R.id.contact_2);
        contactView3 = rootView.findViewById(R.id.contact_3);

        // Each listener fixes its slot suffix, so an edit in slot 2 writes CONTACT_NAME2 and
        // CONTACT_NUMBER2.
        contactView1.setOnContactSaveListener(new ContactView.OnContactSaveListener() {
            @Override
            public void onContactSave(String name, String number) {
                saveContact(name, number, "1");
            }
        });
        contactView2.setOnContactSaveListener(new ContactView.OnContactSaveListener() {
            @Override
            public void onContactSave(String name, String number) {
                saveContact(name, number, "2");
            }
        });
        contactView3.setOnContactSaveListener(new ContactView.OnContactSaveListener() {
            @Override
            public void onContactSave(String name, String number) {
                saveContact(name, number, "3");
            }
        });

        // One listener shared by all three slots: entering edit mode on any of them asks for the
        // soft keyboard.
        ContactView.OnEditButtonPressedListener listener = new ContactView.OnEditButtonPressedListener() {
            @Override
            public void onEditPressed() {
                showKeyboard();
            }
        };
        contactView1.setOnEditPressedListener(listener);
        contactView2.setOnEditPressedListener(listener);
        contactView3.setOnEditPressedListener(listener);

        Button nextButton = rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads saved preferences, not the fields, so text typed but not confirmed with
                // the tick does not count, as the toast tells the user.
                if (checkIfContactPresent()) {
                    ((WizardActivity) Objects.requireNonNull(getActivity())).nextPage();
                }
                else {
                    Toast.makeText(getActivity(), "You must add at least one contact and press the tick or check mark to save changes", Toast.LENGTH_LONG).show();
                }
            }
        });

        if (getUserVisibleHint()) {
            updateUI();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky also delivers an UpdateContactView posted before this registration, such
        // as one posted while the contact picker was on screen.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            // Reloads all three slots from preferences whenever the pager shows this page; a page
            // shown before its view exists is filled when onCreateView makes it.
            updateUI();
        }
    }

    private boolean checkIfContactPresent() {
        SharedPreferences sharedPreferences = Objects.requireNonNull(getActivity()).getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        String name1 = sharedPreferences.getString("CONTACT_NAME1", "");
        String name2 = sharedPreferences.getString("CONTACT_NAME2", "");
        String name3 = sharedPreferences.getString("CONTACT_NAME3", "");
        String number1 = sharedPreferences.getString("CONTACT_NUMBER1", "");
        String number2 = sharedPreferences.getString("CONTACT_NUMBER2", "");
        String number3 = sharedPreferences.getString("CONTACT_NUMBER3", "");

        // A slot counts only with both values non-empty. A slot 1 with a name but an empty number,
        // and the other slots blank, fails; any single full slot passes.
        return (!Util.isNullOrEmpty(name1) && !Util.isNullOrEmpty(number1)) ||
                (!Util.isNullOrEmpty(name2) && !Util.isNullOrEmpty(number2)) ||
                (!Util.isNullOrEmpty(name3) && !Util.isNullOrEmpty(number3));
    }

    /**
     * Called on the main thread for the event posted after a pick; it reads that slot's saved
     * values and redraws only that view.
     */
    public void onEventMainThread(UpdateContactView event) {
        String tag = event.getTag();
        SharedPreferences preferences = getActivity().getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        String name = preferences.getString("CONTACT_NAME" + tag, "");
        String number = preferences.getString("CONTACT_NUMBER" + tag, "");

        // A tag outside 1 to 3 updates no view, but the event is still removed below.
        switch (tag) {
            case "1":
                contactView1.updateUI(name, number);
                break;
            case "2":
                contactView2.updateUI(name, number);
                break;
            case "3":
                contactView3.updateUI(name, number);
                break;
        }
        // Without this removal, the sticky event would be delivered again at every registerSticky
        // in onStart.
        EventBus.getDefault().removeStickyEvent(UpdateContactView.class);
    }

    private void saveContact(String name, String number, String tag) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit();
        editor.putString("CONTACT_NAME" + tag, name);
        editor.putString("CONTACT_NUMBER" + tag, number);
        // commit writes synchronously, so a following checkIfContactPresent sees the new values.
        editor.commit();
    }

    private void updateUI() {
        SharedPreferences sharedPreferences = Objects.requireNonNull(getActivity()).getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        String name1 = sharedPreferences.getString("CONTACT_NAME1", "");
        String name2 = sharedPreferences.getString("CONTACT_NAME2", "");
        String name3 = sharedPreferences.getString("CONTACT_NAME3", "");
        String number1 = sharedPreferences.getString("CONTACT_NUMBER1", "");
        String number2 = sharedPreferences.getString("CONTACT_NUMBER2", "");
        String number3 = sharedPreferences.getString("CONTACT_NUMBER3", "");

        contactView1.updateUI(name1, number1);
        contactView2.updateUI(name2, number2);
        contactView3.updateUI(name3, number3);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput needs a view, so a fresh, unattached View stands in when nothing has
        // focus.
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
}
