/*
 * Image entry with an id and a path; isSelected starts false until changed.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String imagePath;
    public boolean isSelected = false;
}
