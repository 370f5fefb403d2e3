/*
 * Width and height pair with an area, value equality and a two-slot JSON form [width, height].
 * AREA_COMPARATOR orders sizes by area.
 */
package com.pp040773.androidapps.lib.io.device;

import com.syderix.Copyable;
import com.syderix.FieldBinding;
import com.syderix.JsonAccessor;
import com.syderix.FieldOptions;
import com.syderix.RangeValidator;

import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

@FieldBinding
public final class Size implements Copyable, JsonAccessor {

    public static final Comparator<? super Size> AREA_COMPARATOR = new SizeAreaComparator();

    /**
     * The annotation applies to both fields and declares the range 0 to 4000 for each.
     */
    @FieldOptions(
            validator = RangeValidator.class
            , bounds = {"0", "4000"}
    )
    private int width, height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object getValue() {
        final JSONArray arr = new JSONArray();
        arr.put(width);
        arr.put(height);
        return arr;
    }

    @Override
    public final void setValue(Object value) throws JSONException {
        final JSONArray arr = (JSONArray) value;
        width = arr.getInt(0);
        height = arr.getInt(1);
    }

    public final int getArea() {
        // At the 4000 by 4000 bound the area is 16,000,000, well within int range.
        return width * height;
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Size size = (Size) obj;

        return height == size.height && width == size.width;

    }

    @Override
    public final int hashCode() {
        // For example, 640x480 hashes to 29*640+480 = 19040.
        int result = width;
        result = 29 * result + height;
        return result;
    }
}
