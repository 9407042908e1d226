/*
 * The constructor reads the stroke width, text size and both colours from resources once.
 * setPercent stores the value and calls invalidate, so onDraw repaints the full track, the
 * progress arc and the label from it.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.milavia.tv.vsmart.R;

/**
 * Download progress ring with the percentage in its middle.
 */
public class DownloadingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mTrackColor;
    private final int mProgressColor;
    private int mPercent;

    public DownloadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.downloading_stroke));
        mPaint.setTextSize(getResources().getDimension(R.dimen.downloading_text));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mTrackColor = getResources().getColor(R.color.downloading_track);
        mProgressColor = getResources().getColor(R.color.downloading_progress);
    }

    public void setPercent(int percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        // Insetting the oval by half the stroke keeps the stroke, which is drawn centred on the
        // path, inside the view bounds.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mTrackColor);
        canvas.drawOval(mRect, mPaint);
        mPaint.setColor(mProgressColor);
        // The arc starts at -90 degrees (twelve o'clock) and a positive sweep runs clockwise, so
        // 25 percent gives 25 * 360 / 100 = 90 degrees.
        canvas.drawArc(mRect, -90, mPercent * 360f / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Subtracting the mean of descent and ascent (ascent is negative) centres the glyphs
        // vertically on the middle instead of putting the baseline there.
        canvas.drawText(mPercent + "%", getWidth() / 2f,
                getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
