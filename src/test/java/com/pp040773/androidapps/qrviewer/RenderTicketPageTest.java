package com.pp040773.androidapps.qrviewer;

import static com.pp040773.androidapps.qrviewer.GuiTestSupport.find;
import static com.pp040773.androidapps.qrviewer.GuiTestSupport.page;
import static com.pp040773.androidapps.qrviewer.GuiTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Display;

import com.pp040773.androidapps.lib.gui.widget.BasicList;
import com.syderix.BinaryBitmap;
import com.syderix.HybridBinarizer;
import com.syderix.QrReader;
import com.syderix.Translator;

import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The ticket page from QrViewer: a wallet entry is drawn as its code with its text below, or the
 * page says that its format cannot be drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderTicketPageTest {
    private QrViewer viewer;

    @Before
    public void startApp() {
        // RenderTask runs at once, so the page is drawn when the click returns.
        ShadowPausedAsyncTask.overrideExecutor((Executor) Runnable::run);
        viewer = Robolectric.buildActivity(QrViewer.class).setup().get();
    }

    /** Makes the code the wallet's only entry, opens the wallet and clicks the entry. */
    private CodeImagePage open(String format, String content) {
        WalletMap wallet = viewer.getModel().getWallet();
        wallet.clear();
        wallet.put("entry", new Code(format, content));
        viewer.getPageFactory().show("wallet", wallet);
        find(page(viewer), BasicList.class).get(0).performItemClick(null, 0, 0);
        return (CodeImagePage) page(viewer);
    }

    @Test
    public void aQrCodeEntryIsDrawnFullScreenWithItsTextAndReadsBack() throws Exception {
        Display display = viewer.getWindowManager().getDefaultDisplay();
        String[] texts = { "Hi", "https://www.example.com/tickets/12345?seat=14B&row=7",
                "Ticket 0815 — Zürich HB → Genève, Wagen 7, Platz 42. ".repeat(12) };
        for (String text : texts) {
            CodeImagePage page = open("QR_CODE", text);
            assertEquals(display.getWidth(), page.bitmap.getWidth());
            assertEquals(display.getHeight(), page.bitmap.getHeight());
            assertTrue(shows(page, text));
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(page.bitmap)));
            assertEquals(text, new QrReader().decode(image).getText());
        }
    }

    @Test
    public void eachWritableFormatIsDrawnAndAnyOtherIsNotSupported() {
        // The Code 39 symbol (411 pixels with its quiet zones) is wider than the display.
        String[][] codes = { { "EAN_8", "96385074" }, { "EAN_13", "5901234123457" }, { "UPC_A", "03600029145" },
                { "CODE_39", "TICKET-0815-ZURICH-GENEVE-42" }, { "ITF", "12345678" } };
        for (String[] code : codes) {
            CodeImagePage page = open(code[0], code[1]);
            assertNotNull(code[0], page.bitmap);
            assertTrue(code[0], shows(page, code[1]));
        }
        CodeImagePage page = open("CODABAR", "A1234B");
        assertNull(page.bitmap);
        assertTrue(shows(page, Translator.translate("MSG_FORMAT_NOT_SUPPORTED") + "\nCODABAR"));
    }
}
