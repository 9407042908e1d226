/*
 * Prepares share content for a video: it picks an image URL, builds a ShareParam from the title
 * and share URL, and hands it to FSShare while a bitmap for it loads.
 */
package com.milavia.tv.fsplayview.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.R;
import com.funshion.share.DataUtil;
import com.funshion.share.FSShare;
import com.funshion.share.ShareParam;

public class ShareDataBuildHelper {

	private static ShareDataBuildHelper mInstance = null;

	private Context mContext;

	/**
	 * Lazy singleton without synchronization. Only the context from the first call is kept, and
	 * contexts passed later are ignored.
	 */
	public static ShareDataBuildHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ShareDataBuildHelper(context);
		}
		return mInstance;
	}

	public ShareDataBuildHelper(Context context) {
		mContext = context;
	}


	public void initShareVideo(VMISVideoInfo info) {
		if (info != null) {
			String shareImgUrl = "";
			String description = "";
			String title = info.getTitle();
			String shareUrl = DataUtil.getShareUrl(info);
			// The single still is preferred; when it is empty, the first entry of the stills list
			// is used. The description stays empty and fills two ShareParam arguments.
			shareImgUrl = info.getStill();
			if (TextUtils.isEmpty(shareImgUrl)
					&& info.getStills() != null
					&& info.getStills().size() > 0) {
				shareImgUrl = info.getStills().get(0);
			}
			loadShareBitmap(shareImgUrl);
			ShareParam param = new ShareParam(
					shareImgUrl, title, description, description, shareUrl);
			FSShare.getInstance().initShareData(param);
		}
	}

	
	private void loadShareBitmap(String url) {
		// The default logo is pushed first, so FSShare has a bitmap when the URL is empty or the
		// download never finishes. Glide later replaces it asynchronously with a 300x300 result.
		updateDefaultShareBitmap();
		if (!TextUtils.isEmpty(url)) {
			try {
				Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>(300, 300) {
					@Override
					public void onResourceReady(Bitmap resource,
							GlideAnimation glideAnimation) {
						FSShare.getInstance().updateBitmap(resource);
					}
				});
			} catch (Exception e) {
				updateDefaultShareBitmap();
			}
		}
	}
	
	private void updateDefaultShareBitmap() {
		Bitmap defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.default_logo);
		FSShare.getInstance().updateBitmap(defaultBitmap);
	}
}
