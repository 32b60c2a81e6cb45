/*
 * Plain holder pairing a section id with its display name, both strings.
 */
package com.draranix.pssc.entity;

/**
 * 社区版块
 */
public class Mod {
    private String id; //Id
    private String name; //SectionName

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
