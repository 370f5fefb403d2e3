/*
 * Handles the add button on the scan result page. It validates the name form, and when validation
 * passes it stores the scanned code in the wallet under the entered name and shows a short toast.
 * When validation fails it shows the collected messages through the activity.
 */
package com.pp040773.androidapps.qrviewer;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.syderix.ValidationMessage;
import com.syderix.Translator;
import com.syderix.SafeClickListener;
import com.syderix.FieldLayout;
import com.syderix.FormTableLayout;

import java.util.HashMap;
import java.util.Map;

final class AddToWalletListener extends SafeClickListener {

  private ScanResultPage page;
  private ScanResultPage.Model model;
  private Code code;
  private FieldLayout form;

  AddToWalletListener(ScanResultPage page, Context context, FieldLayout form, ScanResultPage.Model model, Code code)
  {
    super(context);
    this.page = page;
    this.form = form;
    this.model = model;
    this.code = code;
  }

  @Override
  protected final void handleClick(View view)
  {
    Map<String, ValidationMessage> validationResult = new HashMap<>();
    if (this.form.validate(validationResult))
    {
      this.form.selectAll();
      // The name field of ScanResultPage.Model is declared with NameValidator, which rejects a
      // name already used as a wallet key, so this put does not overwrite an existing entry with
      // that name.
      page.wallet.put(this.model.name, this.code);
      Toast.makeText(view.getContext(), Translator.translate("MSG_ADDED_TO_WALLET"), Toast.LENGTH_SHORT).show();
    }
    else
    {
      ((QrViewer)this.page.getContext()).showInfo(FormTableLayout.buildErrorMessage(validationResult));
    }
  }

}
