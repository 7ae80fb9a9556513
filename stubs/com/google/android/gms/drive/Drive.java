package com.google.android.gms.drive;

/** Stand-in for Google Play services' Drive: only the app-folder scope that sign-in asks for. */
public final class Drive {
    public static final String SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appdata";

    private Drive() {
    }
}
