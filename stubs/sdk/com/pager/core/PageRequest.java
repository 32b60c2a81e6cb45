package com.pager.core;

/**
 * Stand-in for the page pager's PageRequest (com.pager.core, no registry serves it), written from its
 * callers in com.pager: which page to attach or detach, in which host and container.
 */
public class PageRequest {

    private final int position;
    private final PageInfo info;
    private final int containerId;

    public PageRequest(int position, PageInfo info, int containerId) {
        this.position = position;
        this.info = info;
        this.containerId = containerId;
    }

    public int getPosition() {
        return position;
    }

    public PageInfo getInfo() {
        return info;
    }

    public int getContainerId() {
        return containerId;
    }
}
