/*
 * Base fragment that inflates the layout from getLayoutId, passes it to initView, and calls
 * loadData only after the view has been laid out while the fragment's user-visible hint is true. A
 * global layout listener on the root view does the deferred load. The hasLoaded flag limits it to
 * one call per visible period, and setUserVisibleHint(false) clears the flag so the next layout
 * after becoming visible again reloads.
 */
package com.evmedor.raha.activity.tabfragment.lazy_fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {
    protected Activity activity;
    protected View rootView;
    private Boolean hasLoaded = false;

    protected void showToast(String toastInfo) {
        Toast.makeText(activity, toastInfo, Toast.LENGTH_SHORT).show();
    }

    protected abstract int getLayoutId();

    protected abstract void loadData();

    protected abstract void initView(View view);

    @Override
    public View getView() {
        // Returns the view inflated in onCreateView; before that it throws rather than returning
        // null.
        if (rootView != null) {
            return rootView;
        } else {
            throw new RuntimeException("view未完成初始化！");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
        String tag = getClass().getSimpleName() + "_TAG";
        activity = getActivity();
        initView(rootView);
        // The listener is never removed, so it runs on every layout pass and only the flag check
        // stops repeated loads; setting the hint to true loads nothing until another layout pass
        // occurs.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (LazyFragment.this.getUserVisibleHint() && !hasLoaded) {
                    loadData();
                    hasLoaded = true;
                }
            }
        });
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            hasLoaded = false;
        }
    }
}
