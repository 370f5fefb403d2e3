package com.syderix;

import com.pp040773.androidapps.lib.gui.widget.Component;

/**
 * Adds no members to Component. PAGEIMPL is not used in its body.
 */
public interface Page<PAGEIMPL> extends Component {

    /**
     * Releases what the page holds (its ads, listeners, bitmaps) when it is left.
     */
    void destroyAds();
}
