/*
 * Compound row for one contact slot. It inflates contact_view into itself, then wires a pencil
 * button that toggles the name and number fields between locked and editable, and a phone-book
 * button that posts an OpenContactsPicker event carrying this view's tag. Edit state lives only in
 * the name field's enabled flag, which onEditButton, isEditing and save all read. Leaving edit
 * mode hands the typed text to the save listener and redraws through updateUI, while entering it
 * notifies the edit listener. inflate must run before bindViews, because the lookups search the
 * inflated children.
 */
package com.jalrifen.cmlhelpalarm.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrifen.cmlhelpalarm.R;
import com.jalrifen.cmlhelpalarm.bus.OpenContactsPicker;

import de.greenrobot.event.EventBus;

public class ContactView extends RelativeLayout {

    /**
     * Stored before inflate() because that method fetches the inflater service from this context.
     */
    private Context mContext;

    private LayoutInflater layoutInflater;

    private ImageView contactAvatar;
    private ImageView editButton;
    private CEditText nameEditText;
    private CEditText numberEditText;
    private ImageView phoneBookButton;

    private OnContactSaveListener onContactSaveListener;

    private OnEditButtonPressedListener onEditButtonPressedListener;

    public ContactView(Context context) {
        super(context);
        mContext = context;
        inflate();
        bindViews();
    }

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate();
        bindViews();
    }

    public ContactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflate();
        bindViews();
    }

    public ContactView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mContext = context;
        inflate();
        bindViews();
    }

    private void inflate() {
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // attachToRoot true makes this RelativeLayout the parent of the layout's views, so the
        // findViewById calls in bindViews find them on this view.
        layoutInflater.inflate(R.layout.contact_view, this, true);
    }

    private void bindViews() {
        contactAvatar = findViewById(R.id.contact_image);
        editButton = findViewById(R.id.contact_pencil);
        nameEditText = findViewById(R.id.contact_name);
        numberEditText = findViewById(R.id.contact_number);
        phoneBookButton = findViewById(R.id.contact_phonebook);

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditButton();
            }
        });

        phoneBookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's tag must be a String, or the cast throws ClassCastException. It names
                // the slot, and WizardActivity keeps it so that the picked contact lands in the
                // same slot.
                EventBus.getDefault().post(new OpenContactsPicker((String) getTag()));
            }
        });
    }

    private void onEditButton() {
        // An enabled name field means edit mode, so this branch commits the edit: it locks both
        // fields, restores the pencil icon, reports the text, then refreshes the avatar from it.
        if (nameEditText.isEnabled()) {
            nameEditText.setEnabled(false);
            numberEditText.setEnabled(false);
            editButton.setImageDrawable(getResources().getDrawable(R.drawable.pencil, null));
            if (onContactSaveListener != null) {
                onContactSaveListener.onContactSave(nameEditText.getText().toString(), numberEditText.getText().toString());
            }
            updateUI(nameEditText.getText().toString(), numberEditText.getText().toString());
        }
        else {
            nameEditText.setEnabled(true);
            numberEditText.setEnabled(true);
            editButton.setImageDrawable(getResources().getDrawable(R.drawable.ok, null));
            // The avatar is shown filled while editing even when both fields are empty; updateUI
            // sets it correctly again on save.
            contactAvatar.setImageDrawable(getResources().getDrawable(R.drawable.contact_filled, null));
            // Puts the cursor after the last character so that typing appends to the existing
            // name.
            int end = nameEditText.getEditableText().toString().length();
            nameEditText.setSelection(end);
            nameEditText.requestFocus();
            if (onEditButtonPressedListener != null) {
                onEditButtonPressedListener.onEditPressed();
            }
        }
    }

    public void updateUI(String contactName, String contactNumber) {
        nameEditText.setText(contactName);
        numberEditText.setText(contactNumber);
        // Either non-empty field gives the filled avatar; for example, an empty name with number
        // 12345 still counts. Only both null or empty gives the transparent one.
        if (!(contactName == null || contactName.isEmpty()) || !(contactNumber == null || contactNumber.isEmpty())) {
            contactAvatar.setImageDrawable(getResources().getDrawable(R.drawable.contact_filled, null));
        }
        else {
            contactAvatar.setImageDrawable(getResources().getDrawable(R.drawable.contact_transparent, null));
        }
    }

    public void setOnContactSaveListener(OnContactSaveListener onContactSaveListener) {
        this.onContactSaveListener = onContactSaveListener;
    }

    public void setOnEditPressedListener(OnEditButtonPressedListener onEditButtonPressedListener) {
        this.onEditButtonPressedListener = onEditButtonPressedListener;
    }

    public boolean isEditing() {
        return nameEditText.isEnabled();
    }

    /**
     * Reports the current text only while in edit mode and does not leave that mode: the fields
     * stay enabled and the icon is unchanged.
     */
    public void save() {
        if (onContactSaveListener != null) {
            if (nameEditText.isEnabled()) {
                onContactSaveListener.onContactSave(nameEditText.getText().toString(), numberEditText.getText().toString());
            }
        }
    }

    public interface OnContactSaveListener {
        void onContactSave(String name, String number);
    }

    public interface OnEditButtonPressedListener {
        void onEditPressed();
    }
}
