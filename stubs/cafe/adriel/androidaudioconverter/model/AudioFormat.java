/*
 * Stand-in for AndroidAudioConverter's AudioFormat: the formats a file can be converted to; the
 * format's name in lower case is the converted file's extension.
 */
package cafe.adriel.androidaudioconverter.model;

import java.util.Locale;

public enum AudioFormat {
    AAC,
    MP3,
    M4A,
    WMA,
    WAV,
    FLAC;

    public String getFormat() {
        return name().toLowerCase(Locale.ROOT);
    }
}
