/*
 * Loads native library ndkutil on first use and exposes two native string getters.
 */
package com.seldeto.util;

public class AES {
    static {
        System.loadLibrary("ndkutil");
    }

    public native String getSecretKey();
    public native String getIvParameter();
}
