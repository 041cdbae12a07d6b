/*
 * Holds two process-wide Boolean flags in static fields, both false when the class loads, which
 * any code can read or set.
 */
package thp.minharotinalite.utils;

public class CacheWelcome {

    private static Boolean isHome = false;
    private static Boolean isClosed = false;

    public static Boolean isHomeScreen() {
        return isHome;
    }

    public static void setHomeScreen(Boolean isHomeScreen) {
        isHome = isHomeScreen;
    }

    public static Boolean isViewClosed() {
        return isClosed;
    }

    public static void setClosed(Boolean isViewClosed) {
        isClosed = isViewClosed;
    }
}
