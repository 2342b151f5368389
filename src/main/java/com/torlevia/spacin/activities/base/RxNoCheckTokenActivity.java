/*
 * Base activity that sets up the UI chrome and lifecycle bookkeeping shared by its subclasses.
 * onCreate prepares the status bar, runs the subclass initView, turns the appbar view into the
 * action bar with a back arrow and no title, sets the image preview loader, locks portrait and
 * follows language changes. onResume and onPause keep a paused flag and report to analytics.
 * onStart and onStop keep a counter shared across activities and start a background login redirect
 * when the app returns to the foreground.
 */
package com.torlevia.spacin.activities.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.torlevia.spacin.R;
import com.previewlibrary.ZoomMediaLoader;
import com.torlevia.spacin.components.FragmentImageLoader;
import com.torlevia.spacin.services.SettingsService;
import com.torlevia.spacin.util.ForegroundCounter;
import com.torlevia.spacin.util.AppContextWrapper;
import com.torlevia.spacin.util.StatusBarUtil;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import org.jetbrains.anko.AsyncKt;

/**
 * 继承自AppCompatActivity
 */
public abstract class RxNoCheckTokenActivity extends RxAppCompatActivity {

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(AppContextWrapper.Companion.wrap(context));
    }

    /**
     * Subclasses build their layout here, and it must contain R.id.appbar.
     */
    abstract public void initView();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.initStatusBar(this);
        // Runs before the appbar lookup, so the subclass layout must be in place by now.
        initView();
        View findViewById = findViewById(R.id.appbar);
        // The cast fails if the appbar view is not a Toolbar.
        setSupportActionBar((Toolbar) findViewById);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar supportActionBar3 = getSupportActionBar();
        if (supportActionBar3 != null) {
            supportActionBar3.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        }
        ZoomMediaLoader.getInstance().init(new FragmentImageLoader());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        observeLanguage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Integer num = null;
        if (menuItem != null) {
            num = menuItem.getItemId();
        }
        // A null item or any id other than home goes to the default handling. Home acts like the
        // back key.
        if (num == null || num != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    private final void observeLanguage() {
        // bindToLifecycle ends the subscription with the activity's lifecycle, so no extra dispose
        // is kept.
        SettingsService.INSTANCE.getLanguageObservable().compose(bindToLifecycle()).subscribe(LanguageSuccessConsumer.INSTANCE, LanguageErrorConsumer.INSTANCE);
    }

    /**
     * False until the first onPause, then true from onPause until onResume.
     */
    private boolean paused;

    public final boolean isPaused() {
        return paused;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        paused = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each started activity adds one and each stopped one removes one. A count of 1 after
        // adding means no other activity was started, as when the app comes back from the
        // background (0 to 1). Moving between activities gives 1 to 2, because the new one starts
        // before the old one stops.
        ForegroundCounter.INSTANCE.setCount(ForegroundCounter.INSTANCE.getCount() + 1);
        if (ForegroundCounter.INSTANCE.getCount() == 1) {
            // Runs the redirect off the main thread with no error handler.
            AsyncKt.doAsync(this, null, new LoginRedirectAction(this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ForegroundCounter.INSTANCE.setCount(ForegroundCounter.INSTANCE.getCount() - 1);
    }
}
