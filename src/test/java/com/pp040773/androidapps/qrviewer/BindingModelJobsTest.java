package com.pp040773.androidapps.qrviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pp040773.androidapps.lib.io.device.Size;
import com.syderix.EntityMapper;
import com.syderix.EntityPathResolver;
import com.syderix.MappingSource;
import com.syderix.PreferenceStore;
import com.syderix.PropertyNode;

import org.junit.Test;

/**
 * The binding jobs the app starts on: mapping its two models, and saving the Model as JSON.
 */
public class BindingModelJobsTest {

	/** Job 1: both mappers are built as the app builds them, and every path the app uses resolves. */
	@Test
	public void startUpMappingResolvesTheAppPaths() {
		MappingSource modelStore = new EntityMapper(Model.class);
		Model model = new Model();
		EntityPathResolver binding = new EntityPathResolver(modelStore, model);
		assertSame(model.getCamConfig(), binding.resolveSlashPath("camConfig").getValue());
		// size is declared in FrameCfg and reached through VideoCfg as well
		assertEquals(Size.class, binding.resolveSlashPath("camConfig/videoCfg/size").getType().getRawClass());
		assertEquals(Size.class, binding.resolveSlashPath("camConfig/frameCfg/size").getType().getRawClass());
		PropertyNode web = binding.resolveSlashPath("interpreter/web");
		assertTrue(web.isWritable());
		assertNull(binding.resolveSlashPath("interpreter/androidMarket").getValue());

		MappingSource formType = new EntityMapper(ScanResultPage.Model.class);
		EntityPathResolver form = new EntityPathResolver(formType, new ScanResultPage.Model());
		assertFalse(form.resolveSlashPath("format").isWritable());
		assertFalse(form.resolveSlashPath("content").isWritable());
		PropertyNode name = form.resolveSlashPath("name");
		assertTrue(name.isWritable());
		assertTrue(name.getPath().last().getValidation() instanceof NameValidator);
	}

	/** Job 2: a Model with a wallet entry, a camera size and link choices survives the JSON store. */
	@Test
	public void modelRoundTripsThroughThePreferenceStore() throws Exception {
		PreferenceStore store = new PreferenceStore();
		Model model = (Model) store.getOrCreate("MODEL", Model.class, new Model());
		assertTrue(store.containsKey("MODEL"));
		EntityPathResolver binding = new EntityPathResolver(new EntityMapper(Model.class), model);
		binding.resolveSlashPath("camConfig/videoCfg/size").setValue(new Size(640, 480));
		binding.resolveSlashPath("interpreter/web").setValue(Boolean.FALSE);
		model.getWallet().put("ticket", new Code("QR_CODE", "http://example.com/a?b=c"));
		store.flushCache();

		PreferenceStore restarted = new PreferenceStore();
		restarted.putAll(store);
		Model loaded = (Model) restarted.getOrCreate("MODEL", Model.class, new Model());
		assertEquals(new Size(640, 480), loaded.getCamConfig().getVideoCfg().getSize());
		assertNull(loaded.getCamConfig().getFrameCfg().getSize());
		assertFalse(loaded.getInterpreter().isPending(LinkType.WEB));
		assertFalse(loaded.getInterpreter().isEnabled(LinkType.WEB));
		assertTrue(loaded.getInterpreter().isPending(LinkType.MARKET));
		assertEquals("http://example.com/a?b=c", loaded.getWallet().get("ticket").getContent());
		assertEquals("QR_CODE", loaded.getWallet().get("ticket").getFormat());
		assertNull(loaded.getLastScan());
	}
}
