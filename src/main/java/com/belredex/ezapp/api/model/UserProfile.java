/*
 * Read-only user profile filled from JSON, with snake_case keys mapped through SerializedName.
 * Most getters return fields as stored. Balance, full name and toString derive their values.
 */
package com.belredex.ezapp.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class UserProfile {
    private long id;
    private double balance;
    private CurrencyRates rates;
    private String email;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String locale;
    private String gender;
    @SerializedName("promo_code")
    private String promoCode;
    @SerializedName("offerwalls_enabled")
    private boolean offerwallsEnabled;
    private String phone;

    public long getId() {
        return id;
    }

    public String getPromoCode() {
        return promoCode;
    }

    /**
     * The cast truncates toward zero: 12.9 gives 12 and -1.5 gives -1, so fractions are lost.
     */
    public int getBalance() {
        return (int) balance;
    }

    public CurrencyRates getRates() {
        return rates;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns an empty string unless both names are non-null; "Ann" and "Lee" give "Ann Lee".
     */
    public String getFullName() {
        return firstName != null && lastName != null ? String.format("%s %s", firstName, lastName) : "";
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        // %f prints six decimals in the default locale, so a balance of 12.5 shows as "12.500000"
        // or "12,500000".
        return String.format(Locale.getDefault(), "[%d] %s: %f coins", id, email, balance);
    }

    public boolean isOfferwallsEnabled() {
        return offerwallsEnabled;
    }

    public String getPhone() {
        return phone;
    }
}
