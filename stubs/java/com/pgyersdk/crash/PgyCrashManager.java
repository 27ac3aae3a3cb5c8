package com.pgyersdk.crash;

/**
 * Stand-in for the Pgyer crash-report SDK (com.pgyersdk). Crash reporting is an outside service: register()
 * does nothing and no report is ever sent.
 */
public class PgyCrashManager {

    public static void register() {
    }
}
