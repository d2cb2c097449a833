// Stand-in for SQLCipher for Android (its native library loads only on Android devices): hands on to Android's own SQLite.
package net.sqlcipher;

/**
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (SQLCipher's native library loads only on Android
 * devices): the same Android cursor interface, served by Android's own SQLite.
 */
public interface Cursor extends android.database.Cursor {
}
