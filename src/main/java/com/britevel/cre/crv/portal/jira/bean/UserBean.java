/*
 * Holds a user's login name, display name, email address and avatar URLs. Because the class is
 * Serializable, AvatarUrlsBean must be serializable too for a UserBean to serialize.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    private String name;
    private String displayName;
    private String emailAddress;
    private AvatarUrlsBean avatarUrls;

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public AvatarUrlsBean getAvatarUrls() {
        return avatarUrls;
    }
}
