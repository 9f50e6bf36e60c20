// Stand-in for the phone's contacts provider (a device's, which Robolectric has none of): one
// SQLite table with the columns that the app's contact query names. It answers queries, inserts
// and the update of one contact by the id at the end of the URI. Tests put it in the device's
// place with Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

public class ContactsProvider extends ContentProvider {

    public SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No file name: the contacts live in memory as long as the provider does.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, "
                        + Contacts.DISPLAY_NAME + " TEXT, " + Contacts.CUSTOM_RINGTONE + " TEXT, "
                        + Contacts.STARRED + " INTEGER DEFAULT 0, "
                        + Contacts.TIMES_CONTACTED + " INTEGER DEFAULT 0, "
                        + Contacts.LAST_TIME_CONTACTED + " INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The URI is ignored, so an id at its end does not narrow the rows, unlike the device's
        // provider, which filters by it.
        return helper.getReadableDatabase().query("contacts", projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri,
                helper.getWritableDatabase().insert("contacts", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Selection and its arguments are ignored and only the id at the URI's end is matched,
        // whereas the device's provider honours the selection.
        return helper.getWritableDatabase().update("contacts", values, Contacts._ID + " = ?",
                new String[] { String.valueOf(ContentUris.parseId(uri)) });
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app deletes no contact");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
