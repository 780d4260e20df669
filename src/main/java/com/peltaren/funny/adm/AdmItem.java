package com.peltaren.funny.adm;

/**
 * One app of the app-list server: its name, package name and icon url.
 */
public class AdmItem {

    String name;
    String packageName;
    String iconUrl;

    public AdmItem(String name, String packageName, String iconUrl) {
        this.name = name;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
