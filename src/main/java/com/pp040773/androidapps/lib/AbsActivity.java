package com.pp040773.androidapps.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.syderix.DialogBuilder;
import com.syderix.PageNavigator;
import com.syderix.PreferenceStore;
import com.syderix.StyleBase;
import com.syderix.Translator;

import java.util.HashMap;
import java.util.Map;

/**
 * Base activity of the library's apps: texts from the string resources, preferences kept in the
 * activity's SharedPreferences, styling, dialogs, and keys handed to the handlers its pages set.
 *
 * @param <NAVIGATOR> the navigator that shows the pages.
 */
public abstract class AbsActivity<NAVIGATOR extends PageNavigator> extends Activity {

	private static final String TAG = "AbsActivity";

	private static boolean crashHandlerInstalled;

	private StyleBase config;
	private DrawableResolver resourceHelper;
	private PreferenceStore prefStore;
	private Handler guiHandler;
	/**
	 * Key code to the action run when that key is pressed; see BackKeyInstaller.
	 */
	private Map<Integer, Runnable> keyHandler = new HashMap<Integer, Runnable>();

	protected AbsActivity(StyleBase config) {
		this.config = config;
		this.resourceHelper = new DrawableResolver(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guiHandler = new Handler(Looper.getMainLooper());
		Translator.setResolver(new ResourceTranslator(getResources(), getPackageName()));
		prefStore = new PreferenceStore();
		for (Map.Entry<String, ?> entry : getPreferences(MODE_PRIVATE).getAll().entrySet()) {
			if (entry.getValue() instanceof String) {
				prefStore.put(entry.getKey(), (String) entry.getValue());
			}
		}
		// The subclass builds its model and pages from here (QrViewer calls onInit itself).
		installCrashHandler();
	}

	/**
	 * Writes the cached values back into the store, then the store into the SharedPreferences.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		prefStore.flushCache();
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.clear();
		for (Map.Entry<String, String> entry : prefStore.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		if (getNavigator() != null) {
			getNavigator().clear();
		}
		super.onDestroy();
	}

	/**
	 * Logs every uncaught exception, then hands it on to the handler that was there before.
	 */
	protected void installCrashHandler() {
		if (!crashHandlerInstalled) {
			crashHandlerInstalled = true;
			final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					Log.e(TAG, "Uncaught exception in " + thread.getName(), ex);
					if (previous != null) {
						previous.uncaughtException(thread, ex);
					}
				}
			});
		}
	}

	protected void onInit() {
	}

	public abstract boolean isTrialMode();

	public abstract PageNavigator getNavigator();

	public final PreferenceStore getPrefStore() {
		return prefStore;
	}

	/**
	 * Runs the task on the GUI thread, later; may be called from any thread.
	 */
	public final void postToGui(Runnable task) {
		guiHandler.post(task);
	}

	public final Map<Integer, Runnable> getKeyHandler() {
		return keyHandler;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Runnable action = keyHandler.get(keyCode);
		if (action != null) {
			action.run();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public final DrawableResolver getResourceHelper() {
		return resourceHelper;
	}

	public final StyleBase getConfig() {
		return config;
	}

	/**
	 * Asks a yes/no question; onConfirm runs only on yes.
	 */
	public final void showConfirmDialog(String message, final Runnable onConfirm) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onConfirm.run();
					}
				})
				.setNegativeButton(android.R.string.no, null)
				.show();
	}

	public final void showInfo(String message) {
		showInfoDialog(message, null);
	}

	/**
	 * Shows the message; onClose, if any, runs when the dialog goes away.
	 */
	public final void showInfoDialog(String message, final Runnable onClose) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		if (onClose != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					onClose.run();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Shows a progress dialog with the message until the returned handle is dismissed.
	 */
	public final DialogBuilder showProgress(String message) {
		return new DialogBuilder(ProgressDialog.show(this, null, message, true));
	}

	/**
	 * Reports the values under the event name (to the log); never throws.
	 */
	public void sendReport(Map<String, String> values, String eventName) {
		Log.i(TAG, eventName + ": " + values);
	}

	/**
	 * Looks each text up as a string resource, its characters other than letters, digits and '_'
	 * read as '_'; a text with no such resource is kept as it is.
	 */
	private static final class ResourceTranslator extends Translator {

		private Resources resources;
		private String packageName;

		ResourceTranslator(Resources resources, String packageName) {
			this.resources = resources;
			this.packageName = packageName;
		}

		@Override
		protected String preprocess(String template) {
			int id = resources.getIdentifier(template.replaceAll("[^A-Za-z0-9_]", "_"), "string", packageName);
			return id == 0 ? template : resources.getString(id);
		}
	}
}
