/*
 * Describes one region by its id, name, type and parent id. Child regions can be held in list, so
 * regions nest into a tree through the getters and setters.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;
import java.util.List;

public class AreaDictVo implements Serializable {
	private String RegionId;
	private String RegionName;
	private String RegionType;
	private String ParentId;
	/**
	 * Child regions of this one. It stays null until setList is called, because nothing
	 * initialises it.
	 */
	private List<AreaDictVo> list;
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
	public List<AreaDictVo> getList() {
		return list;
	}
	public void setList(List<AreaDictVo> list) {
		this.list = list;
	}
}
