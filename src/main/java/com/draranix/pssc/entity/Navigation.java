/*
 * Pairs an id with a module name, either built empty and filled through setters or built in one
 * step through the two-argument constructor.
 */
package com.draranix.pssc.entity;

/**
 * 导航实体
 */
public class Navigation {
    private String id; //ID
    private String ModuleName;

    public String getModuleName() {
        return ModuleName;
    }

    public void setModuleName(String moduleName) {
        ModuleName = moduleName;
    }

    public Navigation() {
    }

    /**
     * Argument order is id first, then name.
     */
    public Navigation(String id, String moduleName) {
        this.id = id;
        ModuleName = moduleName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
