package com.valvizo.SexyAppFramework;

/**
 * Maps the engine's file paths to names in the app's assets.
 */
public class AndroidAssetUtils
{
    /**
     * A path under the resource folder gives its path relative to that folder; any other path
     * loses its leading separators.
     */
    public static String GetAssetNameFromFileName(String fileName)
    {
        SexyAppFrameworkActivity activity = SexyAppFrameworkActivity.instance();
        if (activity != null)
        {
            String folder = activity.Resources_GetResourceFolder() + "/";
            if (fileName.startsWith(folder))
                fileName = fileName.substring(folder.length());
        }
        int start = 0;
        while (start < fileName.length() && fileName.charAt(start) == '/')
            start++;
        return fileName.substring(start);
    }
}
