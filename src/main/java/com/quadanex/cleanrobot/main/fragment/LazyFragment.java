package com.quadanex.cleanrobot.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the share tabs: the view is inflated from getContentViewId(), then initView finds and
 * binds its views.
 */
public abstract class LazyFragment extends Fragment {

    /** The framework re-creates a fragment through this constructor. */
    public LazyFragment() {
    }

    /** The host passes itself; subclasses keep it. */
    public LazyFragment(Activity activity) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        initView(view);
        return view;
    }

    /** Finds and binds the views of the inflated layout. */
    protected void initView(View view) {
    }

    /** The layout of this tab. */
    protected abstract int getContentViewId();
}
