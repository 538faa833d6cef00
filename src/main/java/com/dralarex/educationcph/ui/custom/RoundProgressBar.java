/*
 * Reads colours, sizes, max and style once in the constructor. Each frame draws a background
 * circle, then an arc from the top for mProgress out of mMax, then the whole percent in the
 * centre. In FILL style the arc is a filled pie and no text is drawn. setProgress clamps the value
 * and schedules a redraw with postInvalidate, so it can be called off the main thread.
 */
package com.dralarex.educationcph.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dralarex.educationcph.R;

/**
 * A ring with an arc for the progress and the percent in the middle.
 */
public class RoundProgressBar extends View {

    /**
     * Values of the style attribute. Any value other than FILL draws a stroked arc, but the
     * percent text shows only for STROKE.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private int mRoundColor;
    private int mRoundProgressColor;
    private float mRoundWidth;
    private int mTextColor;
    private float mTextSize;
    private int mMax;
    private float mProgress;
    private boolean mTextIsDisplayable;
    private int mStyle;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default sizes are given in dp and turned into pixels; for example, 5 dp on a density-2
        // screen gives a 10 px ring.
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFDDDDDD);
        mRoundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFFF8800);
        mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
        mTextColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFF333333);
        mTextSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
        mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        mStyle = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2;
        // The stroke is centred on the radius, so subtracting half its width keeps the ring inside
        // the view. For example, width 200 and a ring width of 10 give centre 100 and radius 95.
        int radius = (int) (centre - mRoundWidth / 2);

        // 背景圆环
        mPaint.setColor(mRoundColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        canvas.drawCircle(centre, centre, radius, mPaint);

        // 进度
        mPaint.setColor(mRoundProgressColor);
        // Degrees of arc; for example, progress 30 of max 100 gives 108. A max of 0 or less gives
        // 0.
        float sweep = mMax > 0 ? 360 * mProgress / mMax : 0;
        mOval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        if (mStyle == FILL) {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (mProgress != 0) {
                // Starting at -90 puts the start of the arc at the top, and it sweeps clockwise.
                // useCenter true makes it a pie slice.
                canvas.drawArc(mOval, -90, sweep, true, mPaint);
            }
        } else {
            canvas.drawArc(mOval, -90, sweep, false, mPaint);
        }

        // 百分比
        if (mTextIsDisplayable && mStyle == STROKE) {
            // Truncated, so progress 29.9 of 100 shows 29%.
            int percent = mMax > 0 ? (int) (mProgress * 100 / mMax) : 0;
            String text = percent + "%";
            mPaint.setStrokeWidth(0);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            float textWidth = mPaint.measureText(text);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down and centres the text vertically.
            canvas.drawText(text, centre - textWidth / 2,
                    centre - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    public synchronized float getProgress() {
        return mProgress;
    }

    /**
     * Clamps to the range 0 to mMax; for example, 120 with max 100 stores 100. Synchronized with
     * getProgress for callers on other threads.
     */
    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        mProgress = progress;
        postInvalidate();
    }
}
