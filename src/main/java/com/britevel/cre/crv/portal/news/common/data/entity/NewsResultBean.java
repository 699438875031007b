package com.britevel.cre.crv.portal.news.common.data.entity;

import java.util.List;

/**
 * News list reply: code "0" means success, data.items the news.
 */
public class NewsResultBean {
    public String code;
    public String message;
    public Data data;

    public static class Data {
        public List<NewsBean> items;
    }
}
