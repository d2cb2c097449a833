// Stand-in for com.linecorp.linesdk.internal.EncryptorHolder of the LINE SDK (not served by any registry here):
// the SDK prepares its token encryptor in the background; this stand-in keeps no encrypted store, so there is
// nothing to prepare.
package com.linecorp.linesdk.internal;

import android.content.Context;

public class EncryptorHolder {
    private EncryptorHolder() {
    }

    public static void initializeOnWorkerThread(Context context) {
    }
}
