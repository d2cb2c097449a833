/*
 * Produces one UUID for the device and keeps it in a static field shared by all instances, so only
 * the first constructor call in a process does any work. That call reuses a UUID saved in the
 * private device_id.xml preferences when one exists. Otherwise it derives one from ANDROID_ID,
 * then from the telephony device ID, then at random, and saves the result for later runs.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdentifier {
    public static final String PREFS_FILE_NAME = "device_id.xml";
    public static final String PREFS_KEY_DEVICE_ID = "device_id";

    public static UUID deviceUuid;


    /**
     * Returns the UUID as text, or an empty string if no UUID is held.
     */
    public static String getDeviceIdString(Context context) {
        UUID deviceUuid = new DeviceIdentifier(context).getDeviceUuid();
        return deviceUuid == null ? "" : deviceUuid.toString();
    }

    public DeviceIdentifier(Context context) {
        // The check is repeated under the class lock so that concurrent first calls compute and
        // store the UUID only once.
        if (deviceUuid == null) {
            synchronized (DeviceIdentifier.class) {
                if (deviceUuid == null) {
                    final String brokenAndroidId = "9774d56d682e549c";
                    SharedPreferences prefs = context.getSharedPreferences(
                            PREFS_FILE_NAME, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_KEY_DEVICE_ID, null);

                    // A stored value that is not a valid UUID makes UUID.fromString throw
                    // IllegalArgumentException out of the constructor.
                    if (id != null) {
                        // Use the ids previously computed and stored in the
                        // prefs file
                        deviceUuid = UUID.fromString(id);

                    } else {

                        final String androidId = Settings.Secure.getString(
                                context.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case
                        // fallback on deviceId,
                        // unless it's not available, then fallback on a random
                        // number which we store
                        // to a prefs file
                        try {
                            // An ANDROID_ID equal to brokenAndroidId is not used.
                            // nameUUIDFromBytes gives the same name-based UUID for the same ID, so
                            // the result is stable even without the preferences file.
                            if (androidId != null && !brokenAndroidId.equals(androidId)) {
                                deviceUuid = UUID.nameUUIDFromBytes(androidId
                                        .getBytes("utf8"));
                            } else {
                                // Without READ_PHONE_STATE the device ID is never read, and a
                                // random UUID is used instead.
                                if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                    deviceUuid = UUID.randomUUID();
                                } else {
                                    final String deviceId = ((TelephonyManager) context
                                            .getSystemService(Context.TELEPHONY_SERVICE))
                                            .getDeviceId();
                                    deviceUuid = deviceId != null ? UUID
                                            .nameUUIDFromBytes(deviceId
                                                    .getBytes("utf8")) : UUID
                                            .randomUUID();
                                }

                            }
                        } catch (UnsupportedEncodingException e) {
                            // A random UUID stays the same across runs only because it is written
                            // to the preferences below.
                            deviceUuid = UUID.randomUUID();
                        }

                        // Write the value out to the prefs file
                        prefs.edit()
                                .putString(PREFS_KEY_DEVICE_ID,
                                        deviceUuid.toString()).commit();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return deviceUuid;
    }
}
