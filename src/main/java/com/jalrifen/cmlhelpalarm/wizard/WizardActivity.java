/*
 * Hosts five wizard pages in a pager; nextPage moves forward through them and finishes the
 * activity after the last. It also brokers the contact picker: an OpenContactsPicker event records
 * the slot tag and launches a phone-number pick. The result's name and number are saved under that
 * slot's keys, and then a sticky UpdateContactView tells the contacts page to redraw. currentTag
 * is the only state linking the request to its result.
 */
package com.jalrifen.cmlhelpalarm.wizard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalrifen.cmlhelpalarm.R;
import com.jalrifen.cmlhelpalarm.bus.OpenContactsPicker;
import com.jalrifen.cmlhelpalarm.bus.UpdateContactView;
import com.jalrifen.cmlhelpalarm.custom_views.NonSwipeableViewPager;

import de.greenrobot.event.EventBus;

public class WizardActivity extends FragmentActivity {

    private NonSwipeableViewPager mPager;
    /**
     * Slot tag of the pending pick, set in onEventMainThread and read in onActivityResult.
     */
    private String currentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        if (savedInstanceState != null) {
            currentTag = savedInstanceState.getString("currentTag");
        }

        mPager = findViewById(R.id.pager);
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, and OpenContactsPicker is posted without the sticky flag,
        // so one posted while this activity is stopped is not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The picker may return to a recreated activity, which needs the slot tag too.
        outState.putString("currentTag", currentTag);
    }

    public void nextPage() {
        // Index 4 is the last of the five pages, so calling nextPage there ends the wizard instead
        // of paging.
        if (mPager.getCurrentItem() == 4) {
            finish();
        }
        else {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    public void onEventMainThread(OpenContactsPicker event) {
        currentTag = event.getTag();
        Uri contacts = Uri.parse("content://contacts");
        Intent intent = new Intent(Intent.ACTION_PICK, contacts);
        // Restricting the type to phone entries makes the picker return a URI for one phone row,
        // from which the query reads NUMBER.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 200 matches the request code used when launching the picker; cancelled picks and other
        // request codes are ignored.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (intent.getData() !=null) {
                Uri uri = intent.getData();
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME};

                // Only the first row of the result is read, for its number and display name.
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                cursor.moveToFirst();

                int indexNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String number = cursor.getString(indexNumber);
                int indexName = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String name = cursor.getString(indexName);

                SharedPreferences.Editor editor = getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE).edit();
                editor.putString("CONTACT_NAME" + currentTag, name);
                editor.putString("CONTACT_NUMBER" + currentTag, number);
                editor.commit();

                // Posted sticky so that the contacts page still receives it if that page registers
                // with registerSticky after this post.
                EventBus.getDefault().postSticky(new UpdateContactView(currentTag));
                cursor.close();
            }
        }
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 and any out-of-range position both yield the first page.
            switch (position) {
                case 1:
                    return new SecondWizardFragment();
                case 2:
                    return new ThirdWizardFragment();
                case 3:
                    return new FourthWizardFragment();
                case 4:
                    return new FifthWizardFragment();
                case 0:
                default:
                    return new FirstWizardFragment();
            }
        }

        @Override
        public int getCount() {
            return 5;
        }
    }
}
