package com.white.developer.photoStudio;

public final class BuildConfig {
}
