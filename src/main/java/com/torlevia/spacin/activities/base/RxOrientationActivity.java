/*
 * Base activity for screens that keep their own orientation and toolbar. It wraps the base
 * context, runs the subclass initView after status bar setup, sets the image preview loader and
 * subscribes to language changes. It also tracks a paused flag with analytics and a shared
 * foreground counter. It differs from the token-free base by skipping the action bar and portrait
 * lock and by holding the language subscription so onDestroy can dispose it.
 */
package com.torlevia.spacin.activities.base;

import android.content.Context;
import android.os.Bundle;

import com.previewlibrary.ZoomMediaLoader;
import com.torlevia.spacin.components.FragmentImageLoader;
import com.torlevia.spacin.services.SettingsService;
import com.torlevia.spacin.util.ForegroundCounter;
import com.torlevia.spacin.util.AppContextWrapper;
import com.torlevia.spacin.util.StatusBarUtil;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import org.jetbrains.anko.AsyncKt;

import io.reactivex.disposables.Disposable;

/**
 * 继承自RxAppCompatActivity
 */
public abstract class RxOrientationActivity extends RxAppCompatActivity {

    /**
     * Set by observeLanguage in onCreate, and null if onCreate has not run.
     */
    private Disposable languageDisposable;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(AppContextWrapper.Companion.wrap(context));
    }

    abstract public void initView();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.initStatusBar(this);
        // Runs after the status bar is set up, and no view lookup follows, so subclasses choose
        // their own layout freely.
        initView();
        ZoomMediaLoader.getInstance().init(new FragmentImageLoader());
        observeLanguage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the subscription on destroy as well as through bindToLifecycle. A null field
        // means it was never subscribed.
        Disposable disposable = languageDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private final void observeLanguage() {
        languageDisposable = SettingsService.INSTANCE.getLanguageObservable().compose(bindToLifecycle()).subscribe(OrientationLanguageSuccessConsumer.INSTANCE, OrientationLanguageErrorConsumer.INSTANCE);
    }

    private boolean paused;

    /**
     * True between onPause and the next onResume.
     */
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
        ForegroundCounter.INSTANCE.setCount(ForegroundCounter.INSTANCE.getCount() + 1);
        // Same foreground test as the other base activities, for example a count going from 0 to
        // 1, but it runs the orientation variant of the redirect.
        if (ForegroundCounter.INSTANCE.getCount() == 1) {
            AsyncKt.doAsync(this, null, new LoginRedirectOrientationAction(this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ForegroundCounter.INSTANCE.setCount(ForegroundCounter.INSTANCE.getCount() - 1);
    }
}
