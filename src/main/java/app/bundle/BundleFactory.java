/*
 * Wraps one string value under a caller-given key in a new Bundle.
 */
package app.bundle;

import android.os.Bundle;

public final class BundleFactory
{
	public static Bundle create(String dataKey, String data)
    {
        Bundle b = new Bundle();
        b.putString(dataKey, data);
        return b;
    }
}
