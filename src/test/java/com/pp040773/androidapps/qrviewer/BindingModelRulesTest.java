/*
 * Unit checks of the rules under the binding. Mapping covers only annotated, non-static fields of
 * classes marked for binding, inherited fields included and sorted by name. Range validation puts
 * typed messages with named arguments under the empty key. TimeOfDay equality is checked in a hash
 * set. Stored JSON that cannot be read falls back to the given default.
 */
package com.pp040773.androidapps.qrviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pp040773.androidapps.lib.io.device.Size;
import com.pp040773.androidapps.lib.io.device.VideoCfg;
import com.syderix.DateUtils;
import com.syderix.EntityMapper;
import com.syderix.EntityProperties;
import com.syderix.ErrorType;
import com.syderix.FieldType;
import com.syderix.PathSegment;
import com.syderix.PreferenceStore;
import com.syderix.TimeOfDay;
import com.syderix.ValidationMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

/**
 * The rules under the mapping and saving jobs: what gets mapped, validation messages, stored JSON.
 */
public class BindingModelRulesTest {

	@Test
	public void mapperMapsAnnotatedFieldsOfBoundClassesOnly() {
		try {
			// WalletMap has no binding annotation, so the mapper refuses it with a message that
			// starts with "Not an entity".
			new EntityMapper(WalletMap.class);
			fail("a class without @FieldBinding is no entity");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Not an entity"));
		}
		EntityMapper mapper = new EntityMapper(Model.class);
		// lastScan has no annotation; the wallet is a plain value, not a 1:N relationship
		assertEquals("[camConfig, interpreter, wallet]", mapper.getEntity(Model.class).toString());
		assertFalse(mapper.getEntity(Model.class).findProperty("wallet").is1NRelationship());
		// A class that was never mapped gives null rather than an exception.
		assertNull(mapper.getEntity(WalletMap.class));
		// inherited fields are mapped, sorted by name, and read on the subclass
		EntityProperties video = mapper.getEntity(VideoCfg.class);
		assertEquals("[format, frameRate, size]", video.toString());
		assertNull(video.findProperty("rotation"));
		// The size is read through an inherited field on a VideoCfg instance.
		assertEquals(new Size(1, 2), video.findProperty("size").get(new VideoCfg(new Size(1, 2), 17, 30)));
		// static fields and unannotated ones are left out
		assertEquals("[content, format, name]",
				new EntityMapper(ScanResultPage.Model.class).getEntity(ScanResultPage.Model.class).toString());
	}

	@Test
	public void validationMessagesCarryTheirTypeAndArguments() {
		PathSegment width = new EntityMapper(Size.class).getEntity(Size.class).findProperty("width");
		FieldType range = width.getValidation();
		Map<String, ValidationMessage> messages = new HashMap<String, ValidationMessage>();
		// The width range includes both of its bounds, 0 and 4000, and passing values add no
		// message.
		assertTrue(range.validate("4000", messages));
		assertTrue(range.validate("0", messages));
		assertTrue(messages.isEmpty());
		assertFalse(range.validate("4001", messages));
		// A failure is stored under the empty key, meaning the field as a whole.
		assertEquals("out_of_range", messages.get("").type.name);
		Map<String, String> bounds = new HashMap<String, String>();
		bounds.put("minimum", "0");
		bounds.put("maximum", "4000");
		assertEquals(bounds, messages.get("").getArguments());
		// A value that is not a number replaces the range message with the format message.
		// assertSame shows that withParams() with no arguments returns one shared object.
		assertFalse(range.validate("wide", messages));
		assertSame(ErrorType.format.withParams(), messages.get(""));
		assertEquals(Collections.singletonMap("message", "boom"),
				ErrorType.generic.withParams("boom").getArguments());
		try {
			// generic needs exactly one argument, and the count is checked when the message is
			// made.
			ErrorType.generic.withParams();
			fail("one parameter expected");
		} catch (RuntimeException e) {
			assertEquals("1 parameter(s) expected instead of 0", e.getMessage());
		}
	}

	@Test
	public void theDateTypesReadTheSystemClock() {
		long before = System.currentTimeMillis();
		long now = DateUtils.now().getMillis();
		assertTrue(before <= now && now <= System.currentTimeMillis());
	}

	@Test
	public void aDefaultTimeOfDayIsMidnightInHashSets() {
		// The HashSet lookup succeeds only if a default TimeOfDay both equals MIDNIGHT and has the
		// same hash code.
		assertTrue(new HashSet<TimeOfDay>(Collections.singleton(TimeOfDay.MIDNIGHT)).contains(new TimeOfDay()));
	}

	@Test
	public void storedJsonThatCannotBeReadFallsBackToTheDefault() throws Exception {
		PreferenceStore store = new PreferenceStore();
		// The stored value is a type name and a text, and "[1,2" is JSON that cannot be read, so
		// the default Model is used.
		store.putString("MODEL", "[\"org.json.JSONArray\",\"[1,2\"]");
		Model model = (Model) store.getOrCreate("MODEL", Model.class, new Model());
		assertTrue(model.getWallet().isEmpty());
		// the cached instance is handed out, before and after a flush
		assertSame(model, store.getOrCreate("MODEL", Model.class, new Model()));
		store.flushCache();
		assertSame(model, store.getOrCreate("MODEL", Model.class, new Model()));

		PreferenceStore other = new PreferenceStore();
		// After falling back, the key holds a JSONArray-tagged value again, which means the
		// unreadable text was written over without any flush.
		other.putString("MODEL", "[\"java.util.Date\",\"x\"]");
		assertNull(((Model) other.getOrCreate("MODEL", Model.class, new Model())).getLastScan());
		assertTrue(other.get("MODEL").startsWith("[\"org.json.JSONArray\""));
	}
}
