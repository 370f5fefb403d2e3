/*
 * Frame settings plus a frame rate, written as the nested JSON array [[size, format], frameRate],
 * with the inherited part in slot 0.
 */
package com.pp040773.androidapps.lib.io.device;

import com.syderix.FieldBinding;
import com.syderix.FieldOptions;

import org.json.JSONArray;
import org.json.JSONException;

@FieldBinding
public final class VideoCfg extends FrameCfg {

    @FieldOptions
    private int frameRate;

    public VideoCfg() {
    }

    public VideoCfg(Size size, int format, int frameRate) {
        super(size, format);
        this.frameRate = frameRate;
    }

    @Override
    public final Object getValue() {
        final JSONArray arr = new JSONArray();
        arr.put(super.getValue());
        arr.put(frameRate);
        return arr;
    }

    @Override
    public final void setValue(Object value) throws JSONException {
        final JSONArray arr = (JSONArray) value;
        super.setValue(arr.get(0));
        frameRate = arr.getInt(1);
    }

    public final Integer getFrameRate() {
        // -1 reads as null. The no-arg constructor leaves the rate at 0.
        return frameRate == -1 ? null : frameRate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        // The inherited size and format must match before the frame rate is compared.
        if (!super.equals(obj)) return false;

        VideoCfg videoCfg = (VideoCfg) obj;

        return frameRate == videoCfg.frameRate;

    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 29 * result + frameRate;
        return result;
    }
}
