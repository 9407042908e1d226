// Stand-in for the outside share kit (com.funshion.share), which cannot be had. It keeps the share
// data and hands a chosen platform's share to Android's ACTION_SEND.
package com.funshion.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.funshion.share.ui.FSShareView;

public class FSShare {
    private static FSShare sInstance;

    private Context mContext;
    private ShareParam mParam;

    public static synchronized FSShare getInstance() {
        if (sInstance == null) {
            sInstance = new FSShare();
        }
        return sInstance;
    }

    public void init(Context context, ShareConstants.ShareAppType appType) {
        mContext = context;
    }

    public void initShareData(ShareParam param) {
        mParam = param;
    }

    /** The share's picture: not kept, the ACTION_SEND share carries text only. */
    public void updateBitmap(Bitmap bitmap) {
    }

    /** The page takes its place from its own constructor: nothing to keep here. */
    public void setShareViewPlace(FSShareView.ShareViewPlaceType place) {
    }

    /**
     * Sends the title and URL of the share data to the apps that take ACTION_SEND; the chooser
     * is titled with the platform's name (a string resource id).
     */
    public void share(int platformNameId) {
        if (mParam == null || mContext == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mParam.title);
        send.putExtra(Intent.EXTRA_TEXT, mParam.title + " " + mParam.url);
        Intent chooser = Intent.createChooser(send, mContext.getString(platformNameId));
        if (!(mContext instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(chooser);
    }

    /**
     * Ends the current share; the kit shares again once it is given new share data.
     */
    public void destroy() {
        mParam = null;
    }
}
