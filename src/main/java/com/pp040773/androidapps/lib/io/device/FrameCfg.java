/*
 * Frame settings made of an optional Size and an integer format, where -1 means unset. They are
 * stored as a two-slot JSON array such as [[640,480],f] or [null,f]. VideoCfg extends it with a
 * frame rate.
 */
package com.pp040773.androidapps.lib.io.device;

import com.syderix.Copyable;
import com.syderix.FieldBinding;
import com.syderix.JsonAccessor;
import com.syderix.FieldOptions;

import org.json.JSONArray;
import org.json.JSONException;

@FieldBinding
public class FrameCfg implements Copyable, JsonAccessor {

    @FieldOptions(nullable = true)
    private Size size;

    /**
     * -1 marks the format as unset, and getFormat turns it into null.
     */
    @FieldOptions
    private int format = -1;

    public FrameCfg() {
    }

    public FrameCfg(Size size, int format) {
        this.size = size;
        this.format = format;
    }

    @Override
    public Object getValue() {
        final JSONArray arr = new JSONArray();
        arr.put(size == null ? null : size.getValue());
        arr.put(format);
        return arr;
    }

    @Override
    public void setValue(Object value) throws JSONException {
        final JSONArray arr = (JSONArray) value;
        // Cleared first so that a null slot gives no size.
        size = null;
        if (!arr.isNull(0)) {
            size = new Size();
            size.setValue(arr.get(0));
        }
        format = arr.getInt(1);
    }

    public final Integer getFormat() {
        return format == -1 ? null : format;
    }

    public final Size getSize() {
        return size;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        FrameCfg frameCfg = (FrameCfg) obj;

        // Two null sizes count as equal.
        return format == frameCfg.format && (size != null ? size.equals(frameCfg.size) : frameCfg.size == null);

    }

    @Override
    public int hashCode() {
        int result = size != null ? size.hashCode() : 0;
        result = 29 * result + format;
        return result;
    }
}
