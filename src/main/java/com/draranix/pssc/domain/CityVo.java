/*
 * Holds one region record as four strings, all null until set. The setters take lowercase
 * parameter names and assign the capitalised fields directly, so they need no this.; RegionType is
 * text, so any numeric use must parse it.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;

public class CityVo implements Serializable {
    private String RegionId;
    private String RegionName;
    private String RegionType;
    private String ParentId;

    public String getRegionId() {
        return RegionId;
    }

    public void setRegionId(String regionId) {
        RegionId = regionId;
    }

    public String getRegionName() {
        return RegionName;
    }

    public void setRegionName(String regionName) {
        RegionName = regionName;
    }

    public String getRegionType() {
        return RegionType;
    }

    public void setRegionType(String regionType) {
        RegionType = regionType;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }
}
