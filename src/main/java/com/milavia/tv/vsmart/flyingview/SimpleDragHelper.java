package com.milavia.tv.vsmart.flyingview;

/**
 * Drag helper slot of FlyingViewSlideToDismiss; the container's hooks are empty, so it holds no
 * behaviour yet.
 */
public class SimpleDragHelper {
}
