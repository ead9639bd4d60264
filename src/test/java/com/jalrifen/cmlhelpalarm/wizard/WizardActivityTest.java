/*
 * Drives WizardActivity's five-page pager through its next buttons. It checks each page move, the
 * finish on the last page, and the contact slots on the fourth page. Those slots save into
 * SHARED_PREFERENCES under CONTACT_NAMEn and CONTACT_NUMBERn. page() drains the main looper and
 * returns the view of the fragment whose user-visible hint is set, so each lookup works on the
 * current page. Contacts serves a one-row cursor under the contacts authority for the picker test.
 */
package com.jalrifen.cmlhelpalarm.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlemex.festyvent.AppTest;
import com.jalrifen.cmlhelpalarm.R;
import com.jalrifen.cmlhelpalarm.custom_views.ContactView;
import com.jalrifen.cmlhelpalarm.custom_views.NonSwipeableViewPager;
import com.jalrifen.cmlhelpalarm.custom_views.Text;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class WizardActivityTest extends AppTest {
    private ActivityController<WizardActivity> controller;
    private WizardActivity activity;
    private NonSwipeableViewPager pager;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(WizardActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
    }

    private View page() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        // This is reached only if no fragment reports itself as visible.
        throw new AssertionError("no visible page");
    }

    private void next() {
        page().findViewById(R.id.next).performClick();
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
    }

    private static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void nextMovesThroughTheFivePagesAndFinishesOnTheLast() {
        // Filling slot 2 in advance lets the test get past the contacts page, which requires one
        // saved slot.
        preferences().edit().putString("CONTACT_NAME2", "Ann").putString("CONTACT_NUMBER2", "0770").commit();
        // Four clicks reach pages 1 to 4. The fifth click, on the last page, finishes the
        // activity.
        for (int i = 1; i <= 4; i++) {
            next();
            assertEquals(i, pager.getCurrentItem());
        }
        assertFalse(activity.isFinishing());
        next();
        assertTrue(activity.isFinishing());
    }

    /**
     * Three clicks from page 0 land on the contacts page, index 3. There, each ContactView is
     * tagged with its slot number as a string.
     */
    private ContactView contactsPage(int slot) {
        for (int i = 0; i < 3; i++) {
            next();
        }
        return page().findViewWithTag(String.valueOf(slot));
    }

    @Test
    public void pencilEditsAndTickSavesTheSlot() {
        ContactView slot = contactsPage(1);
        TextView name = slot.findViewById(R.id.contact_name);
        TextView number = slot.findViewById(R.id.contact_number);
        ImageView pencil = slot.findViewById(R.id.contact_pencil);
        ImageView avatar = slot.findViewById(R.id.contact_image);
        assertFalse(name.isEnabled());
        assertEquals(R.drawable.contact_transparent, shown(avatar));

        // The pencil switches the slot into editing: both fields become enabled, the name takes
        // focus, the pencil shows the tick and the avatar is filled.
        pencil.performClick();
        assertTrue(name.isEnabled() && number.isEnabled() && name.hasFocus());
        assertEquals(R.drawable.ok, shown(pencil));
        assertEquals(R.drawable.contact_filled, shown(avatar));

        name.setText("Ann");
        number.setText("07700 900123");
        // A second click saves both fields under the slot's keys, CONTACT_NAME1 and
        // CONTACT_NUMBER1, and locks the fields again.
        pencil.performClick();
        assertFalse(name.isEnabled() || number.isEnabled());
        assertEquals(R.drawable.pencil, shown(pencil));
        assertEquals("Ann", preferences().getString("CONTACT_NAME1", null));
        assertEquals("07700 900123", preferences().getString("CONTACT_NUMBER1", null));

        // updateUI shows the filled avatar whenever a number is present, even with an empty name,
        // and the transparent avatar when the number is null.
        slot.updateUI("", "0770");
        assertEquals(R.drawable.contact_filled, shown(avatar));
        slot.updateUI("", null);
        assertEquals(R.drawable.contact_transparent, shown(avatar));
    }

    /** A contacts provider with one phone row, as the picker hands back. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has two columns, the display name and the phone number, which the picked
            // result is read from.
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"Bea Picked", "07700 900456"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void phoneBookPicksAContactIntoTheSlot() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContactView slot = contactsPage(2);
        slot.findViewById(R.id.contact_phonebook).performClick();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The phone-book button asks for a phone-number pick with request code 200.
        assertEquals(200, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, picker.intent.getType());

        // The activity is recreated before the result arrives, to check that the result still
        // reaches the slot on the new instance.
        activity = controller.recreate().get();
        slot = page().findViewWithTag("2");
        Uri row = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(row));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Bea Picked", preferences().getString("CONTACT_NAME2", null));
        assertEquals("07700 900456", preferences().getString("CONTACT_NUMBER2", null));
        assertEquals("Bea Picked", ((TextView) slot.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("07700 900456", ((TextView) slot.findViewById(R.id.contact_number)).getText().toString());
    }

    @Test
    public void contactsPageNeedsASavedSlotWithNameAndNumber() {
        contactsPage(1);
        // With no slot saved, next stays on page 3 and shows the toast.
        next();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("You must add at least one contact and press the tick or check mark to save changes", ShadowToast.getTextOfLatestToast());

        // A name without a number in slot 1, or a number without a name in slot 3, still blocks.
        // Only a name and a number in the same slot, slot 3 here, let next reach page 4.
        preferences().edit().putString("CONTACT_NAME1", "Ann").commit();
        next();
        assertEquals(3, pager.getCurrentItem());

        preferences().edit().putString("CONTACT_NUMBER3", "0770").commit();
        next();
        assertEquals(3, pager.getCurrentItem());

        preferences().edit().putString("CONTACT_NAME3", "Cy").commit();
        next();
        assertEquals(4, pager.getCurrentItem());
    }

    private static String font(TextView view) {
        // Reads the font asset path that Robolectric's typeface shadow recorded.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void textsDrawWithTheBundledFonts() {
        TextView name = contactsPage(1).findViewById(R.id.contact_name);
        assertEquals("fonts/Freight Sans Book.ttf", font(name));

        // Text uses the bold asset when textStyle is bold, and the book asset when no style is
        // given.
        Text bold = new Text(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, "bold").build());
        assertEquals("fonts/Freight Sans Bold.ttf", font(bold));
        assertEquals("fonts/Freight Sans Book.ttf", font(new Text(activity)));
    }
}
