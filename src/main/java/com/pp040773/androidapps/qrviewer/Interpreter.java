/*
 * Stores, for each link type (market and web), whether a scanned link of that type is opened
 * automatically. The two Boolean flags go to and from a JSON array through BooleanJsonUtils. Each
 * flag has three states: null for not yet chosen, true, and false.
 */
package com.pp040773.androidapps.qrviewer;

import com.syderix.BooleanJsonUtils;
import com.syderix.FieldBinding;
import com.syderix.FieldOptions;
import com.syderix.Copyable;
import com.syderix.JsonAccessor;

import org.json.JSONArray;
import org.json.JSONException;

@FieldBinding
public final class Interpreter implements Copyable, JsonAccessor {

  @FieldOptions
  private Boolean androidMarket;

  @FieldOptions
  private Boolean web;

  @Override
  public final Object getValue()
  {
    JSONArray ret = new JSONArray();
    ret.put(BooleanJsonUtils.booleanToInt(this.androidMarket));
    ret.put(BooleanJsonUtils.booleanToInt(this.web));
    return ret;
  }

  @Override
  public final void setValue(Object value) throws JSONException
  {
    JSONArray jsa = (JSONArray)value;
    this.androidMarket = BooleanJsonUtils.getBooleanAt(jsa, 0);
    this.web = BooleanJsonUtils.getBooleanAt(jsa, 1);
  }

  /**
   * A null flag means no choice has been stored yet for that link type. This is true only when the
   * flag matching linkType is null.
   */
  public final boolean isPending(LinkType linkType)
  {
    return (linkType == LinkType.MARKET && this.androidMarket == null) || (linkType == LinkType.WEB && this.web == null);
  }

  /**
   * Call only when isPending is false for the same type: the flag is unboxed here, so a null flag
   * throws NullPointerException. ScanResultPage checks isPending first for this reason.
   */
  public final boolean isEnabled(LinkType linkType)
  {
    return (linkType == LinkType.MARKET && this.androidMarket) || (linkType == LinkType.WEB && this.web);
  }

}
