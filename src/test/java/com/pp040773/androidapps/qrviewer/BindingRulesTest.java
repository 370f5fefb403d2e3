/*
 * Checks, on a fully started QrViewer activity, the rules beneath form binding. Slash paths
 * resolve to property nodes that compare by path, notify listeners until released, and read null
 * once a parent is nulled. Form validation fills a message map keyed by field label, and
 * FormTableLayout turns that map into one error text. The tests also cover the three-valued
 * Boolean spinner and the character filter of the name field. Each test gets a fresh activity from
 * startApp, and nameField builds a separate model so a single field can be validated against the
 * viewer's wallet.
 */
package com.pp040773.androidapps.qrviewer;

import static com.pp040773.androidapps.qrviewer.BindingFormsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;
import android.widget.EditText;

import com.syderix.BaseListItem;
import com.syderix.DoubleFormField;
import com.syderix.EmptyListener;
import com.syderix.EntityMapper;
import com.syderix.EntityPathResolver;
import com.syderix.FieldLayout;
import com.syderix.FormTableLayout;
import com.syderix.PropertyNode;
import com.syderix.ProviderException;
import com.syderix.ScrollDirection;
import com.syderix.SpinnerField;
import com.syderix.TextField;
import com.syderix.ValidationMessage;
import com.syderix.ListenerRegistration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the binding jobs rest on: path resolution and change events, validation messages,
 * the three-state choice and the input filter.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingRulesTest {
    /**
     * Rebuilt before every test, so wallet entries and bound values set by one test never reach
     * the next.
     */
    private QrViewer viewer;

    @Before
    public void startApp() {
        // setup() runs create, start and resume, so getBinding, getModel and string resources are
        // ready when a test begins.
        viewer = Robolectric.buildActivity(QrViewer.class).setup().get();
    }

    /**
     * Binds a FilteredTextInput to the name property of a new ScanResultPage.Model holding the
     * given name, then adds it to form so that form.validate checks it. The model is not the
     * viewer's, yet the name check still sees the viewer's wallet:
     * validationMessagesNameTheFieldAndTheError puts "taken" there and the field fails.
     */
    private FilteredTextInput nameField(FieldLayout form, String name) {
        ScanResultPage.Model model = new ScanResultPage.Model();
        model.name = name;
        EntityPathResolver binding = new EntityPathResolver(new EntityMapper(ScanResultPage.Model.class), model);
        FilteredTextInput field = new FilteredTextInput(viewer, binding.resolveSlashPath("name"));
        form.addField(field, ScrollDirection.NONE, null);
        return field;
    }

    @Test
    public void pathsResolveByNameCompareByValueAndTellTheirListeners() {
        EntityPathResolver binding = viewer.getBinding();
        // A path whose middle segment does not exist must throw ProviderException naming that
        // segment, here "preview", instead of returning a node.
        try {
            binding.resolveSlashPath("camConfig/preview/size");
            fail();
        } catch (ProviderException expected) {
            assertTrue(expected.getMessage().contains("preview"));
        }
        // The root has an empty path whose text form is "", the base onto which buildKey appends
        // segments.
        PropertyNode root = binding.getRoot();
        assertTrue(root.getPath().isEmpty());
        assertEquals("", root.getPath().toString());
        // buildKey appends "videoCfg" and "size" to the camConfig path; the node it returns must
        // equal the one resolved from the full slash path, so both ways of reaching a node agree.
        PropertyNode size = BaseListItem.buildKey(binding, binding.resolveSlashPath("camConfig").getPath(), "videoCfg", "size");
        assertEquals(binding.resolveSlashPath("camConfig/videoCfg/size"), size);
        assertEquals(BaseListItem.buildKey(binding, root.getPath(), "interpreter", "web").getPath(),
                binding.resolveSlashPath("interpreter/web").getPath());
        // get(0) yields the first-level prefix (camConfig), and isAncestorOf is strict: a path is
        // not its own ancestor.
        assertEquals(binding.resolveSlashPath("camConfig").getPath(), size.getPath().get(0));
        assertTrue(size.getPath().get(0).isAncestorOf(size.getPath()));
        assertFalse(size.getPath().isAncestorOf(size.getPath()));
        // The same leaf name under another parent (frameCfg instead of videoCfg) gives an unequal
        // path.
        assertNotEquals(size.getPath(), binding.resolveSlashPath("camConfig/frameCfg/size").getPath());

        final List<Object> seen = new ArrayList<>();
        PropertyNode web = binding.resolveSlashPath("interpreter/web");
        // The listener is added to this node object, but the value is set through a second
        // resolution of the same path, and the event still arrives.
        ListenerRegistration handle = web.addListener(new EmptyListener() {
            @Override
            public void onValueChanged(PropertyNode node) {
                seen.add(node.getValue());
            }
        });
        binding.resolveSlashPath("interpreter/web").setValue(true);
        // After release the later set to false is not seen, so seen holds the single value true.
        handle.release();
        web.setValue(false);
        assertEquals(1, seen.size());
        assertEquals(true, seen.get(0));

        // Nulling the parent interpreter makes the child web read null rather than its last value
        // false.
        binding.resolveSlashPath("interpreter").setValue(null);
        assertNull(web.getValue());
    }

    @Test
    public void validationMessagesNameTheFieldAndTheError() {
        // With "taken" already in the wallet, a name field holding "taken" must fail validation.
        viewer.getModel().getWallet().put("taken", new Code("QR_CODE", "x"));
        FieldLayout form = new FieldLayout(viewer, "form.new_code");
        nameField(form, "taken");
        Map<String, ValidationMessage> messages = new HashMap<>();
        assertFalse(form.validate(messages));
        // With one message, buildErrorMessage returns just its text. The map key is the field's
        // label R.string.name, and the message type name is the resource key.
        assertEquals(viewer.getString(R.string.MSG_NAME_IN_USE), FormTableLayout.buildErrorMessage(messages));
        assertEquals("MSG_NAME_IN_USE", messages.get(viewer.getString(R.string.name)).type.name);
        // An empty message map falls back to MSG_INVALID_FORM.
        assertEquals(viewer.getString(R.string.MSG_INVALID_FORM), FormTableLayout.buildErrorMessage(new HashMap<>()));

        // A required number field refuses blank text, an optional one accepts it.
        messages.clear();
        // Arguments are (required, label): "  " counts as blank and fails with not_nullable under
        // the empty label key.
        assertFalse(new DoubleFormField(true, "").validate("  ", messages));
        assertEquals("not_nullable", messages.get("").type.name);
        assertTrue(new DoubleFormField(false, "").validate("", new HashMap<>()));
        // "1,5" is not a Java double, so parsing fails with NumberFormatException text. It is
        // filed under the same "" key, replacing not_nullable, so the built message shows only
        // this one.
        assertFalse(new DoubleFormField(false, "").validate("1,5", messages));
        assertEquals("Invalid value: For input string: \"1,5\"", FormTableLayout.buildErrorMessage(messages));
    }

    @Test
    public void threeStateChoiceFindsNullTrueAndFalse() {
        Boolean[] values = {null, true, false};
        // null is found at position 0; Boolean.TRUE and the autoboxed false are found by equality.
        assertEquals(0, SpinnerField.indexOf(values, null));
        assertEquals(1, SpinnerField.indexOf(values, Boolean.TRUE));
        assertEquals(2, SpinnerField.indexOf(values, false));
        // A value not in the array gives -1.
        assertEquals(-1, SpinnerField.indexOf(new Boolean[] {true}, null));
        // A spinner built for a Boolean property offers three entries in the order null, true,
        // false, so entry 2 is false.
        SpinnerField<Boolean> choice = new FieldLayout(viewer, "form.camera")
                .createBooleanSpinner(viewer.getBinding().resolveSlashPath("interpreter/web"), ScrollDirection.NONE, null);
        assertEquals(false, choice.getSpinner().getAdapter().getItem(2));
        assertEquals(3, choice.getSpinner().getAdapter().getCount());
    }

    @Test
    public void inputFilterKeepsAllowedCharactersUpToTheMaximum() {
        FieldLayout form = new FieldLayout(viewer, "form.new_code");
        TextField field = nameField(form, "");
        EditText text = field.getTextView();
        // type comes from BindingFormsTest. The filter keeps letters, digits, '-', '_' and space,
        // and drops '!', '?', '.' and the accented é, leaving the 7 characters "a-b_C 9".
        type(text, "a-b_C 9!?.é");
        assertEquals("a-b_C 9", text.getText().toString());
        // 7 plus 20 characters would be 27; the field stops at 20.
        type(text, "xxxxxxxxxxxxxxxxxxxx");
        assertEquals(20, text.getText().length());
        // DEL still works at the maximum, taking the length from 20 to 19.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(19, text.getText().length());

        // Enter checks the text and shows the error on the field.
        viewer.getModel().getWallet().put("used", new Code("QR_CODE", "x"));
        // "used" is now in the wallet, so the check must fail.
        text.setText("used");
        // Down and up are sent as a real press would. On Enter the field validates, puts
        // MSG_NAME_IN_USE on the EditText as its error, and keeps the text.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertFalse(field.isValid());
        assertEquals(viewer.getString(R.string.MSG_NAME_IN_USE), text.getError().toString());
        assertEquals("used", text.getText().toString());
    }
}
