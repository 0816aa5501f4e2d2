// Stand-in for card.touch.helper.TouchHandler, an outside helper no registry serves: the callback
// DashboardActivity runs when its main card is touched (handleTouch, the one member it calls).
package card.touch.helper;

public interface TouchHandler {
    void handleTouch();
}
