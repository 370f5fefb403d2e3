/*
 * Shows the last scanned code so the user can save it to the wallet or open it. createContent
 * either shows a not-found message or builds a form over a page-local model whose name defaults to
 * the wallet's default key. It adds an add button, plus a browse button for http or market links.
 * A name refresher is put on the wallet's listener list, and an Action that removes it runs from
 * destroyAds or before a rebuild. A camera scan with a link may open that link at once.
 */
package com.pp040773.androidapps.qrviewer;

import android.net.Uri;
import android.widget.LinearLayout;

import com.pp040773.androidapps.lib.AbsActivity;
import com.pp040773.androidapps.lib.gui.widget.BitmapButton;
import com.pp040773.androidapps.lib.gui.widget.PageBar;
import com.syderix.Action;
import com.syderix.AdLayoutContainer;
import com.syderix.Alignment;
import com.syderix.Copyable;
import com.syderix.EntityMapper;
import com.syderix.EntityPathResolver;
import com.syderix.FieldBinding;
import com.syderix.FieldLayout;
import com.syderix.FieldOptions;
import com.syderix.ListenerRemover;
import com.syderix.MappingSource;
import com.syderix.ObservableTreeMap;
import com.syderix.PropertyNode;
import com.syderix.ScrollDirection;
import com.syderix.TextField;
import com.syderix.Translator;
import com.syderix.ViewStyler;

import java.util.ArrayList;
import java.util.Collections;

final class ScanResultPage extends AdLayoutContainer<QrViewer, PageFactory> {

  /**
   * Null when the content is neither an http nor a market URI; BrowseClickListener runs it.
   */
  ActionRunnable openAction;

  WalletMap wallet;
  private Action subscription;
  /**
   * Parameters of the scan that opened the page; its fromCamera flag decides whether a found link
   * is interpreted automatically.
   */
  private ScanParams pendingScan;

  public ScanResultPage(QrViewer viewer, ScanParams pendingScan)
  {
    super(viewer, new PageBar(viewer, false), true);
    this.wallet = viewer.getModel().getWallet();
    this.pendingScan = pendingScan;
  }

  /**
   * Example: content " http:x " trims to "http:x" and gives a WEB action. "market:x" fails the
   * http test, is parsed again and gives a MARKET action. Plain text, or any other scheme, gives
   * null. The scheme comparison is exact, so case matters.
   */
  private ActionRunnable parseResult(Code code)
  {
    try
    {
      Uri uri = Uri.parse(code.getContent().trim());
      if (uri.getScheme() == null || !uri.getScheme().equals("http"))
      {
        uri = null;
      }
      ActionRunnable action = null;
      if (uri != null)
      {
        action = new OpenUriAction(this, LinkType.WEB, uri);
      }
      else
      {
        uri = Uri.parse(code.getContent().trim());
        if (uri.getScheme() == null || !uri.getScheme().equals("market"))
        {
          uri = null;
        }
        if (uri != null)
        {
          action = new OpenUriAction(this, LinkType.MARKET, uri);
        }
      }
      return action;
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }

  @Override
  protected final void populate(LinearLayout panel)
  {
    panel.setOrientation(LinearLayout.VERTICAL);
  }

  @Override
  public final void destroyAds()
  {
    // Takes the name refresher off the wallet's listeners before the base teardown, then nulls the
    // Action so it runs only once.
    if (this.subscription != null)
    {
      this.subscription.run();
      this.subscription = null;
    }
    super.destroyAds();
  }

  @Override
  protected final void createContent()
  {
    try
    {
      if (((QrViewer)super.getContext()).getModel().getLastScan() == null)
      {
        super.getContentLayout().removeAllViews();
        addMessage(super.getContentLayout(), "MSG_NOT_QRCODE_FOUND", true);
      }
      else
      {
        Code code = ((QrViewer)super.getContext()).getModel().getLastScan();
        super.getContentLayout().removeAllViews();
        FieldLayout form = new FieldLayout(super.getContext(), "form.new_code");
        // This is the nested ScanResultPage.Model used only by the form, not the app's persisted
        // Model.
        Model model = new Model();
        model.format = ((QrViewer)super.getContext()).getModel().getLastScan().getFormat();
        model.content = ((QrViewer)super.getContext()).getModel().getLastScan().getContent();
        // The name starts as the wallet's default key; NameValidator rejects any name already in
        // the wallet.
        model.name = this.wallet.getDefaultKey();
        EntityPathResolver binding = new EntityPathResolver(ScanResultPage.modelMapper, model);
        form.begin();
        form.addField(new TextField(super.getContext(), binding.resolveSlashPath("format")), ScrollDirection.HORIZONTAL, Alignment.LEFT);
        form.addField(new TextField(super.getContext(), binding.resolveSlashPath("content")), ScrollDirection.BOTH, Alignment.LEFT);
        PropertyNode nameField = binding.resolveSlashPath("name");
        form.addField(new FilteredTextInput(super.getContext(), nameField), ScrollDirection.NONE, Alignment.LEFT);
        form.layoutFields();
        super.getContentLayout().addView(form, new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.FILL_PARENT));
        BitmapButton addButton = new BitmapButton((AbsActivity)super.getContext(), "plus_button");
        super.getOverlayWidget().addPageView(addButton);
        this.openAction = this.parseResult(code);
        BitmapButton browseButton = null;
        // The browse button exists only when parseResult found an action. The same check guards
        // its listener, because browseButton stays null otherwise.
        if (this.openAction != null)
        {
          browseButton = new BitmapButton((AbsActivity)super.getContext(), "browse_button");
          super.getOverlayWidget().addPageView(browseButton);
        }
        addButton.setOnClickListener(new AddToWalletListener(this, super.getContext(), form, model, code));
        if (this.openAction != null)
        {
          browseButton.setOnClickListener(new BrowseClickListener(this, super.getContext()));
        }
        ObservableTreeMap walletMap = this.wallet;
        ScanResultCallback nameRefresher = new ScanResultCallback(this, nameField);
        // The list may be the shared immutable empty list, whose add throws
        // UnsupportedOperationException, so it is replaced first by a one-slot ArrayList.
        if (walletMap.listeners == Collections.EMPTY_LIST)
        {
          walletMap.listeners = new ArrayList(1);
        }
        walletMap.listeners.add(nameRefresher);
        walletMap.keySet();

        // Run by destroyAds to take nameRefresher back off the listener list. The listener of an earlier
        // createContent is taken off first.
        if (this.subscription != null)
        {
          this.subscription.run();
        }
        subscription = new ListenerRemover<>(walletMap.listeners, nameRefresher);
        // A link is interpreted automatically only once per ScanParams. It is replaced with a
        // non-interpreting one so a later createContent does not open the link again.
        if (this.openAction != null && this.pendingScan.fromCamera)
        {
          this.pendingScan = new ScanParams(false);
          // isPending is checked first because isEnabled needs a non-null flag. Example: with the
          // flag null, the action goes to a confirm dialog; with true the link opens at once; with
          // false nothing opens.
          if (((QrViewer)super.getContext()).getModel().getInterpreter().isPending(this.openAction.linkType))
          {
            ((QrViewer)super.getContext()).showConfirmDialog(Translator.translate("MSG_INTERPRET_CODE"), this.openAction);
          }
          else if (((QrViewer)super.getContext()).getModel().getInterpreter().isEnabled(this.openAction.linkType))
          {
            this.openAction.run();
          }
        }
        // Runs last, so the form added above is styled as well.
        ViewStyler.apply(((QrViewer)super.getContext()).getResourceHelper(), super.getContentLayout(), ((QrViewer)super.getContext()).getConfig());
      }
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Plain public fields that the mapper binds through the slash paths "format", "content" and
   * "name"; none of them is persisted.
   */
  @FieldBinding
  static class Model implements Copyable {

    @FieldOptions(visible = false, persist = false)
    public String content;

    @FieldOptions(visible = false, persist = false)
    public String format;

    @FieldOptions(persist = false, validator = NameValidator.class)
    public String name;
    private static final NameValidator validator = new NameValidator();

  }

  private static final MappingSource modelMapper = new EntityMapper(ScanResultPage.Model.class);

}
