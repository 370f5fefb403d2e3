/*
 * Camera working setup: preview settings as a VideoCfg, picture settings as a FrameCfg, and a
 * rotation. It round-trips through a three-slot JSON array. The nested configs write their own
 * arrays into slots 0 and 1, or JSON null when absent. equals and hashCode cover all three fields.
 */
package com.pp040773.androidapps.lib.io.device;

import com.syderix.FieldBinding;
import com.syderix.JsonAccessor;
import com.syderix.FieldOptions;

import org.json.JSONArray;
import org.json.JSONException;

@FieldBinding
public final class CameraConfig implements JsonAccessor {

    @FieldOptions(nullable = false)
    private VideoCfg videoCfg = new VideoCfg();

    @FieldOptions(nullable = false)
    private FrameCfg frameCfg = new FrameCfg();

    @FieldOptions
    private int rotation;

    public CameraConfig() {
    }

    public CameraConfig(VideoCfg videoCfg, FrameCfg frameCfg, int rotation) {
        this.videoCfg = videoCfg;
        this.frameCfg = frameCfg;
        this.rotation = rotation;
    }

    @Override
    public final Object getValue() {
        final JSONArray arr = new JSONArray();
        arr.put(videoCfg == null ? null : videoCfg.getValue());
        arr.put(frameCfg == null ? null : frameCfg.getValue());
        arr.put(rotation);
        return arr;
    }

    @Override
    public final void setValue(Object value) throws JSONException {
        final JSONArray arr = (JSONArray) value;
        // Each field is reset before reading, so a null slot leaves it null instead of keeping the
        // old value.
        videoCfg = null;
        if (!arr.isNull(0)) {
            videoCfg = new VideoCfg();
            videoCfg.setValue(arr.get(0));
        }
        frameCfg = null;
        if (!arr.isNull(1)) {
            frameCfg = new FrameCfg();
            frameCfg.setValue(arr.get(1));
        }
        // A missing or non-numeric rotation slot makes getInt throw JSONException after the first
        // two fields have already been replaced.
        rotation = arr.getInt(2);
    }

    public final FrameCfg getFrameCfg() {
        return frameCfg;
    }

    public final VideoCfg getVideoCfg() {
        return videoCfg;
    }

    public final int getRotation() {
        return rotation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        CameraConfig that = (CameraConfig) obj;

        return rotation == that.rotation &&
                (frameCfg != null ? frameCfg.equals(that.frameCfg) : that.frameCfg == null) &&
                (videoCfg != null ? videoCfg.equals(that.videoCfg) : that.videoCfg == null);

    }

    @Override
    public final int hashCode() {
        int result = videoCfg != null ? videoCfg.hashCode() : 0;
        // The multiplier 29 mixes the fields in order. For example, with both configs null and
        // rotation 90, the hash is 29*(29*0+0)+90 = 90.
        result = 29 * result + (frameCfg != null ? frameCfg.hashCode() : 0);
        result = 29 * result + rotation;
        return result;
    }
}
