package com.valvizo.SexyAppFramework;

import android.os.Build;

public class AndroidUtil
{
    /**
     * The device's maker and model, the maker named once: a model that already begins with the
     * maker's name (in any case) is given as it is.
     */
    public static String getDeviceName()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase()))
            return model;
        return manufacturer + " " + model;
    }
}
