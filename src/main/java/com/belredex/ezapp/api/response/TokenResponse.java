/*
 * Response carrying a key string plus two flags mapped from the "is_new_user" and "has_referrer"
 * JSON fields.
 */
package com.belredex.ezapp.api.response;

import com.google.gson.annotations.SerializedName;

public class TokenResponse extends BaseResponse {
    private String key;
    @SerializedName("is_new_user")
    private boolean isNewUser;
    @SerializedName("has_referrer")
    private boolean hasReferrer;

    public String getKey() {
        return key;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public boolean hasReferrer() {
        return hasReferrer;
    }
}
