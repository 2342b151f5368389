package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

/*
 * Stand-in for AndroidAudioConverter's IConvertCallback: how AndroidAudioConverter.convert answers.
 */
public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
