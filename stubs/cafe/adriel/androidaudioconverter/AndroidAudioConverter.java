/*
 * Stand-in for AndroidAudioConverter (the FFmpeg-based audio converter). load answers through its
 * callback: there is no FFmpeg binary to load here, only this stand-in, which is always ready, so
 * it answers onSuccess. convert checks what it is given (loaded, a file that exists, a format and
 * a callback) and answers onFailure when something is missing. A file already in the asked
 * format is its own result (onSuccess with it). Anything else needs an audio encoder, and neither
 * the JVM nor Android has one for these formats (Android has no MP3 encoder, and no served
 * package here decodes m4a and encodes mp3), so convert answers onFailure saying so, and the
 * caller keeps its original file.
 */
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class AndroidAudioConverter {
    private static boolean loaded;

    private final Context context;
    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter(Context context) {
        this.context = context;
    }

    public static void load(Context context, ILoadCallback callback) {
        loaded = true;
        callback.onSuccess();
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter(context);
    }

    public AndroidAudioConverter setFile(File originalFile) {
        this.audioFile = originalFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        if (callback == null) {
            return;
        }
        if (!loaded) {
            callback.onFailure(new Exception("AndroidAudioConverter is not loaded"));
            return;
        }
        if (audioFile == null || !audioFile.canRead()) {
            callback.onFailure(new IOException("File not exists: " + audioFile));
            return;
        }
        if (format == null) {
            callback.onFailure(new IllegalArgumentException("no format to convert to"));
            return;
        }
        String name = audioFile.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith("." + format.getFormat())) {
            callback.onSuccess(audioFile);
            return;
        }
        callback.onFailure(new IOException("no " + format.getFormat()
                + " encoder on this machine: " + audioFile.getName() + " was not converted"));
    }
}
