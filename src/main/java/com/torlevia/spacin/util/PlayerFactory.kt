/*
 * Builds and configures Aliyun players. The list player has a 500 MB download-folder cache,
 * autoplay, looping and six preloaded items; the single player is muted, loops and has a 200 MB
 * cache. The two playlist helpers reuse createListPlayer, register each URL with itself as its
 * uid, then prepare and start playback. Each config is read from the player, changed, and assigned
 * back to it.
 */
package com.torlevia.spacin.util

import android.content.Context
import android.os.Environment
import com.aliyun.player.AliListPlayer
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.CacheConfig
import com.aliyun.player.nativeclass.PlayerConfig
import com.torlevia.spacin.services.Inner

object PlayerFactory {

    fun createListPlayer(context: Context): AliListPlayer {
        val listPlayer = AliPlayerFactory.createAliListPlayer(context)
        val cacheConfig = CacheConfig()
        //开启缓存功能
        cacheConfig.mEnable = true
        //能够缓存的单个文件最大时长
        cacheConfig.mMaxDurationS = 100
        //缓存目录的位置
        cacheConfig.mDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
        //缓存目录的最大大小
        cacheConfig.mMaxSizeMB = 500
        listPlayer.setCacheConfig(cacheConfig)
        val config: PlayerConfig = listPlayer.config
        // 停止播放时清除画面
        config.mClearFrameWhenStop = true
        // 最大延迟 单位ms
        config.mMaxDelayTime = 5000 * 10
        // 最大缓冲区时长 单位ms
        config.mMaxBufferDuration = 5000 * 10
        // 高缓冲时长 单位ms
        config.mHighBufferDuration = 3000
        // 起播缓冲区时长 单位ms
        config.mStartBufferDuration = 500 / 2
        listPlayer.config = config

        listPlayer.setAutoPlay(true)
        //设置循环播放
        listPlayer.setLoop(true)
        //设置预加载个数
        listPlayer.setPreloadCount(6)
        // Fits the whole frame inside the view, while createPlayer fills the view and may crop.
        listPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT)
        return listPlayer
    }

    fun createPlayer(context: Context): AliPlayer {
        val player = AliPlayerFactory.createAliPlayer(context)
        val cacheConfig = CacheConfig()
        //开启缓存功能
        cacheConfig.mEnable = true
        //能够缓存的单个文件最大时长
        cacheConfig.mMaxDurationS = 100
        //缓存目录的位置
        cacheConfig.mDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
        //缓存目录的最大大小
        cacheConfig.mMaxSizeMB = 200
        player.setCacheConfig(cacheConfig)
        val config: PlayerConfig = player.config
        // 最大延迟 单位ms
        config.mMaxDelayTime = 5000
        // 最大缓冲区时长 单位ms
        config.mMaxBufferDuration = 5000 * 10
        // 高缓冲时长 单位ms
        config.mHighBufferDuration = 3000
        // 起播缓冲区时长 单位ms
        config.mStartBufferDuration = 500
        player.config = config
        // Starts muted, unlike the list player.
        player.setMute(true)
        player.setLoop(true)
        player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL)
        return player
    }
    fun createPlaylistPlayer(context: Context, urlList:List<String>):AliListPlayer{
        val player = createListPlayer(context)
        for (url in urlList){
            // The URL doubles as its uid, which is what moveTo looks up below.
            player.addUrl(url, url)
        }
        player.setAutoPlay(true)
        // An empty list skips moveTo but still prepares and starts.
        urlList.firstOrNull()?.let { player.moveTo(it) }
        player.prepare()
        player.start()
        return player
    }
    fun createInnerListPlayer(context: Context, innerList:List<Inner>):AliListPlayer{
        val player = createListPlayer(context)
        for (url in innerList){
            // Entries without a video path are skipped, and no moveTo is made in this helper.
            val path = url.video?.path ?: continue
            player.addUrl(path,path)
        }
        player.setAutoPlay(true)
        player.prepare()
        player.start()
        return player
    }
}
