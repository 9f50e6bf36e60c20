// Stand-in for a class of Android 16 that Robolectric 4.18.1's WallpaperManager shadow names in
// its methods: the Android 15 jar lacks it, and without it that shadow does not load.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Has no fields and no constructor of its own, so every instance comes from the implicit
 * no-argument constructor and behaves the same.
 */
public class WallpaperDescription {

    /**
     * Always returns null, whatever the instance.
     */
    public SparseArray<Rect> getCropHints() {
        return null;
    }
}
