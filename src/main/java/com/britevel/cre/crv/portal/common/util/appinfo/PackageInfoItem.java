/*
 * Plain data holder for one entry read from an icon element, with a getter and a setter for each
 * field. Every setter returns the item itself so that calls can be chained. The no-argument
 * constructor leaves numbers at 0, flags false and strings null until they are set.
 */
package com.britevel.cre.crv.portal.common.util.appinfo;

public class PackageInfoItem {
    /**
     * The spelling dispalyName is also the XML tag name that GetPackageInfoListImpl matches.
     */
    private String dispalyName;
    private String id;
    /**
     * Parsed with Integer.valueOf, so non-numeric text in its tag ends the parse with an
     * exception.
     */
    private int edgeNumber;
    /**
     * Resource id resolved from a drawable name; 0 means no drawable of that name was found.
     */
    private int iconResId;
    private boolean isApp;
    private boolean isLauncher;
    private String packageName;
    private String className;
    private String key;
    private String downloadUrl;
    private String description;
    private boolean isShow;

    public PackageInfoItem() {
    }

    /**
     * Parameter order differs from field order: className comes before packageName here, so
     * positional callers must pass them in that order.
     */
    public PackageInfoItem(String dispalyName, String id, int edgeNumber, int iconResId, boolean isApp, boolean isLauncher, String className, String packageName, String key, String downloadUrl, String description, boolean isShow) {
        this.dispalyName = dispalyName;
        this.id = id;
        this.edgeNumber = edgeNumber;
        this.iconResId = iconResId;
        this.isApp = isApp;
        this.isLauncher = isLauncher;
        this.packageName = packageName;
        this.className = className;
        this.key = key;
        this.downloadUrl = downloadUrl;
        this.description = description;
        this.isShow = isShow;
    }

    public String getDispalyName() {
        return dispalyName;
    }

    public PackageInfoItem setDispalyName(String dispalyName) {
        this.dispalyName = dispalyName;
        return this;
    }

    public String getId() {
        return id;
    }

    public PackageInfoItem setId(String id) {
        this.id = id;
        return this;
    }

    public int getEdgeNumber() {
        return edgeNumber;
    }

    public PackageInfoItem setEdgeNumber(int edgeNumber) {
        this.edgeNumber = edgeNumber;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public PackageInfoItem setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    /**
     * Boolean accessors are named unevenly: isApp() and setApp() here, but getIsShow() and
     * getIsLauncher() with setIsShow and setIsLauncher below.
     */
    public boolean isApp() {
        return isApp;
    }

    public PackageInfoItem setApp(boolean app) {
        isApp = app;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public PackageInfoItem setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getKey() {
        return key;
    }

    public PackageInfoItem setKey(String key) {
        this.key = key;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public PackageInfoItem setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public PackageInfoItem setClassName(String className) {
        this.className = className;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public PackageInfoItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public PackageInfoItem setIsShow(boolean isShow) {
        this.isShow = isShow;
        return this;
    }

    public boolean getIsLauncher() {
        return isLauncher;
    }

    public PackageInfoItem setIsLauncher(boolean isLauncher) {
        this.isLauncher = isLauncher;
        return this;
    }
}
