/*
 * The document picker's side for tests and the start tool: a provider for content://docs/NAME
 * that keeps each document as a file in target/documents and deletes it on
 * DocumentsContract.deleteDocument.
 */
package ir.alvidex.learning;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;

/**
 * A test double for a document provider: only file opening and document deletion do real work, and
 * every document is a plain file under DIR.
 */
public class Documents extends ContentProvider {
    /**
     * The path is relative, so documents land under the working directory of the test run and
     * persist between tests unless deleted.
     */
    static final File DIR = new File("target/documents");

    /**
     * The directory is created before the provider is installed under the authority docs, so the
     * first write through openFile has a folder to create its file in.
     */
    static void register() {
        DIR.mkdirs();
        Robolectric.setupContentProvider(Documents.class, "docs");
    }

    static File file(Uri uri) {
        return new File(DIR, uri.getLastPathSegment());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns the mode string into open flags; a "w" mode adds create and truncate, so
        // a save writes a fresh file, while a read of a missing file throws FileNotFoundException.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // DocumentsContract.deleteDocument arrives here as a call whose method is
        // android:deleteDocument, with the document URI in the extras under "uri"; other methods
        // are ignored.
        if ("android:deleteDocument".equals(method)) {
            file((Uri) extras.getParcelable("uri")).delete();
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
