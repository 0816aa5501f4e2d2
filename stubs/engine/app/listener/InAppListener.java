// Stand-in for the maker's engine library in-app billing callback (engine.app.listener.InAppListener).
package engine.app.listener;

public interface InAppListener {
    void onAdsLoaded();

    void loadAds();
}
