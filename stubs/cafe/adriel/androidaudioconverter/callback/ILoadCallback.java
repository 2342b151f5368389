/*
 * Stand-in for AndroidAudioConverter's ILoadCallback: how AndroidAudioConverter.load answers.
 */
package cafe.adriel.androidaudioconverter.callback;

public interface ILoadCallback {
    void onSuccess();

    void onFailure(Exception error);
}
