/*
 * Page navigator that adds a "page.denied" page, built as an ActivityBinding from a String
 * parameter, and blocks every navigation into or out of it. Other page ids go to the inherited
 * view creation, and every other transition is decided by the subclass's hasLink.
 */
package com.syderix;

import android.view.View;

import com.pp040773.androidapps.lib.AbsActivity;

import java.util.Collection;

/**
 * Adds the "page.denied" page to the pages of a {@link PageNavigator}.
 *
 * @param <PAGE>
 */
public abstract class ScreenState<ACTIVITY extends AbsActivity, PAGE extends View, ARCHIVED extends ArchivedPage<String, Object>>
    extends PageNavigator {

    /**
     * @param activity
     */
    protected ScreenState(final AbsActivity activity) {
        super(activity);
    }

    /**
     * @see #createPage(String, Object)
     */
    @Override
    protected View createView(final Object page, final Object params) {
        return this.createPage((String) page, params);
    }

    /**
     * @param pageId
     * @param params
     * @return
     */
    @SuppressWarnings("unchecked")
    protected PAGE createPage(
            final String pageId,
            final Object params) {
        PAGE p;
        // A denied page needs a String as params, or the cast fails.
        if (pageId.equals("page.denied")) {
            p = (PAGE) new ActivityBinding(this.getActivity(), (String) params);
        } else {
            p = (PAGE) super.createView(pageId, params);
        }
        return p;
    }

    @Override
    public void setPageIds(final Collection pageIds) {
        // The caller's collection is changed in place, so it must accept additions.
        pageIds.add("page.denied");
    }

    /**
     * Never true when either page is "page.denied"; otherwise delegates to
     * {@link #hasLink(String, String)}.
     */
    @Override
    protected final boolean canNavigate(
            final Object aPage,
            final Object bPage) {
        final String aState = (String) aPage;
        final String bState = (String) bPage;
        boolean result;
        // bPage must be non-null because equals is called on it directly, while aPage may be null
        // and then reaches hasLink.
        if (bState.equals("page.denied")) {
            result = false;
        } else if (aState != null && aState.equals("page.denied")) {
            result = false;
        } else {
            result = this.hasLink(aState,
                bState);
        }
        return result;
    }

    protected abstract boolean hasLink(String aState,
            String bState);

}
