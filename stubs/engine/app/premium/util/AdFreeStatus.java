// Stand-in for the maker's engine library ad-free check (engine.app.premium.util.AdFreeStatus): ad-free only with a
// purchase, and no billing service makes one (see PurchaseStatus).
package engine.app.premium.util;

import android.content.Context;

import engine.app.server.model.PurchaseStatus;

public class AdFreeStatus {
    public static boolean isAdFree(Context context) {
        return PurchaseStatus.hasAnyPurchase(context);
    }
}
