/*
 * Gson-filled reply to getVersion, holding a version number and a package name.
 */
package com.belredex.ezapp.api.model;

import com.google.gson.annotations.SerializedName;

public class AppVersion {
    private int version;
    @SerializedName("package_name")
    private String packageName;

    public int getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }
}
