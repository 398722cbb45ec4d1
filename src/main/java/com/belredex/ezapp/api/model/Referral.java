/*
 * Holds one referral record read from JSON and exposes its email in masked form and its join date
 * as a Date. Each getter computes its value on the first call and caches it in a field. getEmail
 * works through two regexes and then fixed fallback masks. getDateJoined parses the raw date
 * string with one shared formatter.
 */
package com.belredex.ezapp.api.model;

import com.belredex.ezapp.util.Logger;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Referral {
    /**
     * Shared by every instance. The pattern has no zone field, so the text is read in the device's
     * default time zone.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    private String email;
    @SerializedName("date_joined")
    private String dateJoinedString;

    /**
     * Filled lazily by getDateJoined.
     */
    private Date dateJoined;
    /**
     * Filled lazily by getEmail and returned on every later call.
     */
    private String maskedEmail;

    public String getEmail() {
        if (maskedEmail == null && email != null) {
            Matcher m = Pattern.compile("\\w{2}(.*)\\w{2}@").matcher(email);
            if (m.find()) {
                String subString = m.group(1);
                char[] mask = new char[subString.length()];
                Arrays.fill(mask, '*');
                maskedEmail = email.substring(0, m.start(1)) + String.valueOf(mask) + email.substring(m.end(1));
            } else {
                // Reached when no two word characters pair up around the middle and before the
                // "@", for example "a.b@x". Everything before the last "@" is then starred, giving
                // "***@x".
                m = Pattern.compile("(.*)@").matcher(email);
                if (m.find()) {
                    String subString = m.group(1);
                    char[] mask = new char[subString.length()];
                    Arrays.fill(mask, '*');
                    maskedEmail = email.substring(0, m.start(1)) + String.valueOf(mask) + email.substring(m.end(1));
                } else {
                    // An email with no "@" at all gets this fixed mask.
                    maskedEmail = "******@****";
                }
            }
        }
        // Only reached when email is null, so that case gets its own fixed mask.
        if (maskedEmail == null) {
            maskedEmail = "****@***";
        }
        return maskedEmail;
    }

    public Date getDateJoined() {
        if (dateJoined == null) {
            try {
                // On failure dateJoined stays null, so the next call tries to parse again.
                dateJoined = SDF.parse(dateJoinedString);
            } catch (ParseException e) {
                Logger.e(Referral.class, "Failed to parse date " + dateJoinedString + ": " + e.getMessage());
            }
        }
        return dateJoined;
    }
}
