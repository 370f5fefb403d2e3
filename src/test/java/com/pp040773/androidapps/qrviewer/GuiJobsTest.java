/*
 * Walks QrViewer through each job a user does, each test starting from a freshly set-up activity.
 * These jobs are the page bar and back key, the scan result with its link prompt and add button,
 * and the wallet list with open and delete. They also include progress dialogs for decoding and
 * code rendering, translation of resource keys, saving the model across restarts, and the AdView
 * on the pages that carry one. startApp runs AsyncTasks inline, so each background task runs
 * during the call that starts it. The helpers yes and scan cover answering a question dialog and
 * showing a scan result.
 */
package com.pp040773.androidapps.qrviewer;

import static com.pp040773.androidapps.qrviewer.GuiTestSupport.button;
import static com.pp040773.androidapps.qrviewer.GuiTestSupport.buttons;
import static com.pp040773.androidapps.qrviewer.GuiTestSupport.find;
import static com.pp040773.androidapps.qrviewer.GuiTestSupport.page;
import static com.pp040773.androidapps.qrviewer.GuiTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.google.ads.AdView;
import com.pp040773.androidapps.lib.gui.widget.BasicList;
import com.pp040773.androidapps.lib.gui.widget.PageBar;
import com.syderix.AdLayoutContainer;
import com.syderix.Translator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The activity and its pages, one test per job, each started from QrViewer.
 */
@RunWith(RobolectricTestRunner.class)
public class GuiJobsTest {
    /**
     * Kept so that modelIsSavedOnPauseAndReadAtTheNextStart can drive pause, resume, stop and
     * destroy.
     */
    private ActivityController<QrViewer> controller;
    private QrViewer viewer;

    @Before
    public void startApp() {
        // Background tasks run at once, so their progress dialogs are shown and dismissed in turn.
        ShadowPausedAsyncTask.overrideExecutor((Executor) Runnable::run);
        // The executor override must come before setup, since tasks started while the activity
        // starts must run inline too.
        controller = Robolectric.buildActivity(QrViewer.class).setup();
        viewer = controller.get();
    }

    private String text(int id) {
        return viewer.getString(id);
    }

    /** Checks the question asked last and answers yes. */
    private void yes(String expectedMessage) {
        // The newest alert dialog, so yes must be called right after the action that asks.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(expectedMessage, shadowOf(ask).getMessage().toString());
        // Clicks the positive button, then calls GuiTestSupport.idle before the caller checks the
        // outcome.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GuiTestSupport.idle();
    }

    private void scan(String content, boolean fromCamera) {
        // A null content sets no last scan, which the scan result page reports with
        // MSG_NOT_QRCODE_FOUND.
        viewer.getModel().setLastScan(content == null ? null : new Code("QR_CODE", content));
        viewer.getPageFactory().show("scan_result", new ScanParams(fromCamera));
    }

    @Test
    public void startsOnTheCameraPageWithAWalletButton() {
        View page = page(viewer);
        assertTrue(page instanceof CameraPage);
        // The camera page's bar offers only the wallet button, and rebuild must not add it twice.
        assertEquals(Arrays.asList("bnt_nav_wallet"), buttons(page));
        assertTrue(button(page, "bnt_nav_wallet").getBackground() instanceof StateListDrawable);
        // Built again, the bar still has one button a page.
        find(page, PageBar.class).get(0).rebuild();
        assertEquals(Arrays.asList("bnt_nav_wallet"), buttons(page));
    }

    @Test
    public void barButtonsGoWherePageFactoryAllows() {
        button(page(viewer), "bnt_nav_wallet").performClick();
        assertTrue(page(viewer) instanceof WalletPage);
        // Each page's bar lists the other two pages and never the page itself.
        assertEquals(Arrays.asList("bnt_nav_camera", "bnt_nav_configuration"), buttons(page(viewer)));
        button(page(viewer), "bnt_nav_configuration").performClick();
        assertTrue(page(viewer) instanceof ConfigurationPage);
        assertEquals(Arrays.asList("bnt_nav_camera", "bnt_nav_wallet"), buttons(page(viewer)));
        button(page(viewer), "bnt_nav_camera").performClick();
        assertTrue(page(viewer) instanceof CameraPage);
        // ResourceStyler names the images by file name.
        assertEquals(R.drawable.card_button, viewer.getResourceHelper().getDrawableId("card_button.png"));
    }

    @Test
    public void backKeyGoesBackThroughHistoryThenLeaves() {
        button(page(viewer), "bnt_nav_wallet").performClick();
        button(page(viewer), "bnt_nav_configuration").performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // History is camera, wallet, configuration. Two backs return to the camera page, and the
        // third, with the history empty, finishes the activity.
        viewer.dispatchKeyEvent(back);
        assertTrue(page(viewer) instanceof WalletPage);
        viewer.dispatchKeyEvent(back);
        assertTrue(page(viewer) instanceof CameraPage);
        assertFalse(viewer.isFinishing());
        viewer.dispatchKeyEvent(back);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void scanResultShowsTheFormAndOpensALinkAfterAsking() {
        scan("http://example.com/a", true);
        View page = page(viewer);
        // With an empty wallet the name offered is "Code 0".
        assertTrue(shows(page, "QR_CODE") && shows(page, "http://example.com/a") && shows(page, "Code 0"));
        // A link scanned from the camera asks MSG_INTERPRET_CODE; yes starts ACTION_VIEW with the
        // link as its data.
        yes(text(R.string.MSG_INTERPRET_CODE));
        Intent opened = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://example.com/a"), opened.getData());

        scan(null, true);
        assertTrue(shows(page(viewer), text(R.string.MSG_NOT_QRCODE_FOUND)));
        // Reached by navigation, the page takes its data from PageFactory.
        viewer.getPageFactory().navigateTo("camera");
        // With no parameters the page reads the last scan, which is still null, and shows the
        // not-found message again.
        viewer.getPageFactory().navigateTo("scan_result");
        assertTrue(shows(page(viewer), text(R.string.MSG_NOT_QRCODE_FOUND)));
    }

    @Test
    public void plusButtonStoresTheCodeAndOffersTheNextName() {
        scan("hello", true);
        View page = page(viewer);
        // The code is stored under the offered "Code 0" and a toast confirms it; the form then
        // offers "Code 1", the next free name.
        button(page, "plus_button").performClick();
        assertEquals("hello", viewer.getModel().getWallet().get("Code 0").getContent());
        assertEquals(text(R.string.MSG_ADDED_TO_WALLET), ShadowToast.getTextOfLatestToast());
        assertTrue(shows(page, "Code 1"));
    }

    @Test
    public void walletListsNamesOpensATicketAndDeletesAfterAsking() {
        button(page(viewer), "bnt_nav_wallet").performClick();
        // An empty wallet shows MSG_EMPTY_WALLET instead of rows.
        assertTrue(shows(page(viewer), text(R.string.MSG_EMPTY_WALLET)));

        WalletMap wallet = viewer.getModel().getWallet();
        wallet.put("first", new Code("QR_CODE", "one"));
        wallet.put("second", new Code("QR_CODE", "two"));
        // Shown again with the filled wallet, so the list holds both entries in order first,
        // second.
        viewer.getPageFactory().show("wallet", wallet);
        BasicList list = find(page(viewer), BasicList.class).get(0);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertTrue(shows(rows.getView(1, null, list), "second"));

        // A long click on row 0 asks MSG_DELETE_ENTRY; yes removes "first" from the wallet, and
        // the same adapter shrinks to one row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        yes(text(R.string.MSG_DELETE_ENTRY));
        assertFalse(wallet.containsKey("first"));
        assertEquals(1, rows.getCount());
        assertEquals("second", rows.getItem(0));

        // Row 0 is now "second", so the click opens CodeImagePage on the code "two".
        list.performItemClick(null, 0, 0);
        assertTrue(page(viewer) instanceof CodeImagePage);
        assertEquals("two", ((CodeImagePage) page(viewer)).code.getContent());

        // A list inflated from a layout hands its clicks on too.
        List<Integer> clicked = new ArrayList<>();
        // Built from an attribute set, the way a layout inflates it, to check that path still
        // forwards item clicks.
        BasicList inflated = new BasicList(viewer, Robolectric.buildAttributeSet().build());
        inflated.addItemClickListener((adapterView, view, pos) -> clicked.add(pos));
        inflated.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(1), clicked);
    }

    @Test
    public void progressDialogsCoverBothTasksAndAFailureIsReported() throws Exception {
        CameraCaptureCallback capture = new CameraCaptureCallback((CameraPage) page(viewer));
        // A blank 40x40 bitmap runs the decode task under MSG_DECODING_QRCODE, which ends on the
        // scan result page.
        capture.handle(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        assertDismissed(text(R.string.MSG_DECODING_QRCODE));
        assertTrue(page(viewer) instanceof ScanResultPage);

        // The ticket page draws its code in a background task under MSG_CALCULATING_QRCODE.
        viewer.getPageFactory().show("ticket", new Code("QR_CODE", "ticket"));
        assertDismissed(text(R.string.MSG_CALCULATING_QRCODE));

        ShadowLog.clear();
        // With null arguments the task fails with NullPointerException. The failure is logged as
        // an error under tag BackgroundTask and not thrown, since the test goes on.
        new DecodeTask(capture, null, null).execute();
        page(viewer);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("BackgroundTask").get(0).type);
        assertTrue(ShadowLog.getLogsForTag("BackgroundTask").get(0).throwable instanceof NullPointerException);
    }

    private void assertDismissed(String message) {
        // Checks that the newest dialog is a ProgressDialog with the given message and that it has
        // been dismissed by the time the task's work is done.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertEquals(message, shadowOf((ProgressDialog) progress).getMessage().toString());
        page(viewer);
        assertTrue(shadowOf(progress).hasBeenDismissed());
    }

    @Test
    public void translatorReadsStringResourcesAndKeepsUnknownKeys() {
        // Keys map to string resources; a dotted key maps to the resource named with its dots
        // turned into underscores, so "form.new_code.name._tooltip" becomes
        // form_new_code_name__tooltip.
        assertEquals(text(R.string.MSG_EMPTY_WALLET), Translator.translate("MSG_EMPTY_WALLET"));
        assertEquals(text(R.string.form_new_code_name__tooltip), Translator.translate("form.new_code.name._tooltip"));
        // A key with no resource comes back unchanged.
        assertEquals("NO.SUCH_KEY", Translator.translate("NO.SUCH_KEY"));
    }

    @Test
    public void modelIsSavedOnPauseAndReadAtTheNextStart() throws Exception {
        viewer.getModel().getWallet().put("kept", new Code("QR_CODE", "saved text"));
        // Pause then resume saves the wallet entry, and the second pause, before destroy, also
        // saves the interpreter value set after resume.
        controller.pause().resume();
        viewer.getModel().getInterpreter().setValue(new JSONArray("[0,1]"));
        controller.pause().stop().destroy();

        // A new activity must read both saved values: the wallet entry, and [0,1], which leaves
        // WEB enabled and MARKET not.
        QrViewer next = Robolectric.buildActivity(QrViewer.class).setup().get();
        assertEquals("saved text", next.getModel().getWallet().get("kept").getContent());
        assertTrue(next.getModel().getInterpreter().isEnabled(LinkType.WEB));
        assertFalse(next.getModel().getInterpreter().isEnabled(LinkType.MARKET));
    }

    @Test
    public void adsStandInSitsAboveTheContentOfTheThreeAdPages() {
        // In trial mode the camera page still carries no AdView.
        assertTrue(viewer.isTrialMode());
        assertEquals(0, find(page(viewer), AdView.class).size());
        viewer.getModel().setLastScan(new Code("QR_CODE", "x"));
        for (String id : Arrays.asList("scan_result", "wallet", "configuration")) {
            // scan_result needs ScanParams and a last scan, which is why one is set before the
            // loop.
            viewer.getPageFactory().show(id, id.equals("scan_result") ? new ScanParams(false) : null);
            ViewGroup page = (ViewGroup) page(viewer);
            assertEquals(id, 1, find(page, AdView.class).size());
            // The page's single AdView lies inside its first child, so it sits before the content.
            assertSame(id, find(page, AdView.class).get(0), find(page.getChildAt(0), AdView.class).get(0));
            // The stand-in shows nothing and leaves the room to the content.
            assertTrue(id, ((AdLayoutContainer<?, ?>) page).getContentLayout().getHeight() > 0);
        }
        // The ticket page has neither an AdView nor bar buttons.
        viewer.getPageFactory().show("ticket", new Code("QR_CODE", "x"));
        assertEquals(0, find(page(viewer), AdView.class).size());
        assertTrue(buttons(page(viewer)).isEmpty());
    }
}
