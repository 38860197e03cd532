package com.pelvilin.network.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.utils.statusBar.StatusBarCompat;
import com.pelvilin.network.toolbar.CustomToolbar;

/**
 * Activity base: ARouter extras are injected, the view model obtained, then the page is set up as
 * an optional toolbar above the layout, followed by initView, initData and initEvent.
 */
public abstract class BaseMVVMActivity<VM extends BaseViewModel> extends AppCompatActivity {

    protected VM vm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        vm = getViewModel();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CustomToolbar toolbar = getToolBar();
        if (toolbar != null) {
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View content = getLayoutInflater().inflate(getLayoutId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (isNeedTopPadding()) {
            StatusBarCompat.INSTANCE.fitsSystemWindows(root);
        }
        setContentView(root);

        initView();
        initData();
        initEvent();
    }

    protected abstract int getLayoutId();

    protected abstract VM getViewModel();

    public VM getVm() {
        return vm;
    }

    public <T extends BaseViewModel> T obtainViewModel(Class<T> clazz) {
        return ViewModelProviders.of(this).get(clazz);
    }

    protected void initView() {
    }

    protected void initEvent() {
    }

    protected void initData() {
    }

    /**
     * A title gives a toolbar with a back button; null gives no toolbar.
     */
    @Nullable
    protected String getToolbarTitle() {
        return null;
    }

    @Nullable
    protected CustomToolbar getToolBar() {
        String title = getToolbarTitle();
        return title == null ? null : new CustomToolbar.Builder(this).title(title).build();
    }

    /**
     * Whether the page is padded below the status bar.
     */
    protected boolean isNeedTopPadding() {
        return true;
    }
}
