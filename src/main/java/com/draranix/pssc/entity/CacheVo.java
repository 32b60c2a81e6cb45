/*
 * Serializable cache entry holding the cached text, its last modification time as a long and a
 * refresh flag; the three-argument constructor takes values first, unlike the field order.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

public class CacheVo implements Serializable{

    public long lastModifyTime;
    public String values;
    public boolean isNeedToUpdate;

    public CacheVo(){

    }

    public CacheVo(String values, long lastModifyTime, boolean isNeedToUpdate) {
        this.values = values;
        this.lastModifyTime = lastModifyTime;
        this.isNeedToUpdate = isNeedToUpdate;
    }

}
