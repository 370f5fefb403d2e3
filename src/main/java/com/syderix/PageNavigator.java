/*
 * Keeps one page at a time as the activity's content, plus a stack of archived pages, each an id
 * and a model, for going back. show releases the current page and archives it, then creates,
 * rebuilds and styles the new view and sets it as content. goBack pops the stack and recreates the
 * page through createPage, and clear releases the page and drops the history. createView,
 * getPageData and canNavigate throw unless overridden.
 */
package com.syderix;

import android.view.View;
import android.view.ViewGroup;

import com.pp040773.androidapps.lib.AbsActivity;
import com.pp040773.androidapps.lib.gui.widget.Component;

import java.util.Collection;
import java.util.Stack;

public abstract class PageNavigator<ACTIVITY extends AbsActivity, PAGE_ID, PAGE extends View, ARCHIVED extends ArchivedPage<PAGE_ID, Object>> {
    private PAGE currentPage;
    private PAGE_ID currentPageId;
    private Object currentModel;
    /**
     * Pages left by show, newest on top; goBack pops from here.
     */
    Stack<ARCHIVED> history = new Stack<>();
    private ACTIVITY activity;

    protected abstract PAGE createPage(ARCHIVED archivedPage);

    protected PAGE createView(PAGE_ID pageId, Object model) {
        throw new RuntimeException("No such page.page=" + currentPageId);
    }

    public final ACTIVITY getActivity() {
        return activity;
    }

    /**
     * navigateTo calls this with the current id and page and the target id, and shows the target
     * with the result.
     */
    public Object getPageData(PAGE_ID id, PAGE page, PAGE_ID newPageId) {
        throw new ProviderException("Don't know how to get model for page '" + id + "' for page '" + newPageId + "'");
    }

    protected PageNavigator(ACTIVITY activity) {
        this.activity = activity;
    }

    protected abstract void releasePage(PAGE view);

    public abstract void setPageIds(Collection<PAGE_ID> collection);

    public final boolean canNavigateTo(PAGE_ID pageId) {
        return canNavigate(currentPageId, pageId);
    }

    /**
     * Hands a BackKeyInstaller, made from this navigator and the activity's key handler, to the
     * activity's postToGui.
     */
    public final void postBackKeyHandler() {
        activity.postToGui(new BackKeyInstaller(this, activity.getKeyHandler()));
    }

    public final void navigateTo(PAGE_ID pageId) {
        show(pageId, getPageData(currentPageId, currentPage, pageId));
    }

    protected boolean canNavigate(PAGE_ID pageId, PAGE_ID pageId2) {
        // By default this always throws, so canNavigateTo needs an override.
        throw new ProviderException("" + pageId + "->" + pageId2);
    }

    public final void goBack() {
        if (history.isEmpty()) {
            throw new RuntimeException("No history");
        }

        ARCHIVED archived = history.pop();
        // The page on screen is released before the archived one is recreated.
        releasePage(currentPage);
        // Archives of a ModalPage type come back without rebuild, restyle or reset; a page that is
        // not a Component gets none of these either.
        boolean rebuild = !ModalPage.class.isAssignableFrom(archived.getClass());
        currentPage = createPage(archived);
        currentPageId = archived.pageId;
        currentModel = archived.data;
        if (currentPage == null) {
            throw new RuntimeException();
        } else if (currentPageId == null) {
            throw new RuntimeException();
        } else {
            if (rebuild) {
                if (currentPage instanceof Component) {
                    ((Component) currentPage).rebuild();
                    ViewStyler.apply(activity.getResourceHelper(), (ViewGroup) currentPage, activity.getConfig());
                    ((Component) currentPage).reset();
                }
            }

            activity.setContentView(currentPage);
        }
    }

    public final void show(PAGE_ID pageId, Object model) {
        if (pageId == null) {
            throw new RuntimeException();
        }
        // The first show has no page to release. The page left is archived, so goBack can build
        // it again from its id and model.
        if (currentPage != null) {
            releasePage(currentPage);
            // The archive is a plain ArchivedPage cast unchecked to ARCHIVED; goBack passes it to
            // createPage.
            history.push((ARCHIVED) new ArchivedPage<PAGE_ID, Object>(currentPageId, currentModel));
        }

        // The id is set before createView runs, so the default error message names the new page.
        currentPageId = pageId;
        currentModel = model;
        currentPage = createView(pageId, model);
        if (currentPage instanceof Component) {
            ((Component) currentPage).rebuild();
        }
        // The page is cast to ViewGroup for styling, so a page that is not a ViewGroup throws
        // ClassCastException here.
        ViewStyler.apply(activity.getResourceHelper(), (ViewGroup) currentPage, activity.getConfig());
        activity.setContentView(currentPage);
        if (currentPage instanceof Component) {
            ((Component) currentPage).reset();
        }
    }

    public final void clear() {
        // Does nothing when no page is shown; otherwise a BlankPage replaces the released page.
        if (currentPage != null) {
            releasePage(currentPage);
            history.clear();
            currentPage = null;
            currentPageId = null;
            activity.setContentView(new BlankPage(activity));
        }
    }
}
