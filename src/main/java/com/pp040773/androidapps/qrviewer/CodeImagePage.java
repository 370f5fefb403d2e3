package com.pp040773.androidapps.qrviewer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderix.BarcodeFormat;
import com.syderix.DialogBuilder;
import com.syderix.Translator;
import com.syderix.AdLayoutContainer;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows a scanned code as a rendered image. createContent puts up a progress dialog and starts a
 * RenderTask with the default display, then returns without waiting. The static helpers put the
 * drawn image with the content text below it, a message, or a page-wide background into the page.
 * Whichever view ends up holding the image is remembered in bitmapView, so destroyAds can detach
 * it before the bitmap is recycled. supportedFormats collects the getName values of twelve barcode
 * formats.
 */
final class CodeImagePage extends AdLayoutContainer<QrViewer, PageFactory> {

  /**
   * Rendered image of the code; destroyAds recycles it and then sets it to null, so it is recycled
   * at most once.
   */
  Bitmap bitmap;
  // The view whose background shows the bitmap.
  View bitmapView;
  Code code;

  public CodeImagePage(QrViewer viewer, Code code)
  {
    super(viewer, null);
    this.code = code;
  }

  // shows the rendered code image with the code's content below it
  static void showCode(CodeImagePage page, BitmapDrawable drawable)
  {
    // The image view gets weight 1 and fills the remaining height, while the content text below
    // takes only the height it needs.
    View view = new View(page.getContext());
    view.setBackgroundDrawable(drawable);
    page.bitmapView = view;
    page.getContentLayout().addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
    TextView contentView = new StatusTextView(page.getContext());
    contentView.setText(page.code.getContent());
    CenteredPanel panel = new CenteredPanel(contentView);
    page.getContentLayout().addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Adds a message, already translated, to the panel.
   */
  static void showMessage(CodeImagePage page, LinearLayout panel, String text)
  {
    page.addMessage(panel, text, false);
  }

  /**
   * Draws the image as the content layout's own background instead of as a separate view, and
   * records that layout as bitmapView so destroyAds clears the right background.
   */
  static void setPageBackground(CodeImagePage page, BitmapDrawable drawable)
  {
    page.getContentLayout().setBackgroundDrawable(drawable);
    page.bitmapView = page.getContentLayout();
  }

  @Override
  protected final void populate(LinearLayout panel)
  {
    panel.setFocusable(true);
    panel.setFocusableInTouchMode(true);
  }

  @Override
  public final void destroyAds()
  {
    super.destroyAds();
    if (this.bitmap != null)
    {
      // The background is detached before recycling, so the view never draws a recycled bitmap.
      // It is not set yet when the page is left before the rendered bitmap is shown.
      if (this.bitmapView != null)
      {
        this.bitmapView.setBackgroundDrawable(null);
      }
      this.bitmap.recycle();
      this.bitmap = null;
    }
  }

  @Override
  protected final void createContent()
  {
    // The progress dialog and the display are handed to RenderTask together with this page.
    DialogBuilder progress = ((QrViewer)this.getHost().getActivity()).showProgress(Translator.translate("MSG_CALCULATING_QRCODE"));
    Display display = ((QrViewer)this.getHost().getActivity()).getWindowManager().getDefaultDisplay();
    new RenderTask(this, display, progress).execute();
  }

  /**
   * Stored as getName strings, the same form DecodeTask writes into Code.format, so a Code's
   * format string can be tested against this set directly.
   */
  static final Set<String> supportedFormats = new HashSet<>();

  static
  {
    supportedFormats.add(BarcodeFormat.QR_CODE.getName());
    supportedFormats.add(BarcodeFormat.RSS_14.getName());
    supportedFormats.add(BarcodeFormat.MAXICODE.getName());
    supportedFormats.add(BarcodeFormat.ITF.getName());
    supportedFormats.add(BarcodeFormat.EAN_8.getName());
    supportedFormats.add(BarcodeFormat.EAN_13.getName());
    supportedFormats.add(BarcodeFormat.CODE_39.getName());
    supportedFormats.add(BarcodeFormat.CODE_93.getName());
    supportedFormats.add(BarcodeFormat.CODE_128.getName());
    supportedFormats.add(BarcodeFormat.RSS_EXPANDED.getName());
    supportedFormats.add(BarcodeFormat.UPC_A.getName());
    supportedFormats.add(BarcodeFormat.UPC_E.getName());
  }

}
