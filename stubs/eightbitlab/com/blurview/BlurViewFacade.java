// Stand-in for BlurView 1.6 (eightbitlab.com.blurview.BlurViewFacade): the chain of blur settings
// returned by BlurView.setupWith.
package eightbitlab.com.blurview;

public interface BlurViewFacade {
    BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm);

    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setBlurAutoUpdate(boolean enabled);
}
