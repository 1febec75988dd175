/*
 * Adds automatic next-page loading to a ListView. The view registers itself as its own scroll
 * listener and checks on every scroll event whether the last visible row is close to the end. If
 * so, it shows a footer and tells the owner to fetch more. The owner must then report back through
 * onLoadNextSuccess or onLoadNextFailed, because those are the only calls that clear the loading
 * flag. Scroll events are passed on to an optional delegate, and setHasNext(false) removes the
 * footer for good.
 */
package cn.m15.demo.wpalbum.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.darlingclock.theme.rosegold.R;

public class LoadNextListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Owner callbacks. onLoadNextStart fires when a new page should be fetched, and
     * onLoadNextSuccess is relayed when the owner calls the view's own onLoadNextSuccess.
     */
    public interface OnLoadNextListener {
        void onLoadNextStart();

        void onLoadNextSuccess();
    }

    /**
     * The view takes the single OnScrollListener slot itself, so anyone else who needs scroll
     * events registers here and receives every event after the view has handled it.
     */
    public interface DelegateOnScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private OnLoadNextListener mOnLoadNextListener;
    private DelegateOnScrollListener mDelegateOnScrollListener;

    private TextView mFooterTv;
    private View mLoadNextFooter;
    private View mLoadingPb;
    /**
     * mIsLoading blocks duplicate requests, mLoadFailed keeps the error footer until the user
     * scrolls away, and mFirstHint makes sure the no-more-data path runs only once.
     */
    private boolean mIsLoading;
    private boolean mHasNext = true;
    private int mBottomOffset = 2;  // 距离底部2个条目就加载
    private boolean mLoadNextEnable = true;
    private boolean mLoadFailed;
    private boolean mFirstHint;

    public LoadNextListView(Context context) {
        super(context);
        init();
    }

    public LoadNextListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadNextListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadNextListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Calling setOnScrollListener again from outside would replace this and stop paging, so
        // outside listeners must go through setDelegateOnScrollListener.
        setOnScrollListener(this);
        mLoadNextFooter = LayoutInflater.from(getContext()).inflate(R.layout.item_load_next_footer, this, false);
        mLoadingPb = mLoadNextFooter.findViewById(R.id.progressbar);
        mFooterTv = mLoadNextFooter.findViewById(R.id.tv_footer);
        // The footer is attached hidden and becomes visible only while a page is loading or after
        // a failure.
        mLoadNextFooter.setVisibility(View.GONE);
        addFooterView(mLoadNextFooter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mDelegateOnScrollListener != null) {
            mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With first 10, visible 8, offset 2 and total 20, the sum is 20 >= 20, so a load starts.
        // With total 25 it is 20 < 25 and nothing happens.
        if (mLoadNextEnable && (firstVisibleItem >= 0) && totalItemCount > 0 && (firstVisibleItem + visibleItemCount + mBottomOffset >= totalItemCount)) {
            // After a failure, no retry is made while the user stays near the bottom. This stops a
            // new request on every scroll event.
            if (mLoadFailed) {
                return;
            }
            if (mHasNext && !mIsLoading) {
                onLoadNextStart();
            } else if (!mHasNext && !mFirstHint) {
                onNoNext();
            }
        } else if ((firstVisibleItem + visibleItemCount + mBottomOffset < totalItemCount) && mLoadFailed) {
            mLoadFailed = false;
            mLoadingPb.setVisibility(View.VISIBLE);
            mFooterTv.setText(R.string.wpa_load_next_page);
        }
        if (mDelegateOnScrollListener != null) {
            mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void onLoadNextStart() {
        mIsLoading = true;
        mLoadNextFooter.setVisibility(View.VISIBLE);
        if (mOnLoadNextListener != null) {
            mOnLoadNextListener.onLoadNextStart();
        }
    }

    /**
     * The owner calls this after a successful fetch. Without it mIsLoading stays true and no
     * further page is ever requested.
     */
    public void onLoadNextSuccess() {
        mIsLoading = false;
        mLoadNextFooter.setVisibility(View.GONE);
        if (mOnLoadNextListener != null) {
            mOnLoadNextListener.onLoadNextSuccess();
        }
    }

    /**
     * The footer stays visible as an error hint: the spinner is hidden and the text is swapped,
     * until the user scrolls away.
     */
    public void onLoadNextFailed() {
        mLoadFailed = true;
        mIsLoading = false;
        mLoadingPb.setVisibility(View.GONE);
        mFooterTv.setText(R.string.wpa_error_request_hint);
    }

    /**
     * Sets mFirstHint so the scroll path does not repeat the removal.
     */
    private void onNoNext() {
        mFirstHint = true;
        removeFooterView(mLoadNextFooter);
    }

    public void setHasNext(boolean hasNext) {
        mHasNext = hasNext;
        if (!hasNext) {
            onNoNext();
        }
    }

    public void setLoadNextEnable(boolean loadNextEnable) {
        this.mLoadNextEnable = loadNextEnable;
        if (mLoadNextFooter != null) {
            removeFooterView(mLoadNextFooter);
        }
    }

    public void setOnLoadNextListener(OnLoadNextListener onLoadNextListener) {
        this.mOnLoadNextListener = onLoadNextListener;
    }

    public void setDelegateOnScrollListener(DelegateOnScrollListener delegateOnScrollListener) {
        this.mDelegateOnScrollListener = delegateOnScrollListener;
    }
}
