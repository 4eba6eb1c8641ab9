package com.white.developer.photoStudio;

/** The launcher: the start screen. */
public class BeginActivity extends NewStartActivity {
}
