package com.britevel.cre.crv.portal.newhome.data;

public class HomeLauncherItem {


    /**
     * Shown as the slot title in the common-use row.
     */
    private String dispalyName;
    public String iconId;
    /**
     * Icon name, not a resource id. HomeUtils.appIconStringToResoureId turns it into a drawable id
     * before it is drawn.
     */
    public String useIconId;
    public String iconDisableId;
    private int edgeNumber = 0;
    private boolean isShow;
    private boolean isApp;
    private boolean isLauncher;
    private String className;
    private String modelCode;
    private String id;
    private String packageName;
    private String key;
    private String downloadUrl;
    private String description;



    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }


    public String getUseIconId() {
        return useIconId;
    }

    public void setUseIconId(String useIconId) {
        this.useIconId = useIconId;
    }

    public String getIconDisableId() {
        return iconDisableId;
    }

    public void setIconDisableId(String iconDisableId) {
        this.iconDisableId = iconDisableId;
    }


    public String getDispalyName() {
        return dispalyName;
    }

    public void setDispalyName(String dispalyName) {
        this.dispalyName = dispalyName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getEdgeNumber() {
        return edgeNumber;
    }

    public void setEdgeNumber(int edgeNumber) {
        this.edgeNumber = edgeNumber;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isApp() {
        return isApp;
    }

    public void setApp(boolean app) {
        isApp = app;
    }

    public boolean isLauncher() {
        return isLauncher;
    }

    public void setLauncher(boolean launcher) {
        isLauncher = launcher;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }
}
