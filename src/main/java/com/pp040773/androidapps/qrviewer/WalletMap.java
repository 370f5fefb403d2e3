/*
 * Sorted, observable map from entry names to Codes that converts itself to and from JSON. getValue
 * builds a JSONObject holding each code's own value under its key. setValue does the reverse for
 * every key it finds. getDefaultKey builds a name from a translated prefix and the entry count.
 */
package com.pp040773.androidapps.qrviewer;

import com.syderix.JsonAccessor;
import com.syderix.ObservableTreeMap;
import com.syderix.Translator;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalletMap extends ObservableTreeMap<String, Code>
        implements JsonAccessor {

    @Override
    public final Object getValue() throws JSONException {
        JSONObject walletJson = new JSONObject();
        for (Map.Entry<String, Code> entry : entrySet()) {
            walletJson.put(entry.getKey(), entry.getValue().getValue());
        }
        return walletJson;
    }

    @Override
    public final void setValue(Object data) throws JSONException {
        // Entries are only added or overwritten; keys absent from the JSON are left in the map.
        JSONObject map = (JSONObject) data;
        Iterator<?> keys = map.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Code value = new Code();
            value.setValue(map.get(key));
            put(key, value);
        }
    }

    public final String getDefaultKey() {
        // Example: with 2 entries this yields the translated prefix followed by 2.
        return Translator.translate("DEFAULT_WALLET_KEY")
                + size();
    }
}
