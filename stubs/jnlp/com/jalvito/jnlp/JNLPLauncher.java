/*
 * Stand-in for the vendor's web-start launcher, which is not available here. The program is started directly,
 * so there is no launcher directory (updateDir is null), no update in progress, and nothing to cache.
 */
package com.jalvito.jnlp;

import java.io.File;
import java.io.IOException;

public class JNLPLauncher {
    /** The launcher's directory; null when the program was not started by the launcher. */
    public static File updateDir = null;

    /** The progress of a running update; null when none runs. */
    public static Progress updateProgress = null;

    public interface Progress {
        float getPercentDone();
    }

    /** True once the update check for the given directory is done; without a launcher there is nothing to check. */
    public static boolean checkMarker(File dir) {
        return true;
    }

    /** Refreshes the launcher's cache of the program; without a launcher there is none. */
    public static void updateCache() throws IOException {
    }
}
