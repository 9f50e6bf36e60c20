/*
 * Lets the user pick a contact and assigns that contact a custom ringtone. The ringtone URI
 * arrives as a string extra when the activity starts. getContacts queries the contacts provider
 * for names matching a search word, and the resulting list feeds ContactsAdapter. Each change to
 * the search text re-queries and swaps the adapter's data. A row tap comes back through
 * onItemClicked, which writes the ringtone to that contact, shows an interstitial ad if one is
 * loaded and closes the activity. The contacts field and the adapter's list are set from the same
 * getContacts result, since taps index into contacts by adapter position.
 */
package com.dalterix.audioapps;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class Activity_ContactList extends AppCompatActivity implements
        SearchView.OnQueryTextListener {
    /**
     * Created in setupAds. Closing an ad triggers another load, so an ad can be ready for the next
     * show.
     */
    public InterstitialAd mInterstitialAd;
    public RecyclerView list;
    public SearchView searchView;
    /**
     * Parsed in onCreate from the launching intent and written, as a string, into the chosen
     * contact's CUSTOM_RINGTONE column.
     */
    public Uri ringtoneUri;
    public Toolbar toolbar;
    /**
     * Replaced on each search. onItemClicked reads from it by position, so it must be the same
     * list the adapter shows.
     */
    public ArrayList<ContactsModel> contacts;
    public ContactsAdapter adapter;

    /**
     * Returns contacts whose display name contains searchWord anywhere. Starred contacts come
     * first, then the most contacted, then the most recently contacted, then names A to Z. An
     * empty searchWord gives the pattern "%%", which matches every contact that has a display
     * name. A null cursor or zero rows yields an empty list, never null. A % or _ typed by the
     * user still acts as a LIKE wildcard.
     */
    public static ArrayList<ContactsModel> getContacts(Context context, String searchWord)
    {
        // search word is bound as an argument, not concatenated into the SQL
        String where = "(DISPLAY_NAME LIKE ?)";
        // Example: searchWord "an" becomes "%an%", so any name containing "an" in any position
        // matches.
        String[] whereArgs = new String[] { "%" + searchWord + "%" };
        ArrayList<ContactsModel> allContacts = new ArrayList<>();

        Cursor cr = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, new String[] {
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.CUSTOM_RINGTONE,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.LAST_TIME_CONTACTED,
                        ContactsContract.Contacts.STARRED,
                        ContactsContract.Contacts.TIMES_CONTACTED
                }, where, whereArgs,
                "STARRED DESC, "
                        + ContactsContract.Contacts.TIMES_CONTACTED + " DESC, "
                        + ContactsContract.Contacts.LAST_TIME_CONTACTED + " DESC, "
                        + ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        // moveToFirst returns false on an empty result, so the do-while runs only when at least
        // one row exists. Both branches close the cursor.
        if (cr != null && cr.moveToFirst())
        {
            do {
                // Indexes follow the projection order: 2 is DISPLAY_NAME and 0 is _ID. The other
                // projected columns are not read here.
                ContactsModel contact = new ContactsModel(cr.getString(2), cr.getString(0));
                allContacts.add(contact);
            } while (cr.moveToNext());
            cr.close();
        }
        else
        {
            if (cr != null)
            {
                cr.close();
            }
        }
        return allContacts;
    }

    /**
     * Needs mInterstitialAd to be set; setupAds creates it before the first call.
     */
    public final void loadInterstitialAd() {
        // request Interstitial Ad
        AdRequest adIRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adIRequest);
    }

    /**
     * Does nothing when no ad has finished loading, so callers can invoke it at any moment without
     * waiting.
     */
    public final void showInterstitialAd() {
        // check interstitial ads status
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Initialises the ads SDK with the app id resource, builds the interstitial, attaches a
     * reload-on-close listener and starts the first load.
     */
    public final void setupAds() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.advapp_id));

        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.full_ads_list));
        // Load ads into Interstitial Ads
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();
    }

    /**
     * Reads the ringtone URI before any view setup, so the launching intent must carry the
     * "contFilenm" extra. The list starts with every named contact (empty search word), and the
     * adapter is handed that same list object.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        ringtoneUri = Uri.parse(bundle.getString("contFilenm"));

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.choose_contact);

        setupAds();

        contacts = new ArrayList<ContactsModel>();
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(R.string.contacts);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list = findViewById(R.id.recycler_view);

        list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        contacts = getContacts(this, "");
        adapter = new ContactsAdapter(this,  contacts);
        list.setAdapter(adapter);
    }

    /**
     * Inflates the search menu and opens the search field at once, expanded and not iconified, so
     * typing can start immediately. Collapsing the search action finishes the activity, so closing
     * the search acts as leaving the screen.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem menuItem = menu.findItem(R.id._search);

        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.con_search));
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id._search),
                new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return false;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

        // This expansion goes through because the expand listener returns true.
        menu.findItem(R.id._search).expandActionView();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * position comes from the holder's getAdapterPosition and indexes contacts. The contact URI is
     * built by appending the stored _ID, e.g. id "42" gives the Contacts content URI with "/42"
     * appended. The update changes only the CUSTOM_RINGTONE column of that contact.
     */
    public void onItemClicked(int position)  {

        ContactsModel contact = contacts.get(position);

        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                contact.mContactId);

        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
        getContentResolver().update(contactUri, values, null, null);

        Toast.makeText(this, getResources().getText(R.string.success_msg)+" "+contact.mName,
                Toast.LENGTH_SHORT).show();
        showInterstitialAd();
        // One assignment per launch: the screen closes right after the toast and the optional ad.
        finish();
    }

    /**
     * Each change re-runs the provider query on the calling thread. contacts is reassigned before
     * the adapter gets the list, so tap positions index the rows now on screen. Returning false
     * leaves the SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String query) {

        contacts = getContacts(this, query);
        adapter.updateData(contacts);
        return false;
    }

    /**
     * Submitting adds nothing, because results already update as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
