package android.os;

/**
 * JVM-side shim, never packaged: RxJava 1.x looks android.os.Build$VERSION up through the system
 * class loader, where the unpatched android-all class fails its static init. Surefire puts this
 * class ahead of android-all; inside Robolectric's sandbox the real Build is used.
 */
public class Build {
    public static class VERSION {
        public static final int SDK_INT = 0;
    }
}
