package com.valvizo.PvZ2;

import android.os.Bundle;

import com.valvizo.SexyAppFramework.SexyAppFrameworkActivity;

import per.SmallPeaShota.PVZ2Home.R;

/**
 * The game's activity: loads the game's native engine and gives the framework its splash image.
 */
public class PvZ2GameActivity extends SexyAppFrameworkActivity
{
    static
    {
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // One image, made for any display up to 4096 pixels on a side.
        AddSplashScreenImage(R.drawable.game_splash, 4096, 4096);
        super.onCreate(savedInstanceState);
    }
}
