/*
 * Feeds a RecyclerView from a list of video entries, framed by a settable number of header and
 * footer slots. getItemViewType maps each position to a view type, using the header and footer
 * ranges or the entry's template string. onCreateViewHolder builds the matching widget, and
 * onBindViewHolder fills it from the entry at the position minus the header count. Each bound
 * content row also runs a slide-in padding animation, tracked by a high-water mark that onDelete
 * and setLastAnimatedPosition adjust. On the video list page, bound video and topic entries are
 * passed with the page's channel id to HotAppExposureUtil.
 */
package com.milavia.tv.vsmart.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.widget.DownLoadView;
import com.milavia.tv.vsmart.widget.FeatureView;
import com.milavia.tv.vsmart.widget.FunLoadHint;
import com.milavia.tv.vsmart.widget.FunPtrHeader;
import com.milavia.tv.vsmart.widget.LastWatchView;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.TextLinkView;

import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private static final String TAG = CommonAdapter.class.getSimpleName();
    /**
     * View type codes returned by getItemViewType. The base RecyclerView.Adapter returns 0 by
     * default, so any entry without a matched template comes out as ITEM_TYPE_HEADER.
     */
    public final static int ITEM_TYPE_HEADER = 0;
    public final static int ITEM_TYPE_VIDEO = 1;
    public final static int ITEM_TYPE_TOPIC = 2;
    public final static int ITEM_TYPE_DOWNLOAD = 3;
    public final static int ITEM_TYPE_LAST_WATCH = 4;
    public final static int ITEM_TYPE_TEXT_LINK = 5;
    public final static int ITEM_TYPE_FOOTER = 6;
    public final static int ITEM_TYPE_LOADING_MORE = 7;
    public final static int ITEM_TYPE_UPDATE = 8;
    public final static int ITEM_TYPE_NO_DATA = 9;
    /**
     * Extra slots before and after the entries. getItemCount adds both, and every index into mList
     * subtracts mHeaderCount.
     */
    private int mHeaderCount = 0;
    private int mFooterCount = 0;
    private final Context mContext;
    private final List<VMISVideoInfo> mList;
    private final LayoutInflater mInflater;
    private final CommonFragment.PageType mPageType;
    private final IClickListener mOnClickListener;
    private final CommonFragment mFragment;
    /**
     * Highest position that has already run the slide-in animation. It starts at -1, so position 0
     * animates first.
     */
    private int lastPosition = -1;
    private boolean useAnimation = true;
    public CommonAdapter(final CommonFragment fragment,final Context context, CommonFragment.PageType pageType, final IClickListener onClickListener,
                        final List<VMISVideoInfo> list) {
        mContext = context;
        mFragment = fragment;
        mPageType = pageType;
        // The list is held by reference. Changes the caller makes later show up once the
        // RecyclerView is notified.
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        mOnClickListener = onClickListener;
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    /**
     * A new count shifts the adapter position of every entry, so rows bound earlier are stale
     * until the RecyclerView is notified.
     */
    public void setHeaderCount(int count) {
        mHeaderCount = count;
    }

    public int getFooterCount() {
        return mFooterCount;
    }

    public void setFooterCount(int count) {
        mFooterCount = count;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(final ViewGroup parent,
                                               final int viewType) {
        View view = null;
        // Header and footer share one inflated layout. Each content type gets its own widget,
        // built in code with the fragment and click listener where it takes them.
        switch (viewType) {
            case ITEM_TYPE_HEADER:
            case ITEM_TYPE_FOOTER:
                view = mInflater.inflate(R.layout.recycler_header_view, parent, false);
                break;
            case ITEM_TYPE_VIDEO:
                view = new RadioView(mFragment,mContext, mOnClickListener);
                break;
            case ITEM_TYPE_TOPIC:
                view = new FeatureView(mFragment,mContext, mOnClickListener);
                break;
            case ITEM_TYPE_DOWNLOAD:
                view = new DownLoadView(mFragment,mContext,mOnClickListener);
                break;
            case ITEM_TYPE_LAST_WATCH:
                view = new LastWatchView(mContext,mOnClickListener);
                break;
            case ITEM_TYPE_TEXT_LINK:
                view = new TextLinkView(mContext,mOnClickListener);
                break;
            case ITEM_TYPE_LOADING_MORE:
                view = new FunPtrHeader(mContext);
                // The widget is created in code with no parent, so it needs explicit layout
                // params: full width and content height.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            // Update and no-data hints use the same widget; onBindViewHolder tells them apart.
            case ITEM_TYPE_UPDATE:
            case ITEM_TYPE_NO_DATA:
                view = new FunLoadHint(mContext);

                break;
        }
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        // Header and footer slots have no entry, so nothing is bound or animated for them.
        // Example: with 1 header and 5 entries, position 0 and positions 6 and up return here.
        if (position < mHeaderCount || position >= mList.size() + mHeaderCount) {
            return;
        }
        // The bound position counts headers first, so the header count is subtracted. Example:
        // with 1 header, position 3 maps to entry 2.
        final VMISVideoInfo item = mList.get(position - mHeaderCount);
        // Runs before the type switch, so every content row, hint rows included, slides in on
        // first appearance.
        setAnimation(holder.itemView, position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_TYPE_VIDEO:
                final RadioView radioView = (RadioView) holder.itemView;
                radioView.setRadioData(item);
                radioView.setTag(item);
                // The exposure call runs on every bind, including a rebind after scrolling back,
                // and only on the video list page.
                if(mFragment.getPageType() == CommonFragment.PageType.VIDEO_LIST){
                    HotAppExposureUtil.getInstance().addNew(mFragment.getPageChannelId(),item.getVideo_id());
                }
                break;
            case ITEM_TYPE_TOPIC:
                final FeatureView featureView = (FeatureView) holder.itemView;
                featureView.setFeatureData(item);
                if(mFragment.getPageType() == CommonFragment.PageType.VIDEO_LIST){
                    HotAppExposureUtil.getInstance().addNewTopic(mFragment.getPageChannelId(),item.getTopic_id());
                }
                break;
            case ITEM_TYPE_DOWNLOAD:
                final DownLoadView downLoadView = (DownLoadView) holder.itemView;
                // Download rows require the entry to be a VMISVideoPregressInfo. Any other entry
                // with the download template throws ClassCastException here.
                final VMISVideoPregressInfo pregressInfo = (VMISVideoPregressInfo)item;
                downLoadView.setDownloadData(pregressInfo);
                break;
            case ITEM_TYPE_LAST_WATCH:
               final LastWatchView lastWatchView = (LastWatchView) holder.itemView;
                lastWatchView.setData(item);
             break;
            case ITEM_TYPE_TEXT_LINK:
                final TextLinkView textLinkView = (TextLinkView) holder.itemView;
                textLinkView.setTopicData(item);
            break;
            case ITEM_TYPE_LOADING_MORE:
                final FunPtrHeader loadMoreView = (FunPtrHeader) holder.itemView;
                // The loading row restarts its animation each time it is bound.
                loadMoreView.startAnimation();
                break;
            case ITEM_TYPE_UPDATE:
                final FunLoadHint loadHintView = (FunLoadHint) holder.itemView;
                // An empty title only logs an error, and the recycled hint keeps whatever text it
                // showed before.
                if (TextUtils.isEmpty(item.getTitle())) {
                    FSLogcat.e(TAG, "loadMoreView title is null");
                    return;
                }
                loadHintView.setText(item.getTitle());
                break;
            case ITEM_TYPE_NO_DATA:
                final FunLoadHint noDataView = (FunLoadHint) holder.itemView;
                // The no-data state is set before the title check, so it applies even when the
                // title is empty.
                noDataView.setNoData();
                if (TextUtils.isEmpty(item.getTitle())) {
                    FSLogcat.e(TAG, "loadMoreView title is null");
                    return;
                }
                noDataView.setText(item.getTitle());
                break;
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // With an empty list, position 0 gets the default type 0, which onCreateViewHolder treats
        // as a header.
        if (mList.size() == 0 && position == 0) {
            return super.getItemViewType(position);
        }

        // headers only count on the video list page
        if (position < mHeaderCount &&
                CommonFragment.PageType.VIDEO_LIST.equals(mPageType)){
            return ITEM_TYPE_HEADER;
        }  else if (position >= mList.size() + mHeaderCount) {
            return ITEM_TYPE_FOOTER;
        }

        // A null entry or a blank template skips the switch and falls to the default type 0.
        final VMISVideoInfo item = mList.get(position - mHeaderCount);
        if (item != null && !TextUtils.isEmpty(item.getTemplate())) {
            // The template string is turned into a Template constant. VIDEO and MEDIA share the
            // same row widget.
            switch (VMISVideoInfo.Template.getTemplate(item.getTemplate())) {
                case VIDEO:
                case MEDIA:
                    return ITEM_TYPE_VIDEO;
                case TOPIC:
                    return ITEM_TYPE_TOPIC;
                case WATCH_POINT:
                    return ITEM_TYPE_LAST_WATCH;
                case DOWNLOAD:
                    return ITEM_TYPE_DOWNLOAD;
                case TEXTLINK:
                    return ITEM_TYPE_TEXT_LINK;
                case LOADING_MORE:
                    return ITEM_TYPE_LOADING_MORE;
                case UPDATE:
                    return ITEM_TYPE_UPDATE;
                case NO_MORE_DATA:
                    return ITEM_TYPE_NO_DATA;
                default:
                    return super.getItemViewType(position);
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Only positions beyond the high-water mark animate, so scrolling back to rows already shown
     * does not replay the effect.
     */
    private void setAnimation(final View viewToAnimate, final int position) {
        if (position > lastPosition) {
            lastPosition = position;
            // Top padding runs from 100 pixels down to 0 over 1000 ms with ease-in-out, so the
            // content slides up into place. At the midpoint the curve gives 50 pixels.
            ValueAnimator animator = ValueAnimator.ofInt(100, 0).setDuration(1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int padding = (Integer) animation.getAnimatedValue();
                    viewToAnimate.setPadding(0, padding, 0, 0);
                }
            });
            animator.start();
        }
    }


    @Override
    public void onViewDetachedFromWindow(CommonViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cancels any view Animation still attached to the row when the row leaves the window.
        if (holder.itemView.getAnimation() != null) {
            holder.itemView.getAnimation().cancel();
        }
    }

    /**
     * After a removal the rows shift down by one, so the mark drops by one, clamped at 0. Example:
     * 7 becomes 6, and -1 becomes 0, so position 0 then no longer animates.
     */
    public void onDelete(final int position) {
        lastPosition = lastPosition - 1;
        if (lastPosition <= 0) {
            lastPosition = 0;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 entries, 1 header and 1 footer give 7 rows; a null list gives 0.
        return (mList==null)?0:(mList.size() + mHeaderCount + mFooterCount);
    }

    /**
     * Sets the animation high-water mark: only positions greater than pos will animate.
     */
    public void setLastAnimatedPosition(int pos){
        lastPosition = pos;
    }
}
