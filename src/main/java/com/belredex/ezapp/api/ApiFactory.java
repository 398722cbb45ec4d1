/*
 * Builds the app's Api client: a Retrofit RestAdapter aimed at ApiConstants' API URL, with Gson
 * decoding JSON and an interceptor adding the saved token. Each create() reads the server property
 * again, so that property must be set before the call.
 */
package com.belredex.ezapp.api;

import com.belredex.ezapp.settings.SettingsManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;

public class ApiFactory {

    private static final RequestInterceptor TOKEN_INTERCEPTOR = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            // Reads the token on every request, so a token saved after create() is still sent;
            // with no token, the request goes out without an Authorization header.
            String token = SettingsManager.getInstance().getToken();
            if (token != null) {
                request.addHeader("Authorization", "Token " + token);
            }
        }
    };

    public static Api create() {
        // Every Date field, such as PayoutItem.date, is parsed with this pattern.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        return new RestAdapter.Builder()
                .setEndpoint(ApiConstants.getApiUrl())
                // OkHttp 2.x refuses a POST without a body, and rollRoulette, setPhone and the phone
                // auth send none.
                .setClient(new UrlConnectionClient())
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(TOKEN_INTERCEPTOR)
                .build()
                .create(Api.class);
    }
}
