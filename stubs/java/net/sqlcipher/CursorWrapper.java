// Stand-in for SQLCipher for Android (its native library loads only on Android devices): hands on to Android's own SQLite.
package net.sqlcipher;

/**
 * Stand-in for SQLCipher's net.sqlcipher.CursorWrapper: hands every call on to an Android cursor.
 */
public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
