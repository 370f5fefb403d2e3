/*
 * Robolectric tests that start a fresh QrViewer before each test and drive its binding through the
 * real pages. They read and write the Model through slash paths, show the scan result page to
 * check its fields and the wallet name rules, and show the configuration page to check its size
 * list, panels and link spinners. The type helper feeds text as key events, and byPath picks a
 * bound widget by the path of its model. Pages are reached only through the activity's page
 * factory, and the current page is looked up again after each show.
 */
package com.pp040773.androidapps.qrviewer;

import static com.pp040773.androidapps.qrviewer.GuiTestSupport.button;
import static com.pp040773.androidapps.qrviewer.GuiTestSupport.find;
import static com.pp040773.androidapps.qrviewer.GuiTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pp040773.androidapps.lib.gui.widget.BasicList;
import com.pp040773.androidapps.lib.io.device.Size;
import com.syderix.BaseListItem;
import com.syderix.EntityPathResolver;
import com.syderix.FieldLayout;
import com.syderix.Formatter;
import com.syderix.Panel;
import com.syderix.PropertyNode;
import com.syderix.SingleChoiceList;
import com.syderix.SpinnerField;
import com.syderix.TextField;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The binding jobs run from QrViewer: the Model's paths, the scan result form and the
 * configuration form.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingFormsTest {
    private QrViewer viewer;

    @Before
    public void startApp() {
        // setup() takes the activity through its start-up calls, so the binding, the Model and the
        // page factory exist when a test begins. Each test gets a new activity and with it a new
        // Model.
        viewer = Robolectric.buildActivity(QrViewer.class).setup().get();
    }

    /** Types text into the field as key presses, as a hardware keyboard would. */
    static void type(EditText field, String text) {
        // The virtual keyboard map turns the characters into their key down and key up events,
        // including any modifier events they need. Dispatching these runs the field's key handling
        // instead of setting the text directly.
        KeyEvent[] events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray());
        for (KeyEvent event : events) {
            field.dispatchKeyEvent(event);
        }
    }

    @Test
    public void modelPathsResolveReadAndWrite() {
        EntityPathResolver binding = viewer.getBinding();
        Model model = viewer.getModel();
        // The camConfig node hands back the very object the Model holds.
        assertSame(model.getCamConfig(), binding.resolveSlashPath("camConfig").getValue());
        PropertyNode preview = binding.resolveSlashPath("camConfig/videoCfg/size");
        PropertyNode picture = binding.resolveSlashPath("camConfig/frameCfg/size");
        assertEquals("camConfig/videoCfg/size", preview.getPath().toString());
        // The two size paths end on different objects, so writing one size does not change the
        // other.
        preview.setValue(new Size(640, 480));
        picture.setValue(new Size(1024, 768));
        assertEquals(new Size(640, 480), model.getCamConfig().getVideoCfg().getSize());
        assertEquals(new Size(1024, 768), model.getCamConfig().getFrameCfg().getSize());
        assertEquals(new Size(1024, 768), picture.getValue());

        PropertyNode market = binding.resolveSlashPath("interpreter/androidMarket");
        PropertyNode web = binding.resolveSlashPath("interpreter/web");
        // The market choice starts out as null.
        assertNull(market.getValue());
        // Writing false takes the link type out of the pending state and leaves it disabled, while
        // true enables web.
        market.setValue(false);
        web.setValue(true);
        assertFalse(model.getInterpreter().isPending(LinkType.MARKET));
        assertFalse(model.getInterpreter().isEnabled(LinkType.MARKET));
        assertTrue(model.getInterpreter().isEnabled(LinkType.WEB));
    }

    @Test
    public void scanResultFormShowsTheCodeAndChecksAndStoresTheName() {
        // The wallet holds one entry before the page is shown, which both the name clash below and
        // the default name "Code 1" depend on.
        viewer.getModel().getWallet().put("taken", new Code("QR_CODE", "old"));
        // The content is "line one", a newline and 300 digits, so the check below shows a long,
        // multi-line value kept whole.
        StringBuilder longContent = new StringBuilder("line one\n");
        for (int i = 0; i < 30; i++) {
            longContent.append("0123456789");
        }
        viewer.getModel().setLastScan(new Code("QR_CODE", longContent.toString()));
        viewer.getPageFactory().show("scan_result", new ScanParams(false));
        View page = page(viewer);
        // Only the text fields inside the first FieldLayout are counted: format, content and name,
        // in that order.
        List<TextField> fields = find(find(page, FieldLayout.class).get(0), TextField.class);
        assertEquals(3, fields.size());
        EditText format = fields.get(0).getTextView();
        EditText content = fields.get(1).getTextView();
        EditText name = fields.get(2).getTextView();
        assertTrue(fields.get(2) instanceof FilteredTextInput);
        assertEquals("QR_CODE", format.getText().toString());
        assertEquals(longContent.toString(), content.getText().toString());
        // Format and content are shown but cannot be focused or typed into.
        assertFalse(format.isFocusable() || content.isFocusable());
        assertNull(format.getKeyListener());
        assertEquals("Code 1", name.getText().toString());

        // A name already in the wallet is refused with its message; nothing is stored.
        name.setText("");
        // While typing, '!' and '?' are dropped, which leaves exactly the key that is already in
        // the wallet.
        type(name, "ta!ken?");
        assertEquals("taken", name.getText().toString());
        // The refusal shows up as an alert dialog carrying MSG_NAME_IN_USE, and the wallet still
        // holds one entry.
        button(page, "plus_button").performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(viewer.getString(R.string.MSG_NAME_IN_USE)));
        assertEquals(1, viewer.getModel().getWallet().size());

        // A free name is written into the form model and used as the key; the field then offers
        // the next default name.
        name.setText("");
        // The space and the underscore are kept, unlike '!' and '?'.
        type(name, "My code_2");
        button(page, "plus_button").performClick();
        // The new entry is stored under the typed name and holds the last scan's content.
        assertEquals(longContent.toString(), viewer.getModel().getWallet().get("My code_2").getContent());
        assertEquals("Code 2", name.getText().toString());
    }

    /**
     * Matches on the string form of each item's model path. A missing field fails with its path
     * instead of a null pointer later on.
     */
    private static <T extends BaseListItem> T byPath(List<T> items, String path) {
        for (T item : items) {
            if (item.getModel().getPath().toString().equals(path)) {
                return item;
            }
        }
        throw new AssertionError("no field " + path);
    }

    @Test
    public void configurationFormListsSizesAndWritesTheChoices() {
        EntityPathResolver binding = viewer.getBinding();
        Model model = viewer.getModel();
        // Web is switched off before the page is built, so its spinner has to show position 2
        // below.
        binding.resolveSlashPath("interpreter/web").setValue(false);
        viewer.getPageFactory().show("configuration", null);
        // First the single-choice list bound to the video size is found, then the BasicList that
        // holds its rows.
        ListView rows = find(byPath(find(page(viewer), SingleChoiceList.class), "camConfig/videoCfg/size"), BasicList.class).get(0);
        // Row 1 is used below, so the list needs at least two sizes.
        assertTrue(rows.getAdapter().getCount() > 1);
        // The size in the Model is the one marked when the page is built again.
        Size second = (Size) rows.getAdapter().getItem(1);
        // The size is changed through the Model and the page is shown again, which shows that the
        // marked row follows the Model rather than any earlier click.
        binding.resolveSlashPath("camConfig/videoCfg/size").setValue(second);
        viewer.getPageFactory().show("configuration", null);

        View page = page(viewer);
        List<SingleChoiceList> lists = find(page, SingleChoiceList.class);
        assertEquals(2, lists.size());
        rows = find(byPath(lists, "camConfig/videoCfg/size"), BasicList.class).get(0);
        ListAdapter adapter = rows.getAdapter();
        // A row reads WIDTHxHEIGHT. The selected row has a ColorDrawable of SELECTED_COLOR and an
        // unselected row has no background at all.
        TextView row1 = (TextView) adapter.getView(1, null, rows);
        assertEquals(second.getWidth() + "x" + second.getHeight(), row1.getText().toString());
        assertEquals(Formatter.SELECTED_COLOR, ((ColorDrawable) row1.getBackground()).getColor());
        assertNull(adapter.getView(0, null, rows).getBackground());

        // Clicking row 0 writes its Size into the Model, and a freshly built view for that row is
        // marked.
        rows.performItemClick(null, 0, 0);
        assertEquals(adapter.getItem(0), model.getCamConfig().getVideoCfg().getSize());
        assertTrue(adapter.getView(0, null, rows).getBackground() instanceof ColorDrawable);

        // The camera lists sit in the top panel, the link choices in the bottom one.
        Panel top = (Panel) lists.get(0).getParent();
        assertSame(top, lists.get(1).getParent());
        List<SpinnerField> choices = find(page, SpinnerField.class);
        assertEquals(2, choices.size());
        Panel bottom = (Panel) choices.get(0).getParent();
        assertSame(bottom, choices.get(1).getParent());
        assertSame(top.getParent(), bottom.getParent());

        SpinnerField market = byPath(choices, "interpreter/androidMarket");
        SpinnerField web = byPath(choices, "interpreter/web");
        // The spinner positions map as 0 pending, 1 enabled and 2 off. Market was never set, so it
        // shows 0, and web was set to false, so it shows 2.
        assertEquals(0, market.getSpinner().getSelectedItemPosition());
        assertEquals(2, web.getSpinner().getSelectedItemPosition());
        Spinner spinner = market.getSpinner();
        assertEquals(viewer.getString(R.string.form_camera_interpreter_androidMarket__tooltip_true),
                ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText().toString());
        // The listener is called directly with each position in turn, and the Model's state is
        // checked after each call.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        assertTrue(model.getInterpreter().isEnabled(LinkType.MARKET));
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 2, 2);
        assertFalse(model.getInterpreter().isPending(LinkType.MARKET) || model.getInterpreter().isEnabled(LinkType.MARKET));
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        assertTrue(model.getInterpreter().isPending(LinkType.MARKET));
    }
}
