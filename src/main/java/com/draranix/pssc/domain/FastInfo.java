/*
 * Groups three ActivitiesInfo slots; each stays null until assigned.
 */
package com.draranix.pssc.domain;

public class FastInfo {

    public ActivitiesInfo one;
    public ActivitiesInfo two;
    public ActivitiesInfo three;
}
