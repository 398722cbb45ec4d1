/*
 * Sends each in-app analytics event to both Firebase Analytics and Crashlytics Answers. Sign-up,
 * sign-in, profile load, offer view, install click and offer completion also go to Tune. Every
 * method is static: it fills a Bundle for Firebase under a readable event name, then builds an
 * Answers event carrying the same values. Where Tune is involved, most methods first push the user
 * id from SettingsManager, and for offers the email too, so the Tune event is attributed to that
 * user. No state is kept here beyond the libraries' own singletons, so callers may use the methods
 * in any order from any screen with a Context.
 */
package com.belredex.ezapp.util;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.belredex.ezapp.api.model.Offer;
import com.belredex.ezapp.api.model.OfferState;
import com.belredex.ezapp.settings.SettingsManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsUtils {
    /**
     * Public values that callers pass as the auth method, notification type or offerwall type
     * arguments of the methods below.
     */
    public static final String AUTH_METHOD_PIN = "pin";
    public static final String NOTIFICATION_TYPE_OFFERWALL = "offerwall";
    public static final String OFFERWALL_NATIVEX = "NativeX";
    public static final String OFFERWALL_SUPERSONIC = "SuperSonic";

    /**
     * Event names and parameter keys shared by the Firebase and Answers calls of the method that
     * uses them.
     */
    private static final String EVENT_SIGN_UP = "Sign up";
    private static final String PARAM_AUTH_METHOD = "method";
    private static final String PARAM_IS_SUCCESSFUL = "is_successful";

    private static final String EVENT_SIGN_IN = "Sign in";

    private static final String EVENT_LOADED_PROFILE = "Loaded profile";

    private static final String EVENT_APPLY_PROMO_CODE = "Apply promo code";
    private static final String EVENT_NO_PROMO_CODE = "No promo code";

    private static final String EVENT_OFFER_VIEW = "Offer view";
    private static final String EVENT_OFFER_INSTALL_CLICKED = "Offer install clicked";
    private static final String EVENT_OFFER_INSTALL = "Offer install";
    private static final String EVENT_OFFER_LAUNCH = "Offer launch";
    private static final String EVENT_OFFER_COMPLETE = "Offer complete";
    private static final String PARAM_OFFER_ID = "offer_id";
    private static final String PARAM_OFFER_NAME = "offer_name";
    private static final String PARAM_OFFER_STATE = "offer_state";

    private static final String EVENT_NOTIFICATION_SHOWN = "Notification shown";
    private static final String EVENT_NOTIFICATION_OPEN = "Notification open";

    private static final String EVENT_OFFERWALL_VIEW = "Offerwall view";
    private static final String EVENT_OFFERWALL_CONVERSION = "Offerwall conversion";
    private static final String PARAM_OFFERWALL_TYPE = "type";

    private static final String EVENT_ROULETTE = "Roulette";
    private static final String PARAM_ROULETTE_AMOUNT = "amount";

    /**
     * Same key text as PARAM_OFFERWALL_TYPE; the two are told apart by the event name, not by the
     * key.
     */
    private static final String PARAM_NOTIFICATION_TYPE = "type";

    /**
     * The Context is used only to reach Firebase's per-app instance.
     */
    private static FirebaseAnalytics getFirebaseInstance(@NonNull Context context) {
        return FirebaseAnalytics.getInstance(context);
    }

    /**
     * Records a registration attempt with its method and outcome. Tune gets the bare registration
     * event whatever isSuccessful holds.
     */
    public static void logSignup(@NonNull Context context, String authMethod, boolean isSuccessful) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_AUTH_METHOD, authMethod);
        bundle.putBoolean(PARAM_IS_SUCCESSFUL, isSuccessful);
        getFirebaseInstance(context).logEvent(EVENT_SIGN_UP, bundle);

        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod(authMethod)
                .putSuccess(isSuccessful)
        );

        Tune tune = Tune.getInstance();
        tune.measureEvent("registration");
    }

    /**
     * Mirrors logSignup for logins: Firebase and Answers receive the method and outcome, and Tune
     * receives a plain login event.
     */
    public static void logSignIn(@NonNull Context context, String authMethod, boolean isSuccessful) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_AUTH_METHOD, authMethod);
        bundle.putBoolean(PARAM_IS_SUCCESSFUL, isSuccessful);
        getFirebaseInstance(context).logEvent(EVENT_SIGN_IN, bundle);

        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(authMethod)
                .putSuccess(isSuccessful)
        );

        Tune tune = Tune.getInstance();
        tune.measureEvent("login");
    }

    /**
     * Besides logging the event, sets Tune's user id from SettingsManager through String.valueOf.
     * Tune events sent after this are attributed to that user.
     */
    public static void logLoadedProfile(@NonNull Context context) {
        getFirebaseInstance(context).logEvent(EVENT_LOADED_PROFILE, new Bundle());

        Answers.getInstance().logCustom(new CustomEvent(EVENT_LOADED_PROFILE));

        Tune tune = Tune.getInstance();
        tune.setUserId(String.valueOf(SettingsManager.getInstance().getUserId()));
    }

    /**
     * PromoCodeFragment calls this both for the skip button and for an empty code, so the two
     * cases look the same in analytics.
     */
    public static void logNoPromoCode(@NonNull Context context) {
        getFirebaseInstance(context).logEvent(EVENT_NO_PROMO_CODE, new Bundle());

        Answers.getInstance().logCustom(new CustomEvent(EVENT_NO_PROMO_CODE));
    }

    /**
     * Firebase gets the outcome as a boolean under the key Valid, while Answers gets it as the
     * text True or False under the same key.
     */
    public static void logApplyPromoCode(@NonNull Context context, boolean isValid) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("Valid", isValid);
        getFirebaseInstance(context).logEvent(EVENT_APPLY_PROMO_CODE, bundle);

        Answers.getInstance()
                .logCustom(new CustomEvent(EVENT_APPLY_PROMO_CODE)
                        .putCustomAttribute("Valid", isValid ? "True" : "False")
                );
    }

    /**
     * A null offerState is logged as an empty state string in both Firebase and Answers rather
     * than being left out. Tune gets a content_view event whose content id is "offer-" plus the
     * offer id, so id 42 gives offer-42, with quantity 1 and zero revenue.
     */
    public static void logOfferView(@NonNull Context context, Offer offer, OfferState offerState) {
        Bundle bundle = new Bundle();
        bundle.putLong(PARAM_OFFER_ID, offer.getId());
        bundle.putString(PARAM_OFFER_NAME, offer.getName());
        bundle.putString(PARAM_OFFER_STATE, offerState != null ? offerState.getState() : "");
        getFirebaseInstance(context).logEvent(EVENT_OFFER_VIEW, bundle);

        Answers.getInstance()
                .logCustom(new CustomEvent(EVENT_OFFER_VIEW)
                        .putCustomAttribute(PARAM_OFFER_ID, offer.getId())
                        .putCustomAttribute(PARAM_OFFER_NAME, offer.getName())
                        .putCustomAttribute(PARAM_OFFER_STATE, offerState != null ? offerState.getState() : "")
                );

        // User id and email are set again before each offer event sent to Tune, so the event
        // carries the current user even if logLoadedProfile did not run first.
        Tune tune = Tune.getInstance();
        tune.setUserId(String.valueOf(SettingsManager.getInstance().getUserId()));
        tune.setUserEmail(SettingsManager.getInstance().getEmail());
        TuneEvent tuneEvent = new TuneEvent("content_view")
                .withContentId("offer-" + offer.getId())
                .withContentType("offer")
                .withQuantity(1)
                .withRevenue(0.0)
                .withAttribute1(offer.getName());
        tune.measureEvent(tuneEvent);
    }

    /**
     * Goes to Tune as checkout_initiated with a single item priced at the offer cost. The item
     * revenue is 0, while the event revenue is the cost. For a cost of 2, the item has unit price
     * 2, quantity 1 and revenue 0, and the event revenue is 2.
     */
    public static void logOfferInstallClicked(@NonNull Context context, Offer offer) {
        Bundle bundle = new Bundle();
        bundle.putLong(PARAM_OFFER_ID, offer.getId());
        bundle.putString(PARAM_OFFER_NAME, offer.getName());
        getFirebaseInstance(context).logEvent(EVENT_OFFER_INSTALL_CLICKED, bundle);

        Answers.getInstance()
                .logCustom(new CustomEvent(EVENT_OFFER_INSTALL_CLICKED)
                        .putCustomAttribute(PARAM_OFFER_ID, offer.getId())
                        .putCustomAttribute(PARAM_OFFER_NAME, offer.getName())
                );

        Tune tune = Tune.getInstance();
        tune.setUserId(String.valueOf(SettingsManager.getInstance().getUserId()));
        tune.setUserEmail(SettingsManager.getInstance().getEmail());
        TuneEventItem tuneEventItem = new TuneEventItem(offer.getName())
                .withUnitPrice(offer.getCost())
                .withQuantity(1)
                .withRevenue(0.0)
                .withAttribute1("offer-" + offer.getId());
        // Tune takes its items as a list, sized here for the one item.
        List<TuneEventItem> items = new ArrayList<>(1);
        items.add(tuneEventItem);
        TuneEvent tuneEvent = new TuneEvent("checkout_initiated")
                .withEventItems(items)
                .withRevenue(offer.getCost());
        tune.measureEvent(tuneEvent);
    }

    /**
     * Offer installs go only to Firebase and Answers; no Tune event is sent.
     */
    public static void logOfferInstall(@NonNull Context context, Offer offer) {
        Bundle bundle = new Bundle();
        bundle.putLong(PARAM_OFFER_ID, offer.getId());
        bundle.putString(PARAM_OFFER_NAME, offer.getName());
        getFirebaseInstance(context).logEvent(EVENT_OFFER_INSTALL, bundle);

        Answers.getInstance()
                .logCustom(new CustomEvent(EVENT_OFFER_INSTALL)
                        .putCustomAttribute(PARAM_OFFER_ID, offer.getId())
                        .putCustomAttribute(PARAM_OFFER_NAME, offer.getName())
                );
    }

    /**
     * Like logOfferView, a null offerState becomes an empty state string; launches are not sent to
     * Tune.
     */
    public static void logOfferLaunch(@NonNull Context context, Offer offer, OfferState offerState) {
        Bundle bundle = new Bundle();
        bundle.putLong(PARAM_OFFER_ID, offer.getId());
        bundle.putString(PARAM_OFFER_NAME, offer.getName());
        bundle.putString(PARAM_OFFER_STATE, offerState != null ? offerState.getState() : "");
        getFirebaseInstance(context).logEvent(EVENT_OFFER_LAUNCH, bundle);

        Answers.getInstance()
                .logCustom(new CustomEvent(EVENT_OFFER_LAUNCH)
                        .putCustomAttribute(PARAM_OFFER_ID, offer.getId())
                        .putCustomAttribute(PARAM_OFFER_NAME, offer.getName())
                        .putCustomAttribute(PARAM_OFFER_STATE, offerState != null ? offerState.getState() : "")
                );
    }

    /**
     * Goes to Tune as purchase. Unlike checkout_initiated, the item revenue equals the offer cost,
     * so for a cost of 2 both the item revenue and the event revenue are 2.
     */
    public static void logOfferComplete(@NonNull Context context, Offer offer) {
        Bundle bundle = new Bundle();
        bundle.putLong(PARAM_OFFER_ID, offer.getId());
        bundle.putString(PARAM_OFFER_NAME, offer.getName());
        getFirebaseInstance(context).logEvent(EVENT_OFFER_COMPLETE, bundle);

        Answers.getInstance()
                .logCustom(new CustomEvent(EVENT_OFFER_COMPLETE)
                        .putCustomAttribute(PARAM_OFFER_ID, offer.getId())
                        .putCustomAttribute(PARAM_OFFER_NAME, offer.getName())
                );

        Tune tune = Tune.getInstance();
        tune.setUserId(String.valueOf(SettingsManager.getInstance().getUserId()));
        tune.setUserEmail(SettingsManager.getInstance().getEmail());
        TuneEventItem tuneEventItem = new TuneEventItem(offer.getName())
                .withUnitPrice(offer.getCost())
                .withQuantity(1)
                .withRevenue(offer.getCost())
                .withAttribute1("offer-" + offer.getId());
        List<TuneEventItem> items = new ArrayList<>(1);
        items.add(tuneEventItem);
        TuneEvent tuneEvent = new TuneEvent("purchase")
                .withEventItems(items)
                .withRevenue(offer.getCost());
        tune.measureEvent(tuneEvent);
    }

    /**
     * The type is passed through unchanged, for example NOTIFICATION_TYPE_OFFERWALL, and is not
     * checked against any list.
     */
    public static void logNotificationShown(@NonNull Context context, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_NOTIFICATION_TYPE, type);
        getFirebaseInstance(context).logEvent(EVENT_NOTIFICATION_SHOWN, bundle);

        Answers.getInstance()
                .logCustom(new CustomEvent(EVENT_NOTIFICATION_SHOWN)
                        .putCustomAttribute(PARAM_NOTIFICATION_TYPE, type)
                );
    }

    /**
     * Same shape as logNotificationShown, under the open event name.
     */
    public static void logNotificationOpen(@NonNull Context context, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_NOTIFICATION_TYPE, type);
        getFirebaseInstance(context).logEvent(EVENT_NOTIFICATION_OPEN, bundle);

        Answers.getInstance()
                .logCustom(new CustomEvent(EVENT_NOTIFICATION_OPEN)
                        .putCustomAttribute(PARAM_NOTIFICATION_TYPE, type)
                );
    }

    /**
     * Answers records this twice: once as a built-in content view with the offerwall type as
     * content id, and once as a custom event carrying the type as an attribute.
     */
    public static void logOfferwallView(@NonNull Context context, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_OFFERWALL_TYPE, type);
        getFirebaseInstance(context).logEvent(EVENT_OFFERWALL_VIEW, bundle);

        Answers.getInstance()
                .logContentView(new ContentViewEvent()
                        .putContentName("Partner Offerwall")
                        .putContentType("Offerwall")
                        .putContentId(type)
                );

        Answers.getInstance()
                .logCustom(new CustomEvent(EVENT_OFFERWALL_VIEW)
                        .putCustomAttribute(PARAM_OFFERWALL_TYPE, type)
                );
    }

    /**
     * Records a conversion for the given offerwall type, for example OFFERWALL_NATIVEX or
     * OFFERWALL_SUPERSONIC, in Firebase and Answers only.
     */
    public static void logOfferwallConversion(@NonNull Context context, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_OFFERWALL_TYPE, type);
        getFirebaseInstance(context).logEvent(EVENT_OFFERWALL_CONVERSION, bundle);

        Answers.getInstance()
                .logCustom(new CustomEvent(EVENT_OFFERWALL_CONVERSION)
                        .putCustomAttribute(PARAM_OFFERWALL_TYPE, type)
                );
    }

    /**
     * The amount goes to both services as an integer attribute under the key amount.
     */
    public static void logRoulette(@NonNull Context context, int amount) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_ROULETTE_AMOUNT, amount);
        getFirebaseInstance(context).logEvent(EVENT_ROULETTE, bundle);

        Answers.getInstance()
                .logCustom(new CustomEvent(EVENT_ROULETTE)
                        .putCustomAttribute(PARAM_ROULETTE_AMOUNT, amount)
                );
    }
}
