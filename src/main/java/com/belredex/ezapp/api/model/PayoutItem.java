/*
 * Gson-filled entry of the payout history, holding amount, state, reason, target type and account,
 * and date.
 */
package com.belredex.ezapp.api.model;

import com.belredex.ezapp.R;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PayoutItem {
    private int amount;
    private String state;
    private String reason;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("target_account")
    private String targetAccount;
    private Date date;

    public int getAmount() {
        return amount;
    }

    public int getStateResId() {
        // state must be non-null, since a String switch dereferences it; any value other than
        // "completed" or "rejected", such as "processing", shows as pending.
        switch (state) {
            case "completed":
                return R.string.title_payout_state_completed;
            case "rejected":
                return R.string.title_payout_state_rejected;
            default:
                return R.string.title_payout_state_pending;
        }
    }

    public String getReason() {
        return reason;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetAccount() {
        return targetAccount;
    }

    public Date getDate() {
        return date;
    }
}
