// Stand-in: replaces the outside upgrade service, which asks an app store whether a newer version
// of the app is out. This one has no store to ask and reports that no upgrade is available.
package com.funshion.video.mobile.upgrade;

import android.util.Log;

public class FSUpgrade {

    public static void upgrade() {
        Log.d("FSUpgrade", "no upgrade available");
    }
}
