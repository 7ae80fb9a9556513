package com.inject;

/** Holds the game options that the hook applies to the game: full lawn, high resolution, speed multiplier. */
public class HookSelectorActivity {
	public static boolean hookEnabled;
	public static boolean highResolutionEnabled;
	public static float speedMultiplier;

	// Resets the options to their defaults: off, off, 1.5x.
	public static void initClass() {
		hookEnabled = false;
		highResolutionEnabled = false;
		speedMultiplier = 1.5f;
	}

	public static void setHookEnabled(boolean enabled) {
		hookEnabled = enabled;
	}

	public static void setHighResolutionEnabled(boolean enabled) {
		highResolutionEnabled = enabled;
	}

	public static void setSpeedMultiplier(float multiplier) {
		speedMultiplier = multiplier;
	}
}
