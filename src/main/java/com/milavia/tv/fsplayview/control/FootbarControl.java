/*
 * Footer control with two layouts: a small-screen bar (seekbar, times, expand button) and a
 * full-screen bar that adds play/pause and a definition picker. Playback time arrives through
 * updateTime. User actions leave through ControlCallBack as numbered codes: 1 seek percent, 2 play
 * state, 5 full screen, 29/30 drag start/end, 38 chosen resolution, 41 right-bar visibility.
 * createPopupWindow must run before the definition button is used, because it builds the list and
 * the popup. setScreenMode picks which layout shows and closes the popup outside full mode.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;
import com.milavia.tv.fsplayview.adapter.DefinitionAdapter;
import com.milavia.tv.fsplayview.tools.CommonUtils;

import java.util.List;

public class FootbarControl extends BaseViewControl implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener{
	private static final String TAG = "FootbarControl";

	private Context mContext;

	/*play process and seekbar*/
	private SeekBar mSmallPageSeekbar;
	private TextView mSmallPagePlayedTime;
	private TextView mSmallPageDuration;
	private ImageView mSmallPageExpandBtn;
	
	/*full page*/
	private SeekBar mFullPageSeekbar;
	private ImageView mFullPagePlayBtn;
	private TextView mFullPagePlayTime;
	private TextView mFullPageDefinition;
	private TextView mFullPageDuration;

	/*full screen layout*/
	private View mFullPageFootView;
	
	/*small screen layout*/
	private View mSmallPageFootView;

	/*definitions popup window*/
	private ListView mDefinitionListView;
	private PopupWindow mDefinitionWindow;

	/**
	 * Drives the play/pause icon; set by player events, button clicks and every updateTime.
	 */
	private boolean mIsPlaying = false;

	/**
	 * True when only one resolution exists; clicks on the definition button are then ignored.
	 */
	private boolean mIsSingleDefinition = false;

	public FootbarControl(Context ctx, BasePlayView.ControlCallBack cb) {
		mContext = ctx;
		mControlCallBack = cb;
	}
	@Override
	public void initView(LayoutInflater inflater, RelativeLayout rootView) {
		FSLogcat.d(TAG, "initView");
		
		// Inflating with a non-null root attaches the layout and returns rootView, so the lookups
		// below search the whole root.
		View root = inflater.inflate(R.layout.common_footbar_control_layout, rootView);
		mView = root.findViewById(R.id.play_foot_bar_view);

		mSmallPageFootView = root.findViewById(R.id.small_page_foot_layout);
		mSmallPagePlayedTime = (TextView) root.findViewById(R.id.small_page_play_time);
		mSmallPageSeekbar = (SeekBar) root.findViewById(R.id.small_page_play_progress_bar);
		// Both seekbars use a 0–100 scale, so progress is a percent and seekTo forwards that
		// percent.
		mSmallPageSeekbar.setMax(100);
		mSmallPageSeekbar.setOnSeekBarChangeListener(this);
		mSmallPageDuration = (TextView) root.findViewById(R.id.small_page_play_duration);
		mSmallPageExpandBtn = (ImageView) root.findViewById(R.id.small_page_expand_btn);
		mSmallPageExpandBtn.setOnClickListener(this);
		
		mFullPageFootView = root.findViewById(R.id.full_page_foot_layout);
		mFullPagePlayBtn = (ImageView) root.findViewById(R.id.full_page_pause_btn);
		mFullPagePlayBtn.setOnClickListener(this);
		mFullPagePlayTime = (TextView) root.findViewById(R.id.full_page_played_time);
		mFullPageSeekbar = (SeekBar) root.findViewById(R.id.full_page_progress);
		mFullPageSeekbar.setMax(100);
		mFullPageSeekbar.setOnSeekBarChangeListener(this);
		mFullPageDuration = (TextView)root.findViewById(R.id.player_fs_duration_time);
		mFullPageDefinition = (TextView) root.findViewById(R.id.player_fs_definition_btn);
		mFullPageDefinition.setOnClickListener(this);
	}
	
	/**
	 * Clears progress and played time only; duration texts keep their values.
	 */
	public void reset() {
		mSmallPageSeekbar.setProgress(0);
		mFullPageSeekbar.setProgress(0);
		mSmallPagePlayedTime.setText("00:00");
		mFullPagePlayTime.setText("00:00");
	}

	@Override
	public void onEventMonitor(EventType type) {
		if (type == EventType.EVENT_MEDIAPLAYER_ON_PAUSE) {
			mIsPlaying = false;
			updateResource();
		} 
		else if (type == EventType.EVENT_MEDIAPLAYER_PLAYING) {
			mIsPlaying = true;
			updateResource();
		}
	}

	private void showComponent(View view, boolean show) {
		if (show) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-enables the button and restores its normal style on every call. If createPopupWindow runs
	 * afterwards with a single resolution, it greys the button out again.
	 */
	public void showDefinition(boolean show) {
		FSLogcat.d(TAG, String.format("showDefinition,show:%s", show));
		showComponent(mFullPageDefinition, show);
		mFullPageDefinition.setEnabled(true);
		mFullPageDefinition.setTextColor(Color.WHITE);
		mFullPageDefinition.setBackgroundResource(R.drawable.definition_background_1);
	}	

	/**
	 * Also closes the definition popup; that dismissal fires onDismiss, which reports code 41 with
	 * true.
	 */
	@Override
	public void hide() {
		super.hide();
		closeDefinitionWindow();
	}

	@Override
	public void onClick(View v) {
		// Without a callback, every click is ignored, including the local play-state toggle.
		if (mControlCallBack == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.full_page_pause_btn) {
			// The state is flipped and the icon updated locally before the new state is reported
			// with code 2.
			mIsPlaying = !mIsPlaying;
			updateResource();
			mControlCallBack.callBack(2, mIsPlaying);
		} else if (id == R.id.player_fs_definition_btn) {
			// Applies the pressed style, then toggles the popup.
			if (!mIsSingleDefinition) {
				mFullPageDefinition.setBackgroundResource(R.drawable.definition_background_2);
				int color = mContext.getResources().getColor(R.color.seekbar_background_color);
				mFullPageDefinition.setTextColor(color);
				clickDefinitionPopupWindow();
			}
		} else if (id == R.id.small_page_expand_btn) {
			// 请求切换到全屏
			mControlCallBack.callBack(5, null);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mControlCallBack.callBack(29, null);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// onProgressChanged does nothing, so dragging does not seek; only the position at release
		// is sent, before code 30.
		final int progress = seekBar.getProgress();
		seekTo(progress);
		mControlCallBack.callBack(30, null);
	}

	public void updateTime(int time, int duration) {
		// Any time update marks the player as playing and refreshes the icon.
		mIsPlaying = true;
		// A zero duration is skipped to avoid dividing by zero. Example: time 45000 and duration
		// 180000 give 45000*100/180000 = 25. time*100 goes past the int range once time exceeds
		// 21474836.
		if (duration != 0) {
			mSmallPageSeekbar.setProgress(time * 100 / duration);
			mSmallPagePlayedTime.setText(CommonUtils.convertTime(time));
			mSmallPageDuration.setText(CommonUtils.convertTime(duration));
			mFullPageSeekbar.setProgress(time * 100 / duration);
			mFullPagePlayTime.setText(CommonUtils.convertTime(time));
			mFullPageDuration.setText(CommonUtils.convertTime(duration));
			updateResource();
		}
	}

	private void seekTo(int percent) {
		if (mControlCallBack != null) {
			mControlCallBack.callBack(1, percent);
		}
	}
	
	private void updateResource() {
		if (mIsPlaying) {
			mFullPagePlayBtn.setImageResource(R.drawable.icon_player_full_pause_btn);
		} else {
			mFullPagePlayBtn.setImageResource(R.drawable.icon_player_full_play_btn);
		}
	}

	public void createPopupWindow(List<FSResolution> resolutions, FSResolution curResolution) {
		// curResolution must be non-null; its name shows even when only one resolution exists.
		mFullPageDefinition.setText(curResolution.name);
		// One resolution gives a disabled grey button and no popup. Any other count rebuilds the
		// adapter and the popup.
		if (resolutions.size() == 1) {
			mIsSingleDefinition = true;
			mFullPageDefinition.setEnabled(false);
			mFullPageDefinition.setTextColor(Color.GRAY);
			mFullPageDefinition.setBackgroundResource(R.drawable.definition_background_3);
		} else {
			mIsSingleDefinition = false;
			DefinitionAdapter adapter = new DefinitionAdapter(mContext, resolutions);
			
			adapter.setSelected(curResolution);
			// The ListView is created once and reused; only its adapter is replaced on each call.
			if (mDefinitionListView == null) {
				mDefinitionListView = new ListView(mContext);
				mDefinitionListView.setVerticalScrollBarEnabled(false);
				mDefinitionListView.setDivider(null);
				mDefinitionListView.setOnItemClickListener(this);
			}
			mDefinitionListView.setAdapter(adapter);
			int width = mContext.getResources().getDimensionPixelSize(
					R.dimen.player_fs_definition_list_width);
			// Height is row height times row count; for example, 3 resolutions at 40px each give
			// 120px.
			int height = mContext.getResources().getDimensionPixelSize(
					R.dimen.player_fs_definition_list_height)
					* adapter.getCount();
			// A showing window is dismissed before it is replaced, because the new window wraps
			// the same ListView.
			if (mDefinitionWindow != null && mDefinitionWindow.isShowing()) {
				mDefinitionWindow.dismiss();
			}
			// Focusable and outside-touchable, so a tap outside dismisses it and triggers
			// onDismiss.
			mDefinitionWindow = new PopupWindow(mDefinitionListView, width, height);
			mDefinitionWindow.setFocusable(true);
			mDefinitionWindow.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.media_definition_background));
			mDefinitionWindow.setOutsideTouchable(true);
			mDefinitionWindow.setOnDismissListener(this);
		}
	}

	private void clickDefinitionPopupWindow() {
		// A second click while the list is open closes it and sends 41 with true. The dismissal
		// also runs onDismiss, which sends 41 with true again.
		if (mDefinitionWindow != null && mDefinitionWindow.isShowing()) {
			FSLogcat.d(TAG, "onClick() definition list is showing");
			mDefinitionWindow.dismiss();
			mFullPageDefinition.setBackgroundResource(R.drawable.definition_background_1);
			mFullPageDefinition.setTextColor(Color.WHITE);
			mControlCallBack.callBack(41, true);
		}
		else if(!mIsSingleDefinition) {
			int[] location = new int[2];
			mFullPageDefinition.getLocationOnScreen(location);
			int[] locBottomBar = new int[2];
			mView.getLocationOnScreen(locBottomBar);
			// x centers the list over the button: button x minus half the width difference. For
			// example, x 800, button width 100 and list width 160 give 770. y is the bar's top
			// minus the list height, so the list sits directly above the footer.
			int height = mContext
					.getResources().getDimensionPixelSize(
							R.dimen.player_fs_definition_list_height)
					* mDefinitionListView.getAdapter().getCount();
			// 列表与清晰度按钮水平居中，显示在底栏上方
			mDefinitionWindow.showAtLocation(
					mView,
					Gravity.NO_GRAVITY,
					location[0]
							- (mContext
									.getResources()
									.getDimensionPixelSize(
											R.dimen.player_fs_definition_list_width)
									- mFullPageDefinition
											.getWidth()) / 2,
					locBottomBar[1] - height);
			// Code 41 with false makes MediaPlayBusiness hide the right bar while the list is
			// open.
			mControlCallBack.callBack(41, false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FSResolution resolution = null;
		try {
			// A failed lookup or cast is logged, leaves resolution null and skips the update.
			resolution = (FSResolution)mDefinitionListView.getAdapter().getItem(position);
		}
		catch (Exception e) {
			FSLogcat.e(TAG,"onItemClick:"+e.getMessage());
		}

		if (resolution != null) {
			mFullPageDefinition.setText(resolution.name);
			mFullPageDefinition.setBackgroundResource(R.drawable.definition_background_1);
			mFullPageDefinition.setTextColor(Color.WHITE);
			closeDefinitionWindow();
			// The popup is closed before the chosen resolution is reported with code 38.
			mControlCallBack.callBack(38, resolution);
		}
	}

	private void closeDefinitionWindow() {
		if (mDefinitionWindow != null) {
			mDefinitionWindow.dismiss();
		}
	}

	/**
	 * Needs a prior createPopupWindow with more than one resolution; otherwise mDefinitionListView
	 * is null.
	 */
	public void notifyDefinitionWindowDataChange(FSResolution resolution) {
		((DefinitionAdapter)mDefinitionListView.getAdapter()).setSelected(resolution);
	}

	@Override
	public void onDismiss() {
		mFullPageDefinition.setBackgroundResource(R.drawable.definition_background_1);
		mFullPageDefinition.setTextColor(Color.WHITE);
		mControlCallBack.callBack(41, true);
	}
	
	private void showFullView() {
		mFullPageFootView.setVisibility(View.VISIBLE);
		mSmallPageFootView.setVisibility(View.GONE);
	}

	private void showSmallView() {
		mFullPageFootView.setVisibility(View.GONE);
		mSmallPageFootView.setVisibility(View.VISIBLE);
	}

	private void showLittleView() {
		mFullPageFootView.setVisibility(View.GONE);
		mSmallPageFootView.setVisibility(View.GONE);
	}

	@Override
	public void setScreenMode(ScreenMode mode) {
		// FULL shows the control and its full layout. SMALL hides the control as a whole (only
		// while openControler is true) but prepares the small layout. LITTLE hides both inner
		// layouts and leaves mView's own visibility as it was.
		switch (mode) {
		case FULL:
			show();
			showFullView();
			break;
		case SMALL:
			hide();
			showSmallView();
			closeDefinitionWindow();
			break;
		case LITTLE:	
			showLittleView();
			closeDefinitionWindow();
			break;
		}
		mScreenMode = mode;
	}
}
