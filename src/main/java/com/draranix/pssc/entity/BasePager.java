/*
 * Holds one page of a paged server reply: next and previous flags as text, counts and indexes as
 * ints, and the page rows as an org.json JSONArray. The array field is transient, so Java
 * serialization goes through the private writeObject and readObject hooks. writeObject carries the
 * array as its JSON text after the default fields, and readObject parses that text back on read.
 */
package com.draranix.pssc.entity;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class BasePager implements Serializable {

    /**
     * IsNextPage : true
     * IsPreviousPage : false
     * TotalCount : 2
     * PageSize : 10
     * PageIndex : 1
     * TotalPage : 1
     * list : []
     */
    public static final int PAGE_SIZE = 10;

    /**
     * The paging flags are strings, so a check for another page compares text such as "true"
     * rather than testing a boolean.
     */
    private String IsNextPage;
    private String IsPreviousPage;
    private int TotalCount;
    private int PageSize;
    private int PageIndex;
    private int TotalPage;

    /**
     * Transient, so default serialization skips it; the two hooks below write and read it instead.
     */
    private transient JSONArray list;

    /**
     * Writes the non-transient fields first, then the array as one JSON string, or null when there
     * is no array; for rows [1,2] the stream gets the string "[1,2]".
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(list == null ? null : list.toString());
    }

    /**
     * Must read in the order writeObject wrote: default fields first, then the single string
     * object. A null string restores a null list, so the null case survives a round trip.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String s = (String) in.readObject();
        try {
            list = s == null ? null : new JSONArray(s);
        } catch (JSONException e) {
            // Text that is not a valid JSON array becomes an InvalidObjectException, the
            // serialization failure type, carrying the parser's message.
            throw new InvalidObjectException(e.getMessage());
        }
    }

    public String getIsNextPage() {
        return IsNextPage;
    }

    public void setIsNextPage(String IsNextPage) {
        this.IsNextPage = IsNextPage;
    }

    public String getIsPreviousPage() {
        return IsPreviousPage;
    }

    public void setIsPreviousPage(String IsPreviousPage) {
        this.IsPreviousPage = IsPreviousPage;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int TotalPage) {
        this.TotalPage = TotalPage;
    }

    public JSONArray getList() {
        return list;
    }

    public void setList(JSONArray list) {
        this.list = list;
    }
}
