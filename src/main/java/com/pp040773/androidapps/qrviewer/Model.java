/*
 * Root state of the app: camera settings, the wallet of named codes, the last scanned code and the
 * link interpretation choices. getValue and setValue map these to a four-slot JSON array in a
 * fixed order: 0 camera, 1 wallet, 2 last scan or null, 3 interpreter. Both methods must change
 * together.
 */
package com.pp040773.androidapps.qrviewer;

import com.pp040773.androidapps.lib.io.device.CameraConfig;
import com.syderix.FieldBinding;
import com.syderix.FieldOptions;
import com.syderix.Copyable;
import com.syderix.JsonAccessor;

import org.json.JSONArray;
import org.json.JSONException;

@FieldBinding
public final class Model implements Copyable, JsonAccessor {

  @FieldOptions(persist = false)
  private CameraConfig camConfig = new CameraConfig();

  @FieldOptions(persist = false)
  private WalletMap wallet = new WalletMap();

  @FieldOptions(persist = false)
  private Interpreter interpreter = new Interpreter();

  /**
   * Null when nothing was decoded from the last picture; ScanResultPage then shows its not-found
   * message.
   */
  private Code lastScan;

  @Override
  public final Object getValue() throws JSONException
  {
    JSONArray ret = new JSONArray();
    ret.put(0, camConfig.getValue());
    ret.put(1, wallet.getValue());
    ret.put(2, lastScan != null ? lastScan.getValue() : null);
    ret.put(3, interpreter.getValue());
    return ret;
  }

  public final void setLastScan(Code code)
  {
    this.lastScan = code;
  }

  @Override
  public final void setValue(Object value) throws JSONException
  {
    JSONArray jsa = (JSONArray)value;
    camConfig.setValue(jsa.get(0));
    wallet.setValue(jsa.get(1));
    // Reset before slot 2 is read, so a stored JSON null leaves no scan from before this call.
    lastScan = null;
    if (!jsa.isNull(2))
    {
      lastScan = new Code();
      lastScan.setValue(jsa.get(2));
    }
    interpreter.setValue(jsa.get(3));
  }

  public final CameraConfig getCamConfig()
  {
    return camConfig;
  }

  public final Interpreter getInterpreter()
  {
    return interpreter;
  }

  public final WalletMap getWallet()
  {
    return wallet;
  }

  public final Code getLastScan()
  {
    return lastScan;
  }

}
