/*
 * Drives the player's top bar, whose inflated layout holds full, small and little bars;
 * setScreenMode stores the mode, then shows one of the three and hides the other two. initView
 * must run before any other method, since it looks up every view, wires the back, more and close
 * buttons to onClick and starts the battery and clock tool. Clicks reach the control callback as
 * integer codes, while show and hide work on the inherited mView, mScreenMode and openControler.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;
import com.milavia.tv.fsplayview.tools.BatteryTimeTool;

public class TopbarControl extends BaseViewControl implements View.OnClickListener {
    private static final String TAG = "TopbarControl";
    private Context mContext;
    private TextView mTitle;
    private ImageView mBack;
    private ImageView mShowMore;
    private BatteryTimeTool mBatteryTimeTool;
    private View mFullView;
    
    private View mLittleView;
    private ImageView mLittleScreenCloseBtn;
    private View mSmallView;
    private TextView mSmallTitle;

    public TopbarControl(Context _context, BasePlayView.ControlCallBack _controlCallBack) {
        mContext = _context;
        mControlCallBack = _controlCallBack;
    }
    @Override
    public void initView(LayoutInflater _inflater, RelativeLayout parentLayout) {
        // With a non-null root, inflate attaches the layout and returns parentLayout itself, so
        // the lookups below search the whole parent.
        View _view = _inflater.inflate(R.layout.common_topbar_control_layout,parentLayout);
        mView = _view.findViewById(R.id.play_top_bar_view);
        mFullView = _view.findViewById(R.id.topbar_full_layout);

        mBack = (ImageView) _view.findViewById(R.id.fp_player_goback);
        mBack.setOnClickListener(this);
        
        mTitle = (TextView) _view.findViewById(R.id.fp_media_title);
        
        ImageView _battery = (ImageView) _view.findViewById(R.id.battery_icon);
        TextView _systemTime = (TextView) _view.findViewById(R.id.system_time);
        // The tool is built on the two views found just above before startBatteryTime starts it;
        // calling startBatteryTime before initView would hit a null tool.
        mBatteryTimeTool = new BatteryTimeTool(mContext, _battery, _systemTime);
        startBatteryTime(true);
        
        mShowMore = (ImageView) _view.findViewById(R.id.player_show_more);
        mShowMore.setOnClickListener(this);

        mLittleView=_view.findViewById(R.id.topbar_litte_layout);
        mLittleScreenCloseBtn= (ImageView) _view.findViewById(R.id.little_close_button);
        mLittleScreenCloseBtn.setOnClickListener(this);

        mSmallView=_view.findViewById(R.id.topbar_small_layout);
        mSmallTitle= (TextView) _view.findViewById(R.id.fp_small_media_title);

    }

    @Override
    public void onEventMonitor(EventType type) {

    }

    public void showTitle(boolean show) {
        showComponent(mTitle, show);
    }

    public void showShowMore(boolean show) {
        showComponent(mShowMore, show);
    }
    private void showFullView() {
        mSmallView.setVisibility(View.GONE);
        mFullView.setVisibility(View.VISIBLE);
        mLittleView.setVisibility(View.GONE);
    }
    private void showLittleView() {
        mSmallView.setVisibility(View.GONE);
        mFullView.setVisibility(View.GONE);
        mLittleView.setVisibility(View.VISIBLE);
        
    }

    private void showSmallView() {
        mSmallView.setVisibility(View.VISIBLE);
        mFullView.setVisibility(View.GONE);
        mLittleView.setVisibility(View.GONE);
    }
    
    @Override
    public void setScreenMode(ScreenMode mode) {
        // hide() and show() depend on this stored mode, so it is set before they run and stays in
        // step with the layout that is shown.
        mScreenMode = mode;
        switch (mode) {
            case FULL:
                // show() reads mScreenMode, already FULL here, so the full title takes focus.
                show();
                showFullView();
                break;
            // Unlike the other modes, SMALL calls hide() instead of show(), so the small title
            // takes focus only when show() is called later.
            case SMALL:
                hide();
                showSmallView();
                break;
                
            // show() requests no focus in LITTLE mode, and hide() leaves the bar as it is while
            // the mode stays LITTLE.
            case LITTLE:
                show();
                showLittleView();
                break;

            default:
                break;
        }

    }

    public void startBatteryTime(boolean start) {
        if(start){
            mBatteryTimeTool.start();
        }else {
            mBatteryTimeTool.stop();
        }
    }
    
    /**
     * Both titles get the text, so switching between the full and small bars shows the same name.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
        mSmallTitle.setText(title);
    }

    /**
     * GONE, unlike INVISIBLE, also drops the view's space in the layout.
     */
    private void showComponent(View _view, boolean _show) {
        if (_show) {
            _view.setVisibility(View.VISIBLE);
        } else {
            _view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // With no callback set, every click is dropped; each button sends its own code with null
        // data, and other ids send nothing.
        if(mControlCallBack != null) {
            
            int id=v.getId();
            if (id == R.id.fp_player_goback) {
                mControlCallBack.callBack(0, null);
            } else if (id == R.id.player_show_more) {
                mControlCallBack.callBack(34, null);
            }else if(id == R.id.little_close_button){
                mControlCallBack.callBack(39, null);
            }
        }
    }

    @Override
    public void show() {
        // Focus goes to the title of the bar the current mode shows; in LITTLE mode nothing is
        // asked for focus before the base show runs.
        if (mScreenMode==ScreenMode.FULL) {
            mTitle.requestFocus();
        }else if (mScreenMode==ScreenMode.SMALL) {
            mSmallTitle.requestFocus();
        }
        super.show();
    }

    @Override
    public void hide() {
        // hide acts only when openControler is set and the bar is not already GONE, and never in
        // LITTLE mode.
        if(openControler){
            if (mView.getVisibility() != View.GONE) {
                if (mScreenMode!=ScreenMode.LITTLE) {
                    mView.setVisibility(View.GONE);
                }
            }}
    }
}
