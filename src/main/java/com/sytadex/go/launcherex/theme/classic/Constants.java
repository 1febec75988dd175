package com.sytadex.go.launcherex.theme.classic;

public class Constants {

    /** Whether the bottom ad views take clicks. */
    public static boolean sAdViewClickable = true;
}
