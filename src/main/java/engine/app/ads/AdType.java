package engine.app.ads;

/**
 * AdType enumerates the various ad providers and supported ad types integrated into the application.
 *
 * <p>
 *     Each constant represents a different combination of ad provider and ad format.
 * </p>
 *
 */
public enum AdType {

    //AdProviders
    ADS_ADMOB, ADS_FACEBOOK, ADS_STARTUP, ADS_INHOUSE, ADS_UNITY,
    ADS_VUNGLE, ADS_APPLOVIN, ADS_APPNEXT, ADS_IRON_SOURCE,

    /**
     * Full-format constants list the same nine providers in the same order; moving any constant
     * changes its ordinal().
     */
    FULL_ADS_ADMOB, FULL_ADS_FACEBOOK, FULL_ADS_STARTUP, FULL_ADS_INHOUSE, FULL_ADS_UNITY,
    FULL_ADS_VUNGLE, FULL_ADS_APPLOVIN, FULL_ADS_APPNEXT, FULL_ADS_IRON_SOURCE,

    ADS_REWARDED_ADMOB,
    FULL_OPEN_ADS_ADMOB
}
