/*
 * Gives a view pager one CommonFragment per channel, with page titles taken from the channel
 * names. reload swaps in a new channel list only when isReloadChannels finds a difference.
 * getItemPosition always reports POSITION_NONE, so each notifyDataSetChanged makes the pager
 * rebuild every page through getItem.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeEntity;
import com.milavia.tv.vsmart.fragment.CommonFragment;

import java.util.List;
import java.util.Locale;

public class MainTabFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Null until the three-argument constructor or reload sets it; getCount treats null as zero
     * pages.
     */
    private List<VMISThemeEntity> mChannels;
    private Context mContext;
    private CommonFragment.PageType mPageType = CommonFragment.PageType.VIDEO_LIST;

    public MainTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public MainTabFragmentAdapter(FragmentManager fm, List<VMISThemeEntity> channels, Context ctx) {
        this(fm);
        mContext = ctx;
        mChannels = channels;
    }

    public void reload(List<VMISThemeEntity> channels) {
        if(isReloadChannels(channels)) {
            mChannels = channels;
            notifyDataSetChanged();
        }
    }

    /**
     * An empty new list or an empty current list always counts as a change, and the same list
     * object never does. Otherwise sizes are compared first, then elements with equals. Example:
     * [A, B] against [A, C] differs at index 1, so it returns true.
     */
    private boolean isReloadChannels(List<VMISThemeEntity> channels) {
        if(Utils.isEmptyArray(channels)) {
            return true;
        }
        if(Utils.isEmptyArray(mChannels)) {
            return true;
        }
        if(mChannels == channels) {
            return false;
        }
        if(mChannels.size() != channels.size()) {
            return true;
        }
        for(int i = 0; i < mChannels.size(); i++) {
            if(!mChannels.get(i).equals(channels.get(i))) {
                return true;
            }
        }
        return false;
    }

    public List<VMISThemeEntity> getChannels() {
        return mChannels;
    }

    public VMISThemeEntity getChannel(int position) {
        return mChannels.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        VMISThemeEntity entity = getChannel(position);
        Bundle b = new Bundle();
        //VMIS Theme channel id
        b.putString("channel_id", entity.getId());
        b.putString("channel_name", entity.getName());
        // The channel id and name go into the arguments Bundle, which is also set again on the
        // returned fragment.
        Fragment fragment = CommonFragment.newInstance(CommonFragment.PageType.VIDEO_LIST, b);
        if (fragment != null) {
            fragment.setArguments(b);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any failure reading the channel, such as a bad index or a null name, leaves the title
        // empty. Names are upper-cased with the default locale.
        String title = "";
        try {
            title = getChannel(position).getName().toUpperCase(Locale.getDefault());
        } catch (Exception e) {

        }
        return title;
    }

    @Override
    public int getCount() {
        return (mChannels == null) ? 0 : mChannels.size();
    }

    public void setCount(int count) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
