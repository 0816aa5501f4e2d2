// Stand-in for the maker's engine library ad-free check (engine.app.billing.util.PurchasePreferences): ad-free only with a
// purchase, and no billing service makes one (see PurchaseStatus).
package engine.app.billing.util;

import android.content.Context;

import engine.app.server.model.PurchaseStatus;

public class PurchasePreferences {
    public static boolean isAdsFree(Context context) {
        return PurchaseStatus.hasAnyPurchase(context);
    }
}
