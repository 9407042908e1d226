// Stand-in for the outside share kit (com.funshion.share), which cannot be had: where a share page
// is shown.
package com.funshion.share.ui;

public class FSShareView {

    public enum ShareViewPlaceType {
        /** inside the full-screen player */
        PLAYER_INNER,
        /** over a list page */
        MEDIA_INNER
    }
}
