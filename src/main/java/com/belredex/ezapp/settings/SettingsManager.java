/*
 * Stores user, session and one-time UI state in a single private SharedPreferences file behind a
 * process-wide singleton. init must run once before any getInstance call, and calling them in the
 * wrong order throws IllegalStateException. Each getter falls back to null, 0 or false for an
 * absent key. Each setter commits with apply, so the new value can be read at once while the disk
 * write happens in the background. The show-once flags are only ever set to true, and clear is the
 * only way back to false.
 */
package com.belredex.ezapp.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public class SettingsManager {

    /**
     * Name of the preferences file; changing it starts from empty settings.
     */
    private static final String PREFS_NAME = "money4apps";

    private static final String KEY_MAIN_GUIDE = "auth_guide";
    private static final String KEY_OFFER_GUIDE = "offer_guide";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_BALANCE = "balance";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_OFFERWALLS_WARNING_SHOWN = "offerwalls_warning_shown";
    private static final String KEY_REFERRER_CODE_SHOWN = "referrer_code_shown";
    private static final String KEY_REFERRAL_PROGRAM_SHOWN = "referral_program_shown";
    private static final String KEY_REFERRER_CODE = "referrer_code";
    private static final String KEY_LAUNCHES_COUNT = "launches_count";
    private static final String KEY_WAS_RATE_DIALOG_SHOWN = "rate_dialog_shown";
    private static final String KEY_VK_ID = "vk_id";
    private static final String KEY_VK_TOKEN = "vk_token";
    private static final String KEY_INSTALLED_APPS_COUNT_BEFORE_AD = "installed_apps_count_before_ad";
    private static final String KEY_WAS_GP_PARSER_ACTIVITY_SHOWN = "was_gp_parser_activity_shown";
    /**
     * Format for per-offer counter keys; %d takes the offer id.
     */
    private static final String KEY_LAUNCHES_COUNT_FORMAT = "launches_count_%d";
    private static final String KEY_ROLL_ROULETTE_TS = "roll_roulette_ts";
    private static final String KEY_APP_LAUNCH_TS = "app_launch_ts";
    private static final String KEY_ADV_ID_RESET = "adv_id_reset";
    private static final String KEY_PIN_SET = "pin_set";

    private final SharedPreferences sharedPreferences;

    /**
     * Set once by init and never replaced. init and getInstance both synchronize on the class, so
     * concurrent callers see the same instance.
     */
    private static SettingsManager instance;

    /**
     * A second call throws rather than replacing the existing instance.
     */
    public static synchronized void init(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Settings are already initialized!");
        }
        instance = new SettingsManager(context);
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Settings are not initialized!");
        }
        return instance;
    }

    private SettingsManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Очистка настроек приложения
     */
    public void clear() {
        // Removes every key, including flags, counters and per-offer launch counts, not only the
        // login data.
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Resets only the login-related values: user id and balance go back to 0, and the token,
     * device id and both VK values are removed, since putting a null string removes that key.
     * Email, phone number, referrer code, counters and flags stay.
     */
    public void clearAuthSettings() {
        setUserId(0);
        setToken(null);
        setDeviceId(null);
        setBalance(0);
        setVkToken(null, null);
    }

    /**
     * Null when no token is stored, which is also the state after clearAuthSettings.
     */
    @Nullable
    public String getToken() {
        return sharedPreferences.getString(KEY_TOKEN, null);
    }

    /**
     * Установка аутентификационного токена пользователя
     * @param token Токен
     */
    public synchronized void setToken(String token) {
        sharedPreferences.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * ИД устройства
     * @return ID или null если не установлен
     */
    @Nullable
    public String getDeviceId() {
        return sharedPreferences.getString(KEY_DEVICE_ID, null);
    }

    /**
     * Установка ИД устройства
     * @param deviceId ID
     */
    public synchronized void setDeviceId(String deviceId) {
        sharedPreferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    /**
     * Возвращает данные о баланса пользователя
     */
    public int getBalance() {
        return sharedPreferences.getInt(KEY_BALANCE, 0);
    }

    /**
     * Установка баланса
     * @param balance Баланс
     */
    public synchronized void setBalance(int balance) {
        sharedPreferences.edit().putInt(KEY_BALANCE, balance).apply();
    }

    public long getUserId() {
        return sharedPreferences.getLong(KEY_USER_ID, 0);
    }

    public void setUserId(long id) {
        sharedPreferences.edit().putLong(KEY_USER_ID, id).apply();
    }

    public String getEmail() {
        return sharedPreferences.getString(KEY_EMAIL, null);
    }

    public void setEmail(String email) {
        sharedPreferences.edit().putString(KEY_EMAIL, email).apply();
    }

    /**
     * False until setOfferwallsWarningWasShown runs; each was/is flag below follows the same
     * pattern.
     */
    public boolean wasOfferwallsWarningShown() {
        return sharedPreferences.getBoolean(KEY_OFFERWALLS_WARNING_SHOWN, false);
    }

    public void setOfferwallsWarningWasShown() {
        sharedPreferences.edit().putBoolean(KEY_OFFERWALLS_WARNING_SHOWN, true).apply();
    }

    public boolean wasReferrerCodeShown() {
        return sharedPreferences.getBoolean(KEY_REFERRER_CODE_SHOWN, false);
    }

    public void setReferrerCodeWasShown() {
        sharedPreferences.edit().putBoolean(KEY_REFERRER_CODE_SHOWN, true).apply();
    }

    public boolean wasReferralProgramShown() {
        return sharedPreferences.getBoolean(KEY_REFERRAL_PROGRAM_SHOWN, false);
    }

    public void setReferralProgramWasShown() {
        sharedPreferences.edit().putBoolean(KEY_REFERRAL_PROGRAM_SHOWN, true).apply();
    }

    public String getReferrerCode() {
        return sharedPreferences.getString(KEY_REFERRER_CODE, null);
    }

    public void setReferrerCode(String code) {
        sharedPreferences.edit().putString(KEY_REFERRER_CODE, code).apply();
    }

    public int getLaunchesCount() {
        return sharedPreferences.getInt(KEY_LAUNCHES_COUNT, 0);
    }

    /**
     * Reads the stored count and writes count + 1, so the default of 0 becomes 1 on the first
     * call.
     */
    public void incLaunchesCount() {
        sharedPreferences.edit().putInt(KEY_LAUNCHES_COUNT, getLaunchesCount() + 1).apply();
    }

    public boolean wasRateDialogShown() {
        return sharedPreferences.getBoolean(KEY_WAS_RATE_DIALOG_SHOWN, false);
    }

    public void setRateDialogWasShown() {
        sharedPreferences.edit().putBoolean(KEY_WAS_RATE_DIALOG_SHOWN, true).apply();
    }

    public String getVkId() {
        return sharedPreferences.getString(KEY_VK_ID, null);
    }

    /**
     * Stores the VK id and the token together. Passing null for both, as clearAuthSettings does,
     * removes both keys.
     */
    public void setVkToken(String vkId, String vkToken) {
        sharedPreferences.edit().putString(KEY_VK_ID, vkId).apply();
        sharedPreferences.edit().putString(KEY_VK_TOKEN, vkToken).apply();
    }

    public String getVkToken() {
        return sharedPreferences.getString(KEY_VK_TOKEN, null);
    }

    public int getInstalledAppsCountBeforeAd() {
        return sharedPreferences.getInt(KEY_INSTALLED_APPS_COUNT_BEFORE_AD, 0);
    }

    public void setInstalledAppsCountBeforeAd(int installedAppsCountBeforeAd) {
        sharedPreferences.edit().putInt(KEY_INSTALLED_APPS_COUNT_BEFORE_AD, installedAppsCountBeforeAd).apply();
    }

    public boolean wasGpParserActivityShown() {
        return sharedPreferences.getBoolean(KEY_WAS_GP_PARSER_ACTIVITY_SHOWN, false);
    }

    public void setGpParserActivityWasShown() {
        sharedPreferences.edit().putBoolean(KEY_WAS_GP_PARSER_ACTIVITY_SHOWN, true).apply();
    }

    /**
     * Each offer gets its own key from the format, for example offer 42 reads launches_count_42,
     * and an unseen offer yields 0. This key is separate from the app-wide launches_count used by
     * getLaunchesCount.
     */
    @SuppressLint("DefaultLocale")
    public int getLaunchesCountForOffer(long offerId) {
        return sharedPreferences.getInt(String.format(KEY_LAUNCHES_COUNT_FORMAT, offerId), 0);
    }

    @SuppressLint("DefaultLocale")
    public void incLaunchesCountForOffer(long offerId) {
        // Reads, then writes, in the same way as incLaunchesCount: offer 42 at 2 launches is
        // stored as 3 under launches_count_42.
        sharedPreferences.edit().putInt(String.format(KEY_LAUNCHES_COUNT_FORMAT, offerId), getLaunchesCountForOffer(offerId) + 1).apply();
    }

    /**
     * 0 means the roulette was never rolled; otherwise the value is wall-clock milliseconds from
     * setRollRouletteTs.
     */
    public long getRollRouletteTs() {
        return sharedPreferences.getLong(KEY_ROLL_ROULETTE_TS, 0);
    }

    /**
     * Records the current wall-clock time in milliseconds instead of taking a value from the
     * caller.
     */
    public void setRollRouletteTs() {
        sharedPreferences.edit().putLong(KEY_ROLL_ROULETTE_TS, System.currentTimeMillis()).apply();
    }

    /**
     * 0 until setAppLaunchTs stores a value; the unit is whatever the caller passes.
     */
    public long getAppLaunchTs() {
        return sharedPreferences.getLong(KEY_APP_LAUNCH_TS, 0);
    }

    public void setAppLaunchTs(long appLaunchTs) {
        sharedPreferences.edit().putLong(KEY_APP_LAUNCH_TS, appLaunchTs).apply();
    }

    public boolean isAdvertisingIdReset() {
        return sharedPreferences.getBoolean(KEY_ADV_ID_RESET, false);
    }

    public void setAdvertisingIdReset() {
        sharedPreferences.edit().putBoolean(KEY_ADV_ID_RESET, true).apply();
    }

    public boolean wasMainGuideShown() {
        return sharedPreferences.getBoolean(KEY_MAIN_GUIDE, false);
    }

    public void setMainGuideShown() {
        sharedPreferences.edit().putBoolean(KEY_MAIN_GUIDE, true).apply();
    }

    public boolean wasOfferGuideShown() {
        return sharedPreferences.getBoolean(KEY_OFFER_GUIDE, false);
    }

    public void setOfferGuideShown() {
        sharedPreferences.edit().putBoolean(KEY_OFFER_GUIDE, true).apply();
    }

    public void setPhoneNumber(String phoneNumber) {
        sharedPreferences.edit().putString(KEY_PHONE_NUMBER, phoneNumber).apply();
    }

    @Nullable
    public String getPhoneNumber() {
        return sharedPreferences.getString(KEY_PHONE_NUMBER, null);
    }

    public boolean isPinSet() {
        return sharedPreferences.getBoolean(KEY_PIN_SET, false);
    }

    /**
     * Only records that a PIN was set; no PIN value is stored here.
     */
    public void setPinSet() {
        sharedPreferences.edit().putBoolean(KEY_PIN_SET, true).apply();
    }
}
