/*
 * Keeps the contacts in an in-memory SQLite database made in onCreate, so onCreate must run before
 * add or query. Names live in contacts and numbers in phones, and the data view joins the two.
 * query picks the table or view from the uri path, and the resolver's insert, update and delete
 * write nothing.
 */
package com.selveno.fastdoor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The device's contacts (authority com.android.contacts), as the start harness's host keeps them: the
 * Contacts table (content://com.android.contacts/contacts[/ID]) and the Data table (/data, and
 * /data/phones for the phone rows), each phone row also carrying its contact's display name.
 * Contacts are added with add(name, phone).
 */
public class DeviceContacts extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database held in memory, lost when it is closed.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT)");
        // Each phone row is joined to its contact, so reads under /data also see display_name.
        db.execSQL("CREATE VIEW data AS SELECT phones.*, display_name FROM phones JOIN contacts ON contact_id = contacts._id");
        return true;
    }

    /** Adds a contact with one phone number; returns its uri. */
    public Uri add(String name, String phone) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        long id = db.insert("contacts", null, contact);
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.CONTACT_ID, id);
        row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        row.put(ContactsContract.Data.DATA1, phone);
        db.insert("phones", null, row);
        // The contact's id becomes the last path segment, which query matches to read that one
        // contact back.
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        // A contact uri reads only the row of the id in its last segment; the caller's selection
        // and arguments are ignored, and the sort order is kept.
        if (path.matches("/contacts/\\d+")) {
            return db.query("contacts", projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
        }
        if (path.equals("/data/phones")) {
            // Narrows to phone rows by their mimetype, joined with AND after any caller selection,
            // which is kept in parentheses.
            String phone = ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
            selection = selection == null ? phone : "(" + selection + ") AND " + phone;
        }
        // Any path under /data reads the view, and every other path reads the contacts table, with
        // the caller's selection.
        return db.query(path.startsWith("/data") ? "data" : "contacts", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
