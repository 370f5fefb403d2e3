/*
 * Validates a proposed wallet entry name. It fails, adding a name-in-use message under the empty
 * key, when the app-wide wallet already has that key, and it reaches that wallet through
 * QrViewer.instance. normalize returns the text unchanged.
 */
package com.pp040773.androidapps.qrviewer;

import com.syderix.ValidationMessage;
import com.syderix.ErrorType;
import com.syderix.FieldType;

import java.util.Map;

public final class NameValidator implements FieldType {

  @Override
  public final String normalize(String val)
  {
    return val;
  }

  @Override
  public final boolean validate(String s, Map<String, ValidationMessage> messages)
  {
    boolean result = true;
    if (QrViewer.instance.getModel().getWallet().containsKey(s))
    {
      messages.put("", nameInUseMessage.withParams());
      result = false;
    }
    return result;
  }

  private static ErrorType nameInUseMessage = new ErrorType("MSG_NAME_IN_USE");

}
