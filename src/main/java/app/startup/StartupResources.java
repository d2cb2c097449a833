/*
 * Holds the integer resource id of the string that discoverInitializers compares meta-data values
 * with.
 */
package app.startup;

public final class StartupResources {

    public static final class StringRes {
        public final static int STARTUP_KEY = 2131623967;

        private StringRes(){}
    }

    private StartupResources(){}
}
