package com.valvizo.SexyAppFramework;

import android.content.Context;

/**
 * The HTTP adapter handed to the engine at start (Native_GameAppInitialize). It holds the
 * application context; the engine's own calls on it are not part of this code.
 */
public class AndroidHttpProxy
{
    private final Context mContext;

    public AndroidHttpProxy(Context context)
    {
        mContext = context;
    }
}
