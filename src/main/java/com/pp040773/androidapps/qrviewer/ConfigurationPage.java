/*
 * Builds a settings form bound through the app's entity binding under a root path. populate
 * collects the camera's supported preview and picture sizes and creates a FieldLayout. A
 * PanelSelector puts camConfig fields in a top panel and the others in a bottom panel. The form
 * gets a size list per non-empty size set, then two boolean spinners for interpreter options.
 * createContent refreshes the form and destroyAds releases it. Both skip a form that populate
 * never built.
 */
package com.pp040773.androidapps.qrviewer;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syderix.AdLayoutContainer;
import com.syderix.Alignment;
import com.syderix.BaseListItem;
import com.syderix.EntityPathResolver;
import com.syderix.FieldLayout;
import com.syderix.PathElements;
import com.syderix.ScrollDirection;
import com.syderix.SingleChoiceList;
import com.pp040773.androidapps.lib.gui.widget.PageBar;
import com.pp040773.androidapps.lib.io.device.CameraPreview;
import com.pp040773.androidapps.lib.io.device.Size;

import java.util.Set;
import java.util.TreeSet;

final class ConfigurationPage extends
        AdLayoutContainer<QrViewer, PageFactory> {

    /**
     * Root path that every field key below is built against.
     */
    private PathElements config;
    private FieldLayout form;

    public ConfigurationPage(QrViewer qrViewer, PathElements config) {
        super(qrViewer, new PageBar(qrViewer, false), true);
        this.config = config;
    }

    @Override
    protected final void populate(LinearLayout layout) {
        // Each set is a TreeSet, so sizes the comparator ranks equal are kept only once, in
        // comparator order.
        Set<Size> previewSupportedSizes = new TreeSet<Size>(Size.AREA_COMPARATOR);
        Set<Size> pictureSupportedSizes = new TreeSet<Size>(Size.AREA_COMPARATOR);
        // The picture set is passed first, then the preview set.
        CameraPreview.collectSupportedSizes(pictureSupportedSizes, previewSupportedSizes);
        EntityPathResolver binding = ((QrViewer) getContext()).getBinding();
        // The only matcher is the camConfig path. Both size lists land in the top panel, and both
        // interpreter spinners land in the bottom one.
        form = new FieldLayout(getContext(),
                new PanelSelector(
                        BaseListItem.buildKey(binding, config, "camConfig")
                                .getPath()),
                "form.camera");

        // A camera that reports no preview sizes gets no preview list at all; the same holds for
        // picture sizes below.
        if (!previewSupportedSizes.isEmpty()) {
            SingleChoiceList table = new SingleChoiceList(getContext(),
                    BaseListItem.buildKey(binding, config, "camConfig",
                            "videoCfg", "size"),
                    new SizeFormatter(),
                    previewSupportedSizes);
            form.addField(table, ScrollDirection.VERTICAL,
                    Alignment.TOP);
        }

        if (!pictureSupportedSizes.isEmpty()) {
            SingleChoiceList table = new SingleChoiceList(getContext(),
                    BaseListItem.buildKey(binding, config, "camConfig",
                            "frameCfg", "size"),
                    new SizeFormatter(),
                    pictureSupportedSizes);
            form.addField(table, ScrollDirection.VERTICAL,
                    Alignment.TOP);
        }

        form.createBooleanSpinner(
                BaseListItem.buildKey(binding,
                        config, "interpreter", "androidMarket"),
                ScrollDirection.NONE, Alignment.LEFT);

        form.createBooleanSpinner(
                BaseListItem.buildKey(binding,
                        config, "interpreter", "web"),
                ScrollDirection.NONE, Alignment.LEFT);

        // Runs after every field has been added, so all of them are laid out.
        form.layoutFields();

        getContentLayout().addView(form,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void destroyAds() {
        // form stays null if populate never ran.
        if (form != null) {
            form.release();
        }
        super.destroyAds();
    }

    @Override
    protected final void createContent() {
        if (form != null) {
            form.refresh();
        }
    }
}
