package com.milavia.tv.vsmart.flyingview;

/**
 * One sideways drag of the floating player: where the finger went down, how far it has gone (kept
 * within the drag range of the resting x) and whether that passed a third of the player's width.
 */
public class SimpleDragHelper {
    final int mInitialPosx;
    private final int mDragRange;
    private float mStartX;
    private float mDragged;

    SimpleDragHelper(int initialPosx, int dragRange) {
        mInitialPosx = initialPosx;
        mDragRange = dragRange;
    }

    void start(float x) {
        mStartX = x;
        mDragged = 0;
    }

    /**
     * Returns the player's x for a finger at x.
     */
    float dragTo(float x) {
        mDragged = Math.max(-mDragRange, Math.min(mDragRange, x - mStartX));
        return mInitialPosx + mDragged;
    }

    boolean passedThreshold(int width) {
        return Math.abs(mDragged) > width / 3f;
    }
}
