/*
 * Holds one attribute as a key and value string, both initially null.
 */
package com.draranix.pssc.domain;

public class GoodsAttrInfo {

    public String key;
    public String value;
}
