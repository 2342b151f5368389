/*
 * At process start, the application copies manifest meta-data and device facts into AppConfig and
 * AppState, restores a saved login into ApiPath, and makes inner.realm the default Realm. It also
 * registers WeChat, pre-initialises Umeng and loads the audio converter. Push, full Umeng, the
 * live room engine, logging, the image cache and the crash handler start in initThirdSDK. onCreate
 * calls initThirdSDK only when the acceptProtocol preference is true, and the method is public.
 * attachBaseContext runs first and gives WebView a per-process data-directory suffix.
 */
package com.torlevia.spacin

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Process
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.aliyun.roompaas.base.callback.Callbacks
import com.aliyun.roompaas.base.util.CommonUtil
import com.aliyun.roompaas.biz.EngineConfig
import com.aliyun.roompaas.biz.RoomEngine
import com.torlevia.spacin.bean.Token
import com.torlevia.spacin.repository.AliLiveRepository
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.AppContextWrapper
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.CrashHandler
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.PreferenceStore
import com.torlevia.spacin.util.PushManager
import com.torlevia.spacin.util.WechatUtil
import com.torlevia.spacin.util.getAppLocale
import com.torlevia.spacin.util.getEscapedUserAgent
import com.torlevia.spacin.storage.StorageUtil
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import cafe.adriel.androidaudioconverter.AndroidAudioConverter
import cafe.adriel.androidaudioconverter.callback.ILoadCallback
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.IOException

class InnerApplication : Application() {

    companion object {
        /**
         * Set in onCreate, so getContext throws UninitializedPropertyAccessException if it is
         * called before then.
         */
        private lateinit var mContext: Context

        @JvmStatic
        fun getContext(): Context {
            return mContext
        }
    }

    /**
     * Starts the live room engine only when the device id is neither null nor empty. The engine
     * gets tokens on demand through AliLiveRepository.requestTokenInfo, and its init result goes
     * to a Callbacks.Log tagged aliLiveRoomEngine.
     */
    private fun initRoomEngine() {
        if (CommonUtil.getDeviceId() != null && CommonUtil.getDeviceId() != "") {
            RoomEngine.getInstance().init(this,
                EngineConfig.Builder()
                    .appId(AppConfig.aliLiveAppId)
                    .appKey(AppConfig.aliLiveAppKey)
                    .deviceId(CommonUtil.getDeviceId())
                    .tokenInfoGetter { userId, callback ->
                        AliLiveRepository.requestTokenInfo(userId, callback)
                    }
                    .build(),
                Callbacks.Log("aliLiveRoomEngine", "init engine"))
        }
    }

    /**
     * Points AudioUriHelper at the external Documents folder; the !! throws if that folder is
     * unavailable. State is reset only when a login was restored, so this must run after onCreate
     * sets ApiPath.token.
     */
    private fun initStorage() {
        var path = this.getBaseContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.path
        AudioUriHelper.setBasePath(path)
        if (ApiPath.token != null) {
            AudioUriHelper.resetState(this)
        }
    }

    /**
     * 初始化友盟
     */
    private fun initUmeng() {
        // Full Umeng init, following the preInit in onCreate. Encryption is switched on only when
        // logging is enabled.
        UMConfigure.init(this, AppConfig.umAppKey, AppConfig.umChannel, UMConfigure.DEVICE_TYPE_PHONE, null)
        UMConfigure.setLogEnabled(AppConfig.umLogEnabled)
        if (AppConfig.umLogEnabled) {
            UMConfigure.setEncryptEnabled(true)
        }
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
    }

    /**
     * Runs before onCreate, so the suffix is set before any WebView in this process exists.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        applyWebViewProcessSuffix(base)
    }

    /**
     * Matches Process.myPid() against the running app processes. Returns null for a null context,
     * when nothing matches, or when any exception is caught.
     */
    private fun getProcessName(context: Context?): String? {//获取当前进程名称
        if (context == null) {
            return null
        }
        try {
            val am = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val processes = am.runningAppProcesses
            for (info in processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @RequiresApi(Build.VERSION_CODES.P)
    fun applyWebViewProcessSuffix(context: Context?) {
        if (context == null) {
            return
        }
        // From API 28, processes cannot share one WebView data directory, so any process whose
        // name differs from the package name gets its own suffix. A name that cannot be found
        // becomes "", which also differs, so the suffix is then set to "".
        if (Build.VERSION.SDK_INT >= 28) {
            var processName = getProcessName(context)
            if (processName == null) {
                processName = ""
            }
            if (context.getPackageName() != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this

        val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)

        // A missing string key here throws on !! and stops startup, while the push keys below fall
        // back to "". Booleans default to false when absent.
        AppConfig.apiUrl = appInfo.metaData.getString("apiurl")!!
        AppConfig.ossImageBucket = appInfo.metaData.getString("ossimagebucket")!!
        AppConfig.ossWebPrefix = appInfo.metaData.getString("osswebprefix")!!
        AppConfig.outputLogger = appInfo.metaData.getBoolean("outputlogger")
        AppConfig.umChannel = appInfo.metaData.getString("umchannel")!!
        AppConfig.umAppKey = appInfo.metaData.getString("umappkey")!!
        AppConfig.umLogEnabled = appInfo.metaData.getBoolean("umlogenabled")
        // The prefix is stripped, e.g. "xm_id:12345" becomes "12345"; a value without the prefix
        // passes unchanged.
        AppConfig.xiaomiPushId = appInfo.metaData.getString("xiaomipushid")?.replace("xm_id:", "") ?: ""
        AppConfig.xiaomiPushKey = appInfo.metaData.getString("xiaomipushkey")?.replace("xm_key:", "") ?: ""
        AppConfig.oppoPushKey = appInfo.metaData.getString("oppopushkey") ?: ""
        AppConfig.oppoPushSecret = appInfo.metaData.getString("oppopushsecret") ?: ""
        AppConfig.weixinShareId = appInfo.metaData.getString("weixinshareid")!!
        AppConfig.weixinMiniAppId = appInfo.metaData.getString("weixinminiappid")!!
        AppConfig.weixinEnvId = appInfo.metaData.getString("weixinenvid")!!
        AppConfig.weixinShareBasePath = appInfo.metaData.getString("weixinsharebasepath")!!
        AppConfig.aliOneClickSecret = appInfo.metaData.getString("alioneclicksecret")!!

        AppConfig.aliLiveAppId = appInfo.metaData.getString("aliliveappid")!!
        AppConfig.aliLiveAppKey = appInfo.metaData.getString("aliliveappkey")!!

        // E.g. version 2.3.1 gives "Spacin/2.3.1 " followed by the escaped user agent.
        AppConfig.userAgent = String.format("Spacin/%s %s",
            packageManager.getPackageInfo(packageName, 0).versionName,
            getEscapedUserAgent(this))


        AppConfig.osVersion = android.os.Build.VERSION.RELEASE

        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memInfo)
        // Bytes to GiB by dividing by 1024 three times, e.g. 8589934592 bytes gives 8.0.
        val totalMemG = (memInfo.totalMem / 1024.0 / 1024.0 / 1024.0)
        AppState.totalMemoryGiB = totalMemG

        AppState.playing = true

        AppConfig.language = "zh-CN"
        //获取国际化语言
        val locale = getAppLocale(this.baseContext)
        // Only the language part is checked, so zh_TW maps to zh-CN and fr_FR to en-US.
        if (locale.language == "zh") {
            AppConfig.language = "zh-CN"
        } else {
            AppConfig.language = "en-US"
        }

        // The checks run in order on substrings, so a name containing both dev and staging counts
        // as dev. devMode uses the same dev test.
        AppConfig.devMode = this.packageName.contains("dev")
        if (this.packageName.contains("dev")) {
            AppConfig.environment = "dev"
        } else if (this.packageName.contains("staging")) {
            AppConfig.environment = "staging"
        } else if (this.packageName.contains("gray")) {
            AppConfig.environment = "gray"
        } else {
            AppConfig.environment = "prod"
        }


        // A non-empty saved access token restores the login into ApiPath with a Bearer header, and
        // the guest flag AppState.enabled is set to false. toLong throws if the saved userId is
        // not numeric.
        if (PreferenceStore.getString(this, "accessToken") != "") {
            val token = Token()
            token.accessToken = PreferenceStore.getString(this, "accessToken")
            token.userId = PreferenceStore.getString(this, "userId").toLong()
            ApiPath.token = token
            ApiPath.authorization = "Bearer ${token.accessToken}"

            AppState.enabled = false
        }

        // Realm database configuration
        Realm.init(this)

        // With schema version 0 and deleteRealmIfMigrationNeeded, a schema change wipes the local
        // data instead of migrating it. compactOnLaunch shrinks the file when it is first opened.
        val config = RealmConfiguration.Builder()
        config.name("inner.realm")
        config.schemaVersion(0)
        config.deleteRealmIfMigrationNeeded()
        config.compactOnLaunch()

        var realmConfig = config.build()
        Realm.setDefaultConfiguration(realmConfig)
        // Opens the database once at startup so creation and compaction happen now; the returned
        // instance is neither kept nor closed.
        Realm.getInstance(realmConfig)

        // Consent-gated SDKs start here only if the user has already accepted the protocol;
        // otherwise onCreate leaves them unstarted.
        if (PreferenceStore.getBoolean(this, "acceptProtocol")) {
            initThirdSDK()
        }

        WechatUtil.regToWx(this)


        //友盟预初始化
        UMConfigure.preInit(this, AppConfig.umAppKey, AppConfig.umChannel)

        // library init with a result callback
        AndroidAudioConverter.load(this, InitCallback())
        StorageUtil.init(this)
    }


    /**
     * Both callbacks are empty, so the converter's load result, including a failure, is dropped.
     */
    class InitCallback : ILoadCallback {
        override fun onSuccess() {
        }

        override fun onFailure(error: Exception) {
        }
    }

    /**
     * Order is storage, push, Umeng, room engine, logging, image cache, crash handler. The
     * declared IOException comes from Runtime.exec on the logcat commands.
     */
    @Throws(IOException::class)
    fun initThirdSDK() {
        LogUtils.logError("initThirdSDK")
        initStorage()
        //推送初始化
        PushManager.initPush(applicationContext, this)

        //友盟初始化
        initUmeng()
        initRoomEngine()

        // logging setup
        Logger.addLogAdapter(AndroidLogAdapter())

        // Clears logcat, then starts a separate logcat process that writes into log.txt in the
        // external Documents folder.
        if (AppConfig.outputLogger) {
            Runtime.getRuntime().exec("logcat -c") // 使用-c 先清空日志
            Runtime.getRuntime().exec("logcat -f " + this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.path + "/log.txt")
        }

        // The !! throws if the external Pictures folder is unavailable.
        val tmpDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        OssImageManager.cacheDir = tmpDir!!.path
        OssImageManager.contextWrapper = AppContextWrapper(baseContext)
        // Becomes a data URI: "data:image/jpg;base64," followed by the encoded bitmap of the
        // video-play drawable.
        OssImageManager.endpointUrl =
            "data:image/jpg;base64," +
                    OssImageManager.encodeBitmapToBase64(OssImageManager.drawableToBitmap(this.getDrawable(R.drawable.ic_article_video_play)))

        //全局异常捕获
        CrashHandler.getInstance().init(this)
    }
}
