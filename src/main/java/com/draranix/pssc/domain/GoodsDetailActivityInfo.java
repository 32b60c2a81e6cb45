/*
 * Holds a goods-detail promotion: three strings for title, key and name, plus four lists of the
 * same PromClassBean type from CartListNewVo. The four lists differ only by prefix, so callers
 * pick a group by calling its own getter. Nothing in this class merges, filters or cross-checks
 * the groups.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailActivityInfo implements Serializable {

    private String prom_title;
    private String prom_key;
    private String prom_name;
    /**
     * Each list is null until its setter runs, which differs from an empty list, so code that
     * iterates over a group must handle both cases.
     */
    private List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> hg_prom_class;
    private List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> zk_prom_class;
    private List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> lj_prom_class;
    private List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> zp_prom_class;

    public String getProm_title() {
        return prom_title;
    }

    public void setProm_title(String prom_title) {
        this.prom_title = prom_title;
    }

    public String getProm_key() {
        return prom_key;
    }

    public void setProm_key(String prom_key) {
        this.prom_key = prom_key;
    }

    public String getProm_name() {
        return prom_name;
    }

    public void setProm_name(String prom_name) {
        this.prom_name = prom_name;
    }

    /**
     * Getters return and setters store the same list object, not a copy, so edits made through one
     * reference show up through the other.
     */
    public List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> getHg_prom_class() {
        return hg_prom_class;
    }

    public void setHg_prom_class(List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> hg_prom_class) {
        this.hg_prom_class = hg_prom_class;
    }

    public List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> getZk_prom_class() {
        return zk_prom_class;
    }

    public void setZk_prom_class(List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> zk_prom_class) {
        this.zk_prom_class = zk_prom_class;
    }

    public List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> getLj_prom_class() {
        return lj_prom_class;
    }

    public void setLj_prom_class(List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> lj_prom_class) {
        this.lj_prom_class = lj_prom_class;
    }

    public List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> getZp_prom_class() {
        return zp_prom_class;
    }

    public void setZp_prom_class(List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean> zp_prom_class) {
        this.zp_prom_class = zp_prom_class;
    }
}
