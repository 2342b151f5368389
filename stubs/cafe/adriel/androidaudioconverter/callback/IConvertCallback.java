/*
 * Stand-in for AndroidAudioConverter's IConvertCallback: how AndroidAudioConverter.convert answers.
 */
package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
