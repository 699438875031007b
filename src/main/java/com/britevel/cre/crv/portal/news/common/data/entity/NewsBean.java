package com.britevel.cre.crv.portal.news.common.data.entity;

import java.util.List;

/**
 * One news item of the news list replies.
 */
public class NewsBean {
    public String title;
    public String summary;
    public String datetime;
    public String href;
    public String channel;
    public List<Image> images;

    public static class Image {
        public String url;
    }
}
