// Stand-in for the outside share kit (com.funshion.share), which cannot be had: the sizes of the
// share page inside the full-screen player.
package com.funshion.share;

public class FSShareDimens {
    /** Pixels per unit of an 800-wide landscape screen; the page in the player scales by it. */
    private static float sHorizontalRatio = 1f;

    public static void initHorizontalScreenSize(int fullScreenWidth, int innerWidth, float ratio) {
        sHorizontalRatio = ratio;
    }

    public static float getHorizontalRatio() {
        return sHorizontalRatio;
    }
}
