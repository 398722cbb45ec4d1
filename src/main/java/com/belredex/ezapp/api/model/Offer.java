package com.belredex.ezapp.api.model;

import android.content.Context;

import com.belredex.ezapp.R;
import com.google.gson.annotations.SerializedName;

public class Offer {
    private long id;
    private String name;
    private String description;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("icon_url")
    private String iconUrl;
    private int cost;
    private int launches;
    @SerializedName("search_install")
    private boolean searchInstall;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Coins the offer pays once it is completed.
     */
    public int getCost() {
        return cost;
    }

    /**
     * Launches required to complete the offer.
     */
    public int getLaunches() {
        return launches;
    }

    public boolean isSearchInstall() {
        return searchInstall;
    }

    /**
     * How-to text: install (a search-install offer by finding the app by its name in the store's
     * search), then launch the app getLaunches() times.
     */
    public String getInstructions(Context context) {
        String install = searchInstall
                ? context.getString(R.string.instruction_search_install, name)
                : context.getString(R.string.instruction_install);
        return install + "\n" + context.getString(R.string.instruction_launch, launches);
    }
}
