package com.britevel.cre.crv.portal.newhome.data;

import java.util.List;

/**
 * One group of the all-apps list (launcher_info.json): a name and its items.
 */
public class HomeLauncherGroup {
    private String groupName;
    private List<HomeLauncherItem> itemList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<HomeLauncherItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<HomeLauncherItem> itemList) {
        this.itemList = itemList;
    }
}
