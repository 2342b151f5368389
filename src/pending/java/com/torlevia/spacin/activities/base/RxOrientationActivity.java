package com.torlevia.spacin.activities.base;

import android.content.Context;
import android.os.Bundle;

import com.torlevia.spacin.components.PreviewImageLoader;
import com.torlevia.spacin.services.SettingsService;
import com.torlevia.spacin.util.ForegroundCounter;
import com.torlevia.spacin.util.LocaleHelper;
import com.torlevia.spacin.util.StatusBarHelper;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import org.jetbrains.anko.Pa;

/**
 * 继承自RxAppCompatActivity
 */
public abstract class RxOrientationActivity extends RxAppCompatActivity {

    /**
     * Null until observeLanguage runs, which onDestroy checks.
     */
    private d.a.b.b_2 languageDisposable;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.Companion.wrapContext(context));
    }

    abstract public void initView();

    @Override
    protected void onCreate(Bundle bundle) {
        // Unlike RxNoCheckTokenActivity, there is no app bar setup and no portrait lock, so
        // orientation is left to the subclass.
        super.onCreate(bundle);
        StatusBarHelper.applyStatusBar(this, false, 2, null);
        initView();
        com.previewlibrary.l_2.a().a(new PreviewImageLoader());
        observeLanguage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        d.a.b.b_2 disposable = languageDisposable;
        // The null check covers an onCreate that failed before observeLanguage ran.
        if (disposable != null) {
            disposable.a();
        }
    }

    private final void observeLanguage() {
        languageDisposable = SettingsService.INSTANCE.getLanguageObservable().a(a()).c(OrientationLanguageSuccessConsumer.INSTANCE).b(OrientationLanguageErrorConsumer.INSTANCE);
    }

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
        // Same shared counter as RxNoCheckTokenActivity. Only the 0 to 1 step from the background
        // fires the action.
        ForegroundCounter.INSTANCE.setCount(ForegroundCounter.INSTANCE.getCount() + 1);
        if (ForegroundCounter.INSTANCE.getCount() == 1) {
            Pa.a(this, null, new LoginRedirectOrientationAction(this), 1, null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ForegroundCounter.INSTANCE.setCount(ForegroundCounter.INSTANCE.getCount() - 1);
    }
}
