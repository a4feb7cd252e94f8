package android.app.wallpaper;

/**
 * Test-only shim for the host: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 type
 * in its method signatures, and android-all for SDK 35 lacks it, so WallpaperManager could not load
 * under Robolectric without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
