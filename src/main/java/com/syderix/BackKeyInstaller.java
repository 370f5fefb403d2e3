package com.syderix;

import android.view.KeyEvent;

import java.util.Map;

/**
 * Hooks the BACK key of the navigator's activity: it goes back in the navigator's history, and
 * with no history left it finishes the activity.
 */
final class BackKeyInstaller implements Runnable {
    private PageNavigator navigator;
    private Map<Integer, Runnable> keyHandler;

    BackKeyInstaller(PageNavigator navigator, Map<Integer, Runnable> keyHandler) {
        this.navigator = navigator;
        this.keyHandler = keyHandler;
    }

    @Override
    public void run() {
        keyHandler.put(KeyEvent.KEYCODE_BACK, new Runnable() {
            @Override
            public void run() {
                if (navigator.history.isEmpty()) {
                    navigator.getActivity().finish();
                } else {
                    navigator.goBack();
                }
            }
        });
    }
}
