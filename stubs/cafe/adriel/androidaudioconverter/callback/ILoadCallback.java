package cafe.adriel.androidaudioconverter.callback;

/*
 * Stand-in for AndroidAudioConverter's ILoadCallback: how AndroidAudioConverter.load answers.
 */
public interface ILoadCallback {
    void onSuccess();

    void onFailure(Exception error);
}
