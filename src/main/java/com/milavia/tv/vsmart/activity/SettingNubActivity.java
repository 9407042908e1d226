/*
 * Shows a radio group and checks the button matching AutoDownloadCtl's current limit. Each new
 * choice is stored as a string preference and posted on EventBus as a DownloadNumMeanwhileUpdate,
 * so listeners learn of it without a restart.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks how many videos download at once on Wi-Fi; 0 turns auto download off.
 */
public class SettingNubActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * NUMS and IDS are parallel: the button IDS[i] stands for the count NUMS[i]; for example,
     * R.id.setting_nub_3 stands for 3.
     */
    private static final int[] NUMS = {0, 1, 3, 5};
    private static final int[] IDS = {R.id.setting_nub_0, R.id.setting_nub_1, R.id.setting_nub_3, R.id.setting_nub_5};

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, SettingNubActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_nub);
        RadioGroup group = (RadioGroup) findViewById(R.id.setting_nub_group);
        int current = AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE();
        for (int i = 0; i < NUMS.length; i++) {
            // If the current value is not in NUMS, every button stays unchecked.
            if (NUMS[i] == current) {
                group.check(IDS[i]);
            }
        }
        // The listener is attached after the initial check, so restoring the current value doesn't
        // store or post it again.
        group.setOnCheckedChangeListener(this);
        findViewById(R.id.setting_nub_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == checkedId) {
                // The count is stored as a string, for example "3" for the third button.
                FSPreference.instance().putString(FSPreference.PrefID.PREF_NUM_OF_DOWNLOAD_MEANWHILE, String.valueOf(NUMS[i]));
                EventBus.getDefault().post(new AutoDownloadCtl.DownloadNumMeanwhileUpdate(NUMS[i]));
            }
        }
    }
}
