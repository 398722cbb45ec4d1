/*
 * Declares the server's REST endpoints for Retrofit 1. Each method is asynchronous: the parsed
 * JSON body, or a RetrofitError, goes to the Callback when the call completes. Paths are relative
 * to the endpoint that ApiFactory sets. The device_id query or field ties offers, offer states,
 * installed apps and PIN sign-in to this device. The two auth overloads return a TokenResponse,
 * while the profile, referral and payout calls depend on the token that ApiFactory adds.
 */
package com.belredex.ezapp.api;

import com.belredex.ezapp.api.model.AppVersion;
import com.belredex.ezapp.api.model.Device;
import com.belredex.ezapp.api.model.Offer;
import com.belredex.ezapp.api.model.OfferState;
import com.belredex.ezapp.api.model.PayoutItem;
import com.belredex.ezapp.api.model.Referral;
import com.belredex.ezapp.api.model.RouletteReward;
import com.belredex.ezapp.api.model.UserProfile;
import com.belredex.ezapp.api.response.TokenResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The server's REST API. Calls that need a signed-in user carry the stored token (see ApiFactory).
 */
public interface Api {

    @GET("/version/")
    void getVersion(Callback<AppVersion> callback);

    @POST("/roulette/")
    void rollRoulette(Callback<RouletteReward> callback);

    /**
     * Takes the same device_id as getActiveOffers and differs from it only by path.
     */
    @GET("/offers/")
    void getOffers(@Query("device_id") String deviceId, Callback<List<Offer>> callback);

    @GET("/offers/active/")
    void getActiveOffers(@Query("device_id") String deviceId, Callback<List<Offer>> callback);

    /**
     * {id} is filled from the long, so id 42 requests "/offers/42/".
     */
    @GET("/offers/{id}/")
    void getOffer(@Path("id") long id, Callback<Offer> callback);

    /**
     * The same path as notifyOfferState: GET reads this device's progress on the offer, and POST
     * reports a new step.
     */
    @GET("/offers/{id}/state/")
    void getOfferState(@Path("id") long offerId, @Query("device_id") String deviceId,
                       Callback<OfferState> callback);

    /**
     * state and device_id travel as form fields in the body, and the server answers with the
     * resulting OfferState.
     */
    @FormUrlEncoded
    @POST("/offers/{id}/state/")
    void notifyOfferState(@Path("id") long offerId, @Field("state") String state,
                          @Field("device_id") String deviceId, Callback<OfferState> callback);

    /**
     * Sends only a header and no body, under the same header name the phone auth uses.
     */
    @POST("/profile/phone/")
    void setPhone(@Header("X-Verify-Credentials-Authorization") String header, Callback<Void> callback);

    @GET("/profile/")
    void getProfile(Callback<UserProfile> callback);

    @GET("/referrals/")
    void getReferrals(Callback<List<Referral>> callback);

    @GET("/payouts/")
    void getPayoutHistory(Callback<List<PayoutItem>> callback);

    /**
     * Form-encoded, so the body reads account_type=...&account=...&amount=...; an amount of 500 is
     * sent as the text "500".
     */
    @FormUrlEncoded
    @POST("/payouts/")
    void payout(@Field("account_type") String accountType, @Field("account") String account,
                @Field("amount") int amount, Callback<Void> callback);

    /**
     * Phone sign-in: the token is the Digits OAuth echo header.
     */
    @POST("/auth/phone/")
    void auth(@Header("X-Verify-Credentials-Authorization") String token, Callback<TokenResponse> callback);

    /**
     * PIN sign-in: registers an unknown device, sets the PIN of a device without one.
     */
    @FormUrlEncoded
    @POST("/auth/pin/")
    void auth(@Field("device_id") String deviceId, @Field("platform") String platform, @Field("pin") String pin,
              @Field("manufacturer") String manufacturer, @Field("model") String model,
              @Field("sdk_int") int sdkInt, Callback<TokenResponse> callback);

    @GET("/devices/")
    void getDevices(Callback<List<Device>> callback);

    /**
     * sdk_int is the only number; every other field is sent as text, and push_token ties push
     * messages to this device.
     */
    @FormUrlEncoded
    @POST("/devices/")
    void registerDevice(@Field("device_id") String deviceId, @Field("manufacturer") String manufacturer,
                        @Field("model") String model, @Field("platform") String platform,
                        @Field("sdk_int") int sdkInt, @Field("push_token") String pushToken,
                        Callback<Device> callback);

    /**
     * All apps travel in one string field, so any joining or encoding happens before this call.
     */
    @FormUrlEncoded
    @POST("/apps/")
    void sendInstalledAppsOld(@Field("apps") String apps, @Field("device_id") String deviceId,
                              Callback<Void> callback);

    /**
     * 200: known device with a PIN, 206: known device without a PIN, 204: unknown device.
     */
    @GET("/auth/check/")
    void authCheck(@Query("device_id") String deviceId, @Query("platform") String platform,
                   Callback<Void> callback);

    /**
     * Sends a single form field, code, for the signed-in user.
     */
    @FormUrlEncoded
    @POST("/referrer/")
    void setReferrer(@Field("code") String code, Callback<Void> callback);
}
