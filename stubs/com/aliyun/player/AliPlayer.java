/*
 * Stand-in for the Aliyun player's AliPlayer. It keeps its data source, settings, surface, state
 * and position, and reports through the listeners set on it: prepare() starts it with autoPlay;
 * start() → onRenderingStart, first after a prepare; the position as InfoCode.CurrentPosition to
 * OnInfoListener (after a seek, and every 500 ms of the main looper's clock while started when the
 * duration is known);
 * at the end of the media → onCompletion, or back to 0 when looping. Nothing is decoded or drawn:
 * the duration is read from a local file's metadata (MediaMetadataRetriever), and is 0 (unknown,
 * no progress) for a network address, which is never opened.
 */
package com.aliyun.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

/**
 * Moves playback forward by the main looper's clock instead of by decoded frames. prepare
 * completes synchronously on the calling thread, and no prepared callback exists to report it. The
 * position is the uptime elapsed while started, checked on each tick.
 */
public class AliPlayer implements IPlayer {
    private static final long TICK_MS = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UrlSource dataSource;
    private CacheConfig cacheConfig;
    private PlayerConfig config = new PlayerConfig();
    private boolean autoPlay;
    private boolean loop;
    private boolean mute;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private Surface surface;
    private int state = idle;
    private MediaInfo mediaInfo;
    private boolean renderingStarted;
    private long position;
    private long clockStart;

    private OnInfoListener onInfoListener;
    private OnRenderingStartListener onRenderingStartListener;
    private OnCompletionListener onCompletionListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != started) {
                return;
            }
            advance();
            if (state == started) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    AliPlayer(Context context) {
        this.context = context;
    }

    /**
     * The cache config is only stored; nothing is downloaded or cached with it.
     */
    public void setCacheConfig(CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Mute is only stored. There is no audio output here for it to silence.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * The scale mode is only stored. With nothing drawn, it changes no picture.
     */
    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setDataSource(UrlSource source) {
        stopClock();
        this.dataSource = source;
        this.mediaInfo = null;
        this.position = 0;
        setState(source == null ? idle : initalized);
    }

    public void prepare() {
        if (dataSource == null || dataSource.getUri() == null || dataSource.getUri().isEmpty()) {
            return;
        }
        stopClock();
        mediaInfo = new MediaInfo(readDuration(dataSource.getUri()));
        position = 0;
        renderingStarted = false;
        setState(prepared);
        if (autoPlay && state == prepared) {
            start();
        }
    }

    public void start() {
        if (state == started) {
            return;
        }
        if (state != prepared && state != paused && state != completion) {
            return;
        }
        if (state == completion) {
            position = 0;
        }
        setState(started);
        startClock();
        // onRenderingStart fires on the first start after a prepare, although no frame is ever
        // rendered to the surface.
        if (!renderingStarted) {
            renderingStarted = true;
            if (onRenderingStartListener != null) {
                onRenderingStartListener.onRenderingStart();
            }
        }
    }

    public void pause() {
        if (state != started) {
            return;
        }
        advance();
        stopClock();
        if (state == started) {
            setState(paused);
        }
    }

    public void stop() {
        if (state != prepared && state != started && state != paused && state != completion) {
            return;
        }
        stopClock();
        position = 0;
        setState(stopped);
    }

    public void reset() {
        stopClock();
        dataSource = null;
        mediaInfo = null;
        position = 0;
        renderingStarted = false;
        setState(idle);
    }

    public void release() {
        reset();
        surface = null;
        onInfoListener = null;
        onRenderingStartListener = null;
        onCompletionListener = null;
    }

    public void seekTo(long positionMs, SeekMode mode) {
        if (state != prepared && state != started && state != paused && state != completion) {
            return;
        }
        long target = Math.max(0, positionMs);
        int duration = mediaInfo == null ? 0 : mediaInfo.getDuration();
        if (duration > 0) {
            target = Math.min(target, duration);
        }
        position = target;
        if (state == started) {
            clockStart = SystemClock.uptimeMillis();
        }
        reportPosition();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** Nothing is drawn here; the surface is only kept. */
    public void redraw() {
    }

    /** Known once prepared; null before. */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        this.onRenderingStartListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    private void setState(int newState) {
        state = newState;
    }

    private void startClock() {
        clockStart = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        if (mediaInfo != null && mediaInfo.getDuration() > 0) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void stopClock() {
        handler.removeCallbacks(tick);
    }

    /** Moves the position on by the time the clock has run since the last step. */
    private void advance() {
        int duration = mediaInfo == null ? 0 : mediaInfo.getDuration();
        if (duration <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        position += now - clockStart;
        clockStart = now;
        if (position < duration) {
            reportPosition();
            return;
        }
        if (loop) {
            position = position % duration;
            reportPosition();
            return;
        }
        position = duration;
        reportPosition();
        stopClock();
        setState(completion);
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    private void reportPosition() {
        if (onInfoListener != null) {
            onInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, position));
        }
    }

    /** The media's length in milliseconds when it is a local file or content uri; else 0. */
    private int readDuration(String uri) {
        if (uri.startsWith("http:") || uri.startsWith("https:") || uri.startsWith("rtmp:")
                || uri.startsWith("artc:")) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.startsWith("content:")) {
                retriever.setDataSource(context, Uri.parse(uri));
            } else {
                retriever.setDataSource(uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration.trim());
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing was opened
            }
        }
    }
}
