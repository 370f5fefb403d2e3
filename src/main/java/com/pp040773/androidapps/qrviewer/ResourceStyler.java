/*
 * Applies the app's look to built components and views after the base style has run. Named bitmap
 * buttons get a normal and a pressed bitmap loaded from drawable resources. Plain views are
 * matched by exact class to set text size, colours, backgrounds or list divider height.
 */
package com.pp040773.androidapps.qrviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pp040773.androidapps.lib.DrawableResolver;
import com.pp040773.androidapps.lib.gui.widget.BasicList;
import com.pp040773.androidapps.lib.gui.widget.BitmapButton;
import com.pp040773.androidapps.lib.gui.widget.Component;
import com.syderix.StyleBase;
import com.syderix.WhiteTextView;

import java.util.Stack;

final class ResourceStyler extends StyleBase {

  @Override
  public final void styleComponent(DrawableResolver resolver, Stack<View> parents, Component component)
  {
    super.styleComponent(resolver, parents, component);
    // Each button is matched by component name and cast to BitmapButton, so a component with one
    // of these names must be a BitmapButton or the cast throws.
    if (component.getName().equals("bnt_nav_wallet"))
    {
      BitmapButton button = (BitmapButton)component;
      // The "_black" image becomes the pressed state and the plain image the normal state;
      // setStateBitmaps takes the normal bitmap first.
      Bitmap pressedBitmap = BitmapFactory.decodeResource(resolver.getResources(), resolver.getDrawableId("card_button_black.png"));
      Bitmap normalBitmap = BitmapFactory.decodeResource(resolver.getResources(), resolver.getDrawableId("card_button.png"));
      button.setStateBitmaps(normalBitmap, pressedBitmap);
    }
    if (component.getName().equals("bnt_nav_camera"))
    {
      BitmapButton button = (BitmapButton)component;
      Bitmap pressedBitmap = BitmapFactory.decodeResource(resolver.getResources(), resolver.getDrawableId("camera_button_black.png"));
      Bitmap normalBitmap = BitmapFactory.decodeResource(resolver.getResources(), resolver.getDrawableId("camera_button.png"));
      button.setStateBitmaps(normalBitmap, pressedBitmap);
    }
    if (component.getName().equals("bnt_nav_configuration"))
    {
      BitmapButton button = (BitmapButton)component;
      Bitmap pressedBitmap = BitmapFactory.decodeResource(resolver.getResources(), resolver.getDrawableId("spanner_button_black.png"));
      Bitmap normalBitmap = BitmapFactory.decodeResource(resolver.getResources(), resolver.getDrawableId("spanner_button.png"));
      button.setStateBitmaps(normalBitmap, pressedBitmap);
    }
    // The scan result button reuses the same card images as the wallet button.
    if (component.getName().equals("bnt_nav_scan_result"))
    {
      BitmapButton button = (BitmapButton)component;
      Bitmap pressedBitmap = BitmapFactory.decodeResource(resolver.getResources(), resolver.getDrawableId("card_button_black.png"));
      Bitmap normalBitmap = BitmapFactory.decodeResource(resolver.getResources(), resolver.getDrawableId("card_button.png"));
      button.setStateBitmaps(normalBitmap, pressedBitmap);
    }
    if (component.getName().equals("plus_button"))
    {
      BitmapButton button = (BitmapButton)component;
      Bitmap pressedBitmap = BitmapFactory.decodeResource(resolver.getResources(), resolver.getDrawableId("plus_button_black.png"));
      Bitmap normalBitmap = BitmapFactory.decodeResource(resolver.getResources(), resolver.getDrawableId("plus_button.png"));
      button.setStateBitmaps(normalBitmap, pressedBitmap);
    }
    if (component.getName().equals("browse_button"))
    {
      BitmapButton button = (BitmapButton)component;
      Bitmap pressedBitmap = BitmapFactory.decodeResource(resolver.getResources(), resolver.getDrawableId("eye_button_black.png"));
      Bitmap normalBitmap = BitmapFactory.decodeResource(resolver.getResources(), resolver.getDrawableId("eye_button.png"));
      button.setStateBitmaps(normalBitmap, pressedBitmap);
    }
  }

  @Override
  public final void styleView(DrawableResolver resolver, Stack<View> parents, View component)
  {
    super.styleView(resolver, parents, component);
    // getClass().equals matches only the exact class, so HeadingTextView, though a TextView
    // subclass, skips this rule and gets only its own rule below.
    if (component.getClass().equals(TextView.class))
    {
      TextView lb = (TextView)component;
      // COMPLEX_UNIT_PX gives raw pixels, so these sizes do not scale with screen density or the
      // user's font size setting.
      lb.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20f);
      lb.setTextColor(Color.WHITE);
    }
    if (component.getClass().equals(HeadingTextView.class))
    {
      TextView lb = (TextView)component;
      lb.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f);
      lb.setTextColor(Color.WHITE);
    }
    // Status text is black on white, the reverse of the other text rules; CodeImagePage uses it
    // for the content shown under the image.
    if (component.getClass().equals(StatusTextView.class))
    {
      TextView lb = (TextView)component;
      lb.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f);
      lb.setBackgroundColor(Color.WHITE);
      lb.setTextColor(Color.BLACK);
    }
    // Only the size is set here; the text colour stays whatever the base style or the class itself
    // gave.
    if (component.getClass().equals(WhiteTextView.class))
    {
      TextView lb = (TextView)component;
      lb.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f);
    }
    if (component.getClass().equals(CenteredPanel.class))
    {
      // White, like the status text background, so a StatusTextView placed in this panel, as
      // CodeImagePage does, sits on an unbroken white area.
      CenteredPanel bp = (CenteredPanel)component;
      bp.setBackgroundColor(Color.WHITE);
    }
    if (component.getClass().equals(Button.class))
    {
      Button button = (Button)component;
      button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20f);
    }
    if (component.getClass().equals(BasicList.class))
    {
      BasicList list = (BasicList)component;
      list.setDividerHeight(2);
    }
  }

}
