/*
 * Serializable holder for one parcel of an order, keeping its id, tracking number and courier name
 * as strings, so it can be passed in an Intent or Bundle.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;

/**
 * 订单的一个快递包裹
 */
public class Express_All_Arr implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String express_id; // express_id
    private String express_code; // express_code 快递单号
    private String express_name; // express_name 快递公司

    public String getExpress_id() {
        return express_id;
    }

    public void setExpress_id(String express_id) {
        this.express_id = express_id;
    }

    public String getExpress_code() {
        return express_code;
    }

    public void setExpress_code(String express_code) {
        this.express_code = express_code;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }
}
