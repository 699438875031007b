/*
 * Plain mutable bean that pairs a tab title with an int channel; nothing checks either value, and
 * channel reads 0 until set.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

/**
 * 审批列表的一个页签：标题与频道号（11518 待审批，11519 已审批）。
 */
public class SaveChannel {
    private String title;
    private int channel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
