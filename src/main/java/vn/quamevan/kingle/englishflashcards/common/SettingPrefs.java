/*
 * Wraps a preference store named SETTING_PREFS that holds two settings: whether ads were
 * purchased, which reads false until set, and a stored time as a long, which reads 0 until set.
 */
package vn.quamevan.kingle.englishflashcards.common;

import android.content.Context;

public class SettingPrefs extends PreferenceUtil {
	private static final String PURCHASE_ADS = "purchased_ads";
	private SettingPrefs(Context context) {
		super(context, "SETTING_PREFS");
	}
	/**
	 * Each call builds a new wrapper over the same named store.
	 */
	public static SettingPrefs newInstance(Context context) {
		return new SettingPrefs( context);
	}

	private final String TIME_VIEW_BEF = "time_view_before";
	public long getTimeViewBefore() {
		return getLongValue(TIME_VIEW_BEF, 0);
	}
	public boolean isPurchaseAds() {
		return getBooleanValue(PURCHASE_ADS, false);
	}
	public void setIsPurchaseAds(boolean isPurchase) {
		putBooleanValue(PURCHASE_ADS, isPurchase);
	}
	public void setTimeViewBefore(long time) {
		putLongValue(TIME_VIEW_BEF, time);
	}

}
