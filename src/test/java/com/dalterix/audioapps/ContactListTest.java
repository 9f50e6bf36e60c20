/*
 * Checks the contact list screen against a contacts provider filled with five contacts before each
 * test. Each test walks from the ringtone screen's Contact button to Activity_ContactList through
 * Screens, then reads the rows the list has laid out. The order the first test expects shows how
 * the list sorts: starred contacts first, then more times contacted, then a later last contact,
 * then by name. Searching goes through the expanded SearchView in the toolbar. Picking a row is
 * checked by querying the same provider for each contact's custom ringtone.
 */
package com.dalterix.audioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import contacts.ContactsProvider;

/**
 * The contact list, reached from the ringtone screen's Contact button, with the contacts
 * provider stand-in in the phone's place.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    /**
     * The Robolectric application of this test; both the test and the activities under it reach
     * the provider through its content resolver.
     */
    public Context context = RuntimeEnvironment.getApplication();

    @Before
    public void putContactsIn() {
        // Registers ContactsProvider under the contacts authority, so inserts here and queries
        // from the activity reach one in-memory store; this must come before the inserts below.
        Robolectric.setupContentProvider(ContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        // name, starred, times contacted, last time contacted
        Object[][] rows = {
                { "Zara", 0, 0, 0 }, { "Anand", 0, 0, 0 }, { "Meena", 0, 5, 0 },
                { "Ravi", 0, 5, 900 }, { "Suresh", 1, 0, 0 } };
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(Contacts.DISPLAY_NAME, (String) row[0]);
            values.put(Contacts.STARRED, (Integer) row[1]);
            values.put(Contacts.TIMES_CONTACTED, (Integer) row[2]);
            values.put(Contacts.LAST_TIME_CONTACTED, (Integer) row[3]);
            // Each row becomes one contact; Ravi and Meena tie on times contacted (5), and Ravi's
            // later last contact (900 against 0) puts him first of the two.
            context.getContentResolver().insert(Contacts.CONTENT_URI, values);
        }
    }

    /**
     * Requires the ringtone screen's contact tap to start Activity_ContactList; follow fails the
     * test if the started class differs.
     */
    public Activity_ContactList contactList() throws Exception {
        Activity_Playrings_tirupati screen = Screens.ringtoneScreen();
        screen.contactLayout.performClick();
        return Screens.follow(screen, Activity_ContactList.class);
    }

    /** The names that the list shows, in its order. */
    public List<String> shown(Activity_ContactList activity) {
        // Runs what the activity posted to the main thread, such as the list's data, before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        activity.list.measure(0, 0);
        // The list makes child views only after a layout; at 4000 pixels high all five rows fit,
        // so the child count equals the number of matching contacts.
        activity.list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.list.getChildCount(); i++) {
            // Reads the name view of each child in screen order, which here is also the adapter
            // order because the list is not scrolled.
            names.add(((TextView) activity.list.getChildAt(i).findViewById(R.id.text_view_name)).getText().toString());
        }
        return names;
    }

    public Toolbar actionBar(Activity_ContactList activity) {
        // The support toolbar that appcompat uses as the action bar, where the search view is
        // expanded.
        return activity.findViewById(androidx.appcompat.R.id.action_bar);
    }

    @Test
    public void listsContactsInTheAppsOrderWithTheSearchOpen() throws Exception {
        Activity_ContactList activity = contactList();
        // Suresh is the only starred contact; Ravi beats Meena on last contact; Anand and Zara,
        // with no contacts, fall back to name order.
        assertEquals(List.of("Suresh", "Ravi", "Meena", "Anand", "Zara"), shown(activity));
        // The screen opens with the search expanded and the field open, not collapsed to its icon.
        assertTrue(actionBar(activity).hasExpandedActionView());
        assertFalse(activity.searchView.isIconified());
    }

    @Test
    public void typingNarrowsTheListAndAnEmptyQueryShowsAll() throws Exception {
        Activity_ContactList activity = contactList();
        // Passing false filters without submitting; "an" occurs only in Anand, so the match is
        // case-insensitive.
        activity.searchView.setQuery("an", false);
        assertEquals(List.of("Anand"), shown(activity));
        activity.searchView.setQuery("e", false);
        // Suresh and Meena both hold an "e" and keep their sorted order.
        assertEquals(List.of("Suresh", "Meena"), shown(activity));
        activity.searchView.setQuery("", false);
        assertEquals(5, shown(activity).size());
    }

    @Test
    public void tappingAContactSetsItsRingtoneAndCloses() throws Exception {
        Activity_ContactList activity = contactList();
        // Lays the rows out first; without it getChildAt would return null.
        shown(activity);
        // Child 1 in the sorted order is Ravi.
        activity.list.getChildAt(1).performClick();

        // Every contact is read back: only Ravi's custom ringtone must equal the screen's ringtone
        // URI, the other four stay null.
        try (Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI,
                new String[] { Contacts.DISPLAY_NAME, Contacts.CUSTOM_RINGTONE }, null, null, null)) {
            while (cursor.moveToNext()) {
                if (cursor.getString(0).equals("Ravi")) {
                    assertEquals(activity.ringtoneUri.toString(), cursor.getString(1));
                } else {
                    assertNull(cursor.getString(1));
                }
            }
        }
        assertEquals(context.getString(R.string.success_msg) + " Ravi", ShadowToast.getTextOfLatestToast());
        // Setting the ringtone finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collapsingTheSearchClosesTheScreen() throws Exception {
        Activity_ContactList activity = contactList();
        // Collapsing the expanded search view finishes the activity instead of just hiding the
        // field.
        actionBar(activity).collapseActionView();
        assertTrue(activity.isFinishing());
    }
}
