/*
 * Carries an id and its raw JSON string as one event after home-page goods data has loaded; both
 * are fixed at construction.
 */
package com.draranix.pssc.event;

/**
 * 首页商品数据加载完成
 */
public class HomepageCommodityEvent {

    private String id;
    private String json;

    public HomepageCommodityEvent(String id, String json) {
        this.id = id;
        this.json = json;
    }

    public String getId() {
        return id;
    }

    public String getJson() {
        return json;
    }
}
