/*
 * isAvailable asks Play services for a status code and stores it. openUpdatePage then asks for the
 * resolution of that stored code, so isAvailable must be called first.
 */
package google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Checks that Google Play services are installed and up to date on the device, and opens the page
 * that installs or updates them.
 */
public class GoogleServiceChecker {

    private Activity activity;
    /**
     * Starts at SUCCESS and is overwritten on every isAvailable call.
     */
    private int status = ConnectionResult.SUCCESS;

    public GoogleServiceChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isAvailable() {
        status = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity);
        return status == ConnectionResult.SUCCESS;
    }

    public void openUpdatePage() {
        Intent intent = GoogleApiAvailabilityLight.getInstance().getErrorResolutionIntent(activity, status, null);
        // No intent comes back when the status has no resolution, and then nothing is opened.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
