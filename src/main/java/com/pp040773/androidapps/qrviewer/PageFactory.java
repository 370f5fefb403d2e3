/*
 * Builds page views for five string ids: camera, wallet, ticket, scan_result and configuration.
 * There are two paths: one restores archived pages, the other builds pages from an id and data.
 * getPageData picks the data handed over on navigation. hasLink decides which page can follow
 * which, and releasePage destroys a page's ads. Every page id is cast to String, so other key
 * types throw ClassCastException.
 */
package com.pp040773.androidapps.qrviewer;

import android.view.View;

import com.syderix.ArchivedPage;
import com.syderix.ModalPage;
import com.syderix.Page;
import com.syderix.ProviderException;
import com.syderix.ScreenState;

import java.util.Collection;

final class PageFactory extends ScreenState {
    /**
     * The activity every page is built for.
     */
    private QrViewer viewer;

    public PageFactory(QrViewer qrViewer) {
        super(qrViewer);
        viewer = qrViewer;
    }

    @Override
    protected final View createPage(ArchivedPage target) {
        View page;
        // Modal pages supply their own view, so their id is not inspected.
        if (target instanceof ModalPage) {
            page = ((ModalPage) target).getView();
        } else if (((String) target.pageId).equals("camera")) {
            page = new CameraPage(viewer);
        } else if (((String) target.pageId).equals("scan_result")) {
            // A restored scan result is always rebuilt with ScanParams(false), whatever the
            // archived data held.
            page = new ScanResultPage(viewer, new ScanParams(false));
        } else if (((String) target.pageId).equals("wallet")) {
            page = new WalletPage(viewer, viewer.getModel().getWallet());
        } else if (((String) target.pageId).equals("ticket")) {
            // The ticket page takes its Code from the archived data.
            page = new CodeImagePage(viewer, (Code) target.data);
        } else if (((String) target.pageId).equals("configuration")) {
            page = new ConfigurationPage(viewer, viewer.getBinding().getRoot()
                    .getPath());
        } else {
            // Unknown keys fail here instead of reaching the superclass.
            throw new ProviderException();
        }

        return page;
    }

    @Override
    protected final View createView(Object pageKey, Object data) {
        // Funnels generic creation into the String overload below.
        return createPage((String) pageKey, data);
    }

    @Override
    protected final View createPage(String pageId, Object data) {
        // Unknown ids go to the superclass here, while the archived path throws. The data must
        // match the page: ScanParams for scan_result and Code for ticket. Configuration ignores
        // data and uses the binding root path.
        return pageId.equals("scan_result")
                ? new ScanResultPage(viewer, (ScanParams) data)
                : pageId.equals("camera") ? new CameraPage(viewer) : pageId
                        .equals("wallet") ? new WalletPage(viewer,
                        viewer.getModel().getWallet())
                        : pageId.equals("configuration")
                                ? new ConfigurationPage(viewer, viewer
                                        .getBinding().getRoot().getPath())
                                : pageId.equals("ticket")
                                        ? new CodeImagePage(viewer, (Code) data)
                                        : super.createPage(pageId, data);
    }

    @Override
    public final Object getPageData(Object fromPageId, View fromPage, Object toPageId) {
        // Without a source page the superclass decides.
        if (fromPageId == null) {
            return super.getPageData(fromPageId, fromPage, toPageId);
        }
        if (((String) toPageId).equals("scan_result")) {
            return new ScanParams(false);
        }
        if (((String) toPageId).equals("wallet")) {
            return ((QrViewer) getActivity()).getModel().getWallet();
        }
        if (((String) toPageId).equals("camera")) {
            // The camera page needs no data.
            return null;
        }
        if (((String) toPageId).equals("configuration")) {
            // This camConfig object is not what createPage passes to ConfigurationPage, which uses
            // the binding root path.
            return ((QrViewer) getActivity()).getModel().getCamConfig();
        }
        return super.getPageData(fromPageId, fromPage, toPageId);
    }

    /**
     * Releasing only tears down the page's ads, and every page view must be a Page or the cast
     * throws.
     */
    @Override
    protected final void releasePage(View sourcePage) {
        ((Page) sourcePage).destroyAds();
    }

    @Override
    public final void setPageIds(Collection pageKeys) {
        // The superclass adds its ids first, so the collection must accept adds.
        super.setPageIds(pageKeys);
        pageKeys.add("camera");
        pageKeys.add("wallet");
        pageKeys.add("ticket");
        pageKeys.add("scan_result");
        pageKeys.add("configuration");
    }

    @Override
    protected final boolean hasLink(String fromPageId, String toPageId) {
        // The nested checks never return true for "ticket", so hasLink never allows it as a
        // target. Example: "camera" to "configuration" is false, and "wallet" to "configuration"
        // is true.
        if (fromPageId == null) {
            // With no current page every page but "ticket" can be reached.
            return !toPageId.equals("ticket");
        }
        if (fromPageId.equals("camera")) {
            return toPageId.equals("wallet");
        }
        if (fromPageId.equals("wallet")) {
            return toPageId.equals("camera") || toPageId.equals("configuration");
        }
        if (fromPageId.equals("ticket")) {
            return toPageId.equals("wallet");
        }
        if (fromPageId.equals("configuration")) {
            return toPageId.equals("camera") || toPageId.equals("wallet");
        }
        // From any other page, every other page but "ticket" can be reached.
        return !fromPageId.equals(toPageId) && !toPageId.equals("ticket");
    }
}
