/*
 * Checks the rules the GUI jobs rest on: PageFactory history and the models it keeps, the refusal
 * of a name already in the wallet, and the stored interpreter choice that decides whether a
 * scanned link opens by itself. AsyncTasks run inline, as in GuiJobsTest. scan always marks the
 * result as from the camera and calls page(viewer) before returning. opened reports the next
 * activity the app started, so each call consumes one started Intent.
 */
package com.pp040773.androidapps.qrviewer;

import static com.pp040773.androidapps.qrviewer.GuiTestSupport.button;
import static com.pp040773.androidapps.qrviewer.GuiTestSupport.buttons;
import static com.pp040773.androidapps.qrviewer.GuiTestSupport.find;
import static com.pp040773.androidapps.qrviewer.GuiTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The rules the GUI jobs rest on: the page history, the name check, the choice of opening links.
 */
@RunWith(RobolectricTestRunner.class)
public class GuiRulesTest {
    private QrViewer viewer;

    @Before
    public void startApp() {
        ShadowPausedAsyncTask.overrideExecutor((Executor) Runnable::run);
        viewer = Robolectric.buildActivity(QrViewer.class).setup().get();
    }

    private void scan(String content, boolean fromCamera) {
        viewer.getModel().setLastScan(new Code("QR_CODE", content));
        viewer.getPageFactory().show("scan_result", new ScanParams(fromCamera));
        // Called so the page has finished building before the test looks at dialogs or started
        // activities.
        page(viewer);
    }

    /** The link the app asked Android to open since the last call, or null. */
    private Uri opened() {
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        // Null when no activity was started since the last call.
        return intent == null ? null : intent.getData();
    }

    @Test
    public void historyKeepsEachPageLeftWithItsModel() {
        try {
            // On the start page goBack throws a RuntimeException with the message "No history".
            viewer.getPageFactory().goBack();
            fail("the start page has no history");
        } catch (RuntimeException expected) {
            assertEquals("No history", expected.getMessage());
        }
        Code ticket = new Code("QR_CODE", "kept");
        // Ticket, then wallet; goBack must rebuild CodeImagePage with the very Code it was shown
        // with.
        viewer.getPageFactory().show("ticket", ticket);
        viewer.getPageFactory().show("wallet", null);
        viewer.getPageFactory().goBack();
        assertEquals(ticket, ((CodeImagePage) page(viewer)).code);
        // A scan result rebuilt from history does not interpret its link again.
        scan("http://example.com/", true);
        // Cleared so that any alert dialog seen afterwards could only come from the rebuilt scan
        // result page.
        ShadowAlertDialog.reset();
        viewer.getPageFactory().show("wallet", null);
        viewer.getPageFactory().goBack();
        assertTrue(page(viewer) instanceof ScanResultPage);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNameInUseIsRefusedWithAnInfoDialog() {
        // With one entry already stored, the offered name is expected to be "Code 1", which this
        // entry already uses.
        viewer.getModel().getWallet().put("Code 1", new Code("QR_CODE", "old"));
        scan("new", true);
        button(page(viewer), "plus_button").performClick();
        // The add is refused with an info dialog carrying MSG_NAME_IN_USE, and the old entry stays
        // as it was.
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(info).getMessage().toString().contains(viewer.getString(R.string.MSG_NAME_IN_USE)));
        assertEquals(1, viewer.getModel().getWallet().size());
        assertEquals("old", viewer.getModel().getWallet().get("Code 1").getContent());
    }

    @Test
    public void theStoredChoiceDecidesWhetherALinkOpens() throws Exception {
        // With [1,0] a market link opens at once with no question asked, while an http link does
        // not open.
        viewer.getModel().getInterpreter().setValue(new JSONArray("[1,0]"));
        scan("market://details?id=a.b", true);
        assertEquals(Uri.parse("market://details?id=a.b"), opened());
        scan("http://example.com/", true);
        assertNull(opened());
        // The open button opens the link whatever the choice.
        button(page(viewer), "browse_button").performClick();
        assertEquals(Uri.parse("http://example.com/"), opened());
        // Only the exact schemes http and market give an open action.
        scan("https://example.com/", true);
        // An https link gets no browse button and raises no dialog.
        assertFalse(buttons(page(viewer)).contains("browse_button"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theTicketStylesItsCodeAndLetsGoOfTheBitmapItRecycles() {
        viewer.getPageFactory().show("ticket", new Code("QR_CODE", "ticket"));
        View holder = null;
        // Keeps the last view found whose background is a BitmapDrawable, the one holding the
        // drawn code.
        for (View v : find(page(viewer), View.class)) {
            holder = v.getBackground() instanceof BitmapDrawable ? v : holder;
        }
        assertNotNull(holder);
        Bitmap bitmap = ((BitmapDrawable) holder.getBackground()).getBitmap();
        // The code's text is drawn in black.
        assertEquals(Color.BLACK, find(page(viewer), StatusTextView.class).get(0).getCurrentTextColor());
        // Leaving the ticket page recycles the code bitmap and removes it from the view's
        // background.
        viewer.getPageFactory().show("wallet", null);
        assertTrue(bitmap.isRecycled());
        assertNull(holder.getBackground());
    }
}
