/*
 * Runnable that, when run, calls finish() on the Android activity reached through the bound host.
 */
package com.syderix;

final class ActivityFinisher implements Runnable
{

    private ActivityBinding activity;

    ActivityFinisher(ActivityBinding activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        this.activity.getHost().getActivity().finish();
    }
}
