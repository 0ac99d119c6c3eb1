/*
 * Hides the title bar, sets the layout a subclass returns from getResId, binds its annotated views
 * with ButterKnife, and only then calls init, so subclasses find their fields bound.
 */
package com.torlavio.run.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

public abstract class BaseActivity extends Activity {

    protected abstract int getResId();
    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注意顺序，先requestFeature，再setContentView
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getResId());


        ButterKnife.inject(this);
        init();
    }
}
