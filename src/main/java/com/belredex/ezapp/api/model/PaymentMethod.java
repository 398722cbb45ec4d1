/*
 * Describes one payout method and derives the form's icon, title, input regex and length limit
 * from the numeric type. accountType matters only for type 2, where it tells the two WebMoney
 * purses apart. Any type other than 1, 2 or 3 falls to the PayPal branch of every switch. getRegex
 * and getMaxAccountLength agree: type 1 is "+7" plus 10 digits, 12 characters, and type 2 is a
 * letter plus 12 digits, 13 characters.
 */
package com.belredex.ezapp.api.model;

import com.belredex.ezapp.R;

/**
 * A payout method. Types: 1 phone, 2 WebMoney ("wm_wmr" or "wm_wmz"), 3 Steam account, 4 PayPal
 * e-mail. The regex and the length count the account's prefix ("+7", "R", "Z").
 */
public class PaymentMethod {
    private final int type;
    private final String accountType;

    public PaymentMethod(int type, String accountType) {
        this.type = type;
        this.accountType = accountType;
    }

    public int getType() {
        return type;
    }

    public String getAccountType() {
        return accountType;
    }

    public int getIconResId() {
        switch (type) {
            case 1:
                return R.drawable.ic_method_phone;
            case 2:
                // Calling equals on the literal tolerates a null accountType; anything other than
                // "wm_wmz" gives the WMR icon.
                return "wm_wmz".equals(accountType) ? R.drawable.ic_method_wmz : R.drawable.ic_method_wmr;
            case 3:
                return R.drawable.ic_method_steam;
            default:
                return R.drawable.ic_method_paypal;
        }
    }

    public int getTitleResId() {
        switch (type) {
            case 1:
                return R.string.title_method_phone;
            case 2:
                return "wm_wmz".equals(accountType) ? R.string.title_method_wmz : R.string.title_method_wmr;
            case 3:
                return R.string.title_method_steam;
            default:
                return R.string.title_method_paypal;
        }
    }

    public String getRegex() {
        switch (type) {
            case 1:
                return "\\+7\\d{10}";
            case 2:
                return ("wm_wmz".equals(accountType) ? "Z" : "R") + "\\d{12}";
            case 3:
                return "[A-Za-z0-9_]{3,32}";
            default:
                return "[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}";
        }
    }

    public int getMaxAccountLength() {
        switch (type) {
            case 1:
                return 12;
            case 2:
                return 13;
            case 3:
                return 32;
            default:
                return 64;
        }
    }
}
