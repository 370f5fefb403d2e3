/*
 * Decodes a captured camera picture in the background. It wraps the bitmap as a luminance source,
 * binarizes it and runs the QR reader, then stores the outcome as the model's last scan and posts
 * a ScanResultNotifier to the GUI thread. A picture with no code leaves the last scan null. Format
 * and checksum errors propagate out of doWork and skip both the model update and the notification.
 */
package com.pp040773.androidapps.qrviewer;

import android.graphics.Bitmap;

import com.syderix.Result;
import com.syderix.NotFoundException;
import com.syderix.QrReader;
import com.syderix.HybridBinarizer;
import com.syderix.BinaryBitmap;
import com.syderix.FormatException;
import com.syderix.ChecksumException;
import com.syderix.BackgroundTask;
import com.syderix.DialogBuilder;

final class DecodeTask extends BackgroundTask<Void> {

  final CameraCaptureCallback owner;
  private Bitmap bitmap;
  private DialogBuilder progress;

  DecodeTask(CameraCaptureCallback owner, Bitmap bitmap, DialogBuilder progress)
  {
    super();
    this.owner = owner;
    this.bitmap = bitmap;
    this.progress = progress;
  }

  @Override
  protected final void doWork() throws FormatException, ChecksumException
  {
    Result result = null;
    try
    {
      BitmapLuminanceSource luminanceSource = new BitmapLuminanceSource(this.bitmap);
      // The bitmap is recycled right after the luminance source is built, so everything after this
      // line works only from luminanceSource.
      this.bitmap.recycle();
      BinaryBitmap bmp = new BinaryBitmap(new HybridBinarizer(luminanceSource));
      result = new QrReader().decode(bmp);
    }
    catch (NotFoundException ex)
    {
      // no code in the picture: the result stays empty
    }
    finally
    {
      // Dismissed in finally, so the dialog closes whether decoding succeeded, found nothing, or
      // threw.
      if (this.progress != null)
      {
        this.progress.dismiss();
      }
    }

    ((QrViewer)owner.cameraPage.getContext()).getModel().setLastScan(result == null ? null : new Code(result.getBarcodeFormat().getName(), result.getText()));
    ((QrViewer)owner.cameraPage.getContext()).postToGui(new ScanResultNotifier(this));
  }

}
