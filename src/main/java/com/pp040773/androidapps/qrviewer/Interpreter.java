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
    // Index 0 is the market flag and index 1 the web flag. setValue reads them in the same order.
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
   * flag matching contextType is null.
   */
  public final boolean isPending(LinkType contextType)
  {
    return (contextType == LinkType.MARKET && this.androidMarket == null) || (contextType == LinkType.WEB && this.web == null);
  }

  public final boolean isEnabled(LinkType contextType)
  {
    // The flags are unboxed here, so a null flag for the matching type throws
    // NullPointerException. Check isPending first.
    return (contextType == LinkType.MARKET && this.androidMarket) || (contextType == LinkType.WEB && this.web);
  }

}
