package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in replacement for LRecyclerView (com.github.jdsjlzx.recyclerview), which no registry
 * serves. Written from the app's callers: a plain RecyclerView that takes the calls they make.
 * The callers turn pull-to-refresh off and set no refresh or load-more listener, so no refresh
 * header or loading footer is ever shown, and the calls that set them up change nothing.
 */
public class LRecyclerView extends RecyclerView {

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Colours of the refresh header (indicator, hint text, background resource ids, and the last
     * argument); the header is never shown here.
     */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor, int type) {
    }

    /**
     * Colours of the load-more footer; the footer is never shown here.
     */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor, int type) {
    }

    /**
     * Style of the refresh progress indicator; the indicator is never shown here.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * Pull-to-refresh; there is no refresh header here, so the list never refreshes on a pull.
     */
    public void setPullRefreshEnabled(boolean enabled) {
    }
}
