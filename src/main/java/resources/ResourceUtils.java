/*
 * Reads sizes from styled attributes.
 */
package resources;

import android.content.Context;
import android.content.res.TypedArray;

import com.google.android.material.resources.MaterialResources;

public final class ResourceUtils {
    /**
     * The dimension at index in pixels, also when it is given in a theme attribute, or
     * defaultValue when it is not set.
     */
    public static int readDimensionPixels(Context context, TypedArray attributes, int index, int defaultValue) {
        return MaterialResources.getDimensionPixelSize(context, attributes, index, defaultValue);
    }
}
