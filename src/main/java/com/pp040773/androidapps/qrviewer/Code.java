/*
 * Holds one scanned barcode as a format name and a text content. It converts to and from a
 * two-element JSON array, format first and content second, for storage inside the persisted model.
 */
package com.pp040773.androidapps.qrviewer;

import com.syderix.BarcodeFormat;
import com.syderix.FieldBinding;
import com.syderix.FieldOptions;
import com.syderix.Copyable;
import com.syderix.JsonAccessor;

import org.json.JSONArray;
import org.json.JSONException;

@FieldBinding
final class Code implements Copyable, JsonAccessor {

  @FieldOptions(persist = false)
  private String format;

  @FieldOptions(persist = false)
  private String content;

  public Code()
  {
  }

  public Code(String format, String content)
  {
    this.format = format;
    this.content = content;
  }

  @Override
  public final Object getValue()
  {
    JSONArray ret = new JSONArray();
    ret.put(this.format);
    ret.put(this.content);
    return ret;
  }

  @Override
  public final void setValue(Object value) throws JSONException
  {
    // Expects the layout written by getValue; a missing element makes getString throw
    // JSONException.
    JSONArray jsa = (JSONArray)value;
    this.format = jsa.getString(0);
    this.content = jsa.getString(1);
  }

  public final String getFormat()
  {
    return this.format;
  }

  public final String getContent()
  {
    return this.content;
  }

  public final BarcodeFormat getFormatType()
  {
    return BarcodeFormat.valueOf(this.format);
  }

}
