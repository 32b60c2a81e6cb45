package com.draranix.pssc.domain;

import java.io.Serializable;

public class PayListInfo implements Serializable {

    /**
     * is_def : 1
     * pay_id : 3
     * pay_name : 汇款（会员款）
     * remarks : 1
     * is_turn : 0
     * discount : 0
     * payname : 3
     * is_online : 0
     * is_newpay : 0
     */

    public int is_def;
    public String pay_id;
    public String pay_name;
    public String remarks;
    /**
     * is_def, is_turn and is_newpay are ints that read as 0 when absent. is_online is text and
     * must be compared as a string.
     */
    public int is_turn;
    public String discount;
    public String payname;
    public String is_online;
    public int is_newpay;
}
