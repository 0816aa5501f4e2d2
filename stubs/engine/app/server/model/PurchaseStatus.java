// Stand-in for the maker's engine library purchase state (engine.app.server.model.PurchaseStatus):
// no billing service, so every plan stays unbought; only tests set these flags.
package engine.app.server.model;

import android.content.Context;

public class PurchaseStatus {
    public static boolean isWeekly, isMonthly, isQuarterly, isHalfYearly, isYearly, isPro;

    public static boolean hasAnyPurchase(Context context) {
        return isWeekly || isMonthly || isQuarterly || isHalfYearly || isYearly || isPro;
    }
}
