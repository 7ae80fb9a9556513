package com.valvizo.SexyAppFramework;

/**
 * The notification adapter handed to the engine at start (Native_GameAppInitialize); the engine's
 * own calls on it are not part of this code.
 */
public class AndroidNotification
{
}
