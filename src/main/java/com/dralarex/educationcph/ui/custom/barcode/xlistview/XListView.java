/*
 * Tracks each drag in onTouchEvent. At the top it resizes a header whose layout height is the
 * visible pull distance; at the bottom it adds up a damped pull-up distance. On release it starts
 * a refresh or a load-more through IXListViewListener, and the header animates back through the
 * Scroller and computeScroll. The owner must call stopRefresh and stopLoadMore when its work ends;
 * until then the busy flags block a second request.
 */
package com.dralarex.educationcph.ui.custom.barcode.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.dralarex.educationcph.R;

/**
 * Pull-to-refresh list: pulling down at the top past the header and releasing refreshes; pulling up
 * at the bottom or clicking the footer loads more. The header is row 0, so positions are one ahead
 * of adapter indices.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * These values index HEADER_HINTS and choose the footer text, so their order must match the
     * array.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    private static final int SCROLL_DURATION = 400;
    /**
     * Damped pixels the user must pull up past the last row before a release loads more.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Finger travel is divided by this; for example, a 90 px drag changes the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int[] HEADER_HINTS = {R.string.xlistview_header_hint_normal,
            R.string.xlistview_header_hint_ready, R.string.xlistview_header_hint_loading};

    /**
     * -1 means there is no baseline touch position yet.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Damped distance pulled up at the bottom during the current gesture. It is never negative and
     * is reset on release.
     */
    private float mPullUpDistance;
    private IXListViewListener mListViewListener;
    /**
     * Taken from onScroll, and it counts the header and footer rows too.
     */
    private int mTotalItemCount;
    private boolean mIsInScroll;

    private LinearLayout mHeaderContainer;
    private View mHeaderContent;
    private ImageView mHeaderArrow;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    /**
     * Set from a refreshing release until stopRefresh. While it is set, the header keeps its
     * content height and its loading state.
     */
    private boolean mPullRefreshing;

    private LinearLayout mFooterView;
    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterHint;
    private boolean mEnablePullLoad;
    /**
     * Set from startLoadMore until stopLoadMore or setPullLoadEnable(true).
     */
    private boolean mPullLoading;

    public interface IXListViewListener {
        void onRefresh();
        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        // 头部包一层，内层的高度即可见高度，从0开始
        mHeaderContainer = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        LinearLayout headerView = new LinearLayout(context);
        // Height 0 hides the header until a pull; only this height changes later.
        headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so the header takes no clicks or selection.
        addHeaderView(headerView, null, false);

        mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterContent.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click loads more only when loading is enabled and no load is already running.
                if (mEnablePullLoad && !mPullLoading) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，保证在最后
        if (getFooterViewsCount() == 0) {
            // Added before super.setAdapter so that the adapter is wrapped with the footer already
            // included.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    // 为true时展开全部高度，用于嵌在ScrollView中
    public void setIsInScroll(boolean isInScroll) {
        mIsInScroll = isInScroll;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mIsInScroll) {
            // Same almost unbounded AT_MOST height as the in-scroll lists, so all rows are laid
            // out.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPullLoadEnable(boolean enable) {
        // Enabling also clears any pending load and shows the footer hint.
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    /**
     * Call this when the refresh work ends; the header then animates back to 0.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
            setHeaderState(STATE_NORMAL);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void setHeaderState(int state) {
        mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mHeaderHint.setText(HEADER_HINTS[state]);
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                : R.string.xlistview_footer_hint_normal);
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Negative heights from upward drags are clamped to 0.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderHeight((int) delta + getHeaderHeight());
        if (!mPullRefreshing) {
            // READY once the header is taller than its content, meaning that a release now would
            // refresh.
            setHeaderState(getHeaderHeight() > mHeaderContent.getHeight() ? STATE_READY
                    : STATE_NORMAL);
        }
        // 保持头部在顶端；非触摸模式下setSelection会跳到第一个可选行，头部不可选，故只在触摸模式下
        if (isInTouchMode()) {
            setSelection(0);
        }
    }

    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        int contentHeight = mHeaderContent.getHeight();
        // There is nothing to animate when the header is hidden, or when a refresh is running and
        // the header is already at or below the content height.
        if (height == 0 || (mPullRefreshing && height <= contentHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? contentHeight : 0;
        // For example, height 180 during a refresh with content height 120 scrolls from 180 by -60
        // over 400 ms, and computeScroll applies each step.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void startLoadMore() {
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A MOVE can arrive without a DOWN seen here. Taking the current position as the baseline
        // makes its first delta 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Header dragging continues while the header is open even if the finger now moves up,
            // so pushing up shrinks it.
            if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                updateHeaderHeight(deltaY / OFFSET_RADIO);
            } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                    && (mPullUpDistance > 0 || deltaY < 0)) {
                // The last visible position equal to mTotalItemCount - 1 means the footer row is
                // showing. An upward move has a negative deltaY, so the distance grows; for
                // example, -90 px adds 50.
                mPullUpDistance = Math.max(0, mPullUpDistance - deltaY / OFFSET_RADIO);
                if (!mPullLoading) {
                    setFooterState(mPullUpDistance > PULL_LOAD_MORE_DELTA ? STATE_READY
                            : STATE_NORMAL);
                }
            }
            break;
        // UP, CANCEL and any other action end the gesture and clear the baseline.
        default:
            mLastY = -1;
            if (getFirstVisiblePosition() == 0) {
                // A refresh starts only if the header was pulled past its full content height and
                // no refresh is running.
                if (!mPullRefreshing
                        && getHeaderHeight() > mHeaderContent.getHeight()) {
                    mPullRefreshing = true;
                    setHeaderState(STATE_LOADING);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                }
                // Runs in every case at the top, animating back to 0, or to the content height
                // during a refresh.
                resetHeaderHeight();
            } else if (mEnablePullLoad && !mPullLoading) {
                if (mPullUpDistance > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                } else {
                    setFooterState(STATE_NORMAL);
                }
            }
            // Cleared on each release so the next pull-up starts from zero.
            mPullUpDistance = 0;
            break;
        }
        // Always passes the event on, so normal list scrolling still happens alongside the header
        // changes.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // True while the header animation runs; each frame sets the height and asks for another
        // frame.
        if (mScroller.computeScrollOffset()) {
            setHeaderHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 用来判断是否滑到了底部
        mTotalItemCount = totalItemCount;
    }
}
