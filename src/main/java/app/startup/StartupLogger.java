/*
 * Logging entry points for the startup code that discard everything: all three methods have empty
 * bodies, and DEBUG is a compile-time false. The private constructor prevents instances.
 */
package app.startup;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class StartupLogger {

    private static final String TAG = "StartupLogger";

    public static final boolean DEBUG = false;

    private StartupLogger() {
        // No requerimos la inicialización de esta clase.
    }

    public static void logError(@NonNull String message, @Nullable Throwable throwable) {
    }

    public static void logInfo(@NonNull String message) {
    }

    public static void logDebug(@NonNull String message) {
    }
}
