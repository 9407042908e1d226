package com.milavia.tv.fsplayview.business;

import android.app.Activity;

import com.milavia.tv.fsplayview.tools.NPlayerConstant;

/**
 * Gives the business of a player kind; "media_player" is the only kind.
 */
public class BusinessFactory {

	public static PlayBusiness create(Activity activity, String type) {
		if (NPlayerConstant.MEDIA_PLAY_PLAYER.equals(type)) {
			return new MediaPlayBusiness(activity);
		}
		return null;
	}
}
