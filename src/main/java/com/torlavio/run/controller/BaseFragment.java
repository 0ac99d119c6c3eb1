/*
 * Gives each fragment subclass a fixed creation sequence: inflate the layout named by getResId(),
 * bind the annotated views with ButterKnife, then call initData() before init(). Because of this
 * order, init() can rely on both the views and the data. onDestroyView resets the bindings when
 * the view is torn down.
 */
package com.torlavio.run.controller;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 碎片的基类：填充布局、注入控件，再依次调用 initData() 与 init()。
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getResId();
    protected abstract void initData();
    protected abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getResId(), container, false);
        ButterKnife.inject(this, view);
        initData();
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
