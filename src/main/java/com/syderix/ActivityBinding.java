/*
 * Shows the given error message in an info dialog as soon as it is built, handing the dialog an
 * ActivityFinisher made from this presenter; finishActivity finishes the host's activity.
 */
package com.syderix;

import com.pp040773.androidapps.lib.AbsActivity;

public final class ActivityBinding extends ActivityPresenterBase<AbsActivity<ScreenState>, ScreenState> {

    public ActivityBinding(
        AbsActivity activity,
        String errorMessage)
    {
        super(activity);

        activity.showInfoDialog(
            errorMessage,
            new ActivityFinisher(this));
    }

    @Override
    public final void init() {
        // No op
    }

    @Override
    public final void finishActivity() {
        getHost().getActivity().finish();
    }
}
