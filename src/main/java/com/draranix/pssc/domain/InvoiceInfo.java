/*
 * Holds invoice data as one InvoiceBean plus a list of strings in Content. Both classes are plain
 * serializable beans: each getter returns the stored field and each setter replaces it, with no
 * checks, trimming or defaults. Every setter parameter has exactly the field's name, so each
 * setter needs this. to reach the field. With no declared serialVersionUID, adding or renaming any
 * field changes the computed one and breaks reading older serialized copies.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;
import java.util.List;

public class InvoiceInfo implements Serializable {

    /**
     * Null until setInvoice runs, so callers must check it before reading any invoice detail.
     */
    private InvoiceBean Invoice;
    /**
     * The list is stored by reference, not copied, so changes the caller makes after setContent
     * are visible here.
     */
    private List<String> Content;

    public InvoiceBean getInvoice() {
        return Invoice;
    }

    public void setInvoice(InvoiceBean Invoice) {
        this.Invoice = Invoice;
    }

    public List<String> getContent() {
        return Content;
    }

    public void setContent(List<String> Content) {
        this.Content = Content;
    }

    /**
     * Every field is a String, including Order_id and Value_added_type, so any numeric or flag
     * check needs parsing or string comparison. An unset field reads as null, not as an empty
     * string.
     */
    public static class InvoiceBean implements Serializable {

        private String Invoice_id;
        private String User_id;
        private String Invoice_info;
        private String Invoice_content;
        private String Groupe_name;
        private String Value_added_type;
        private String Register_addr;
        private String Register_phone;
        private String Udid;
        private String Bank_name;
        private String Bank_account;
        private String Order_id;

        /**
         * The accessors are not in the same order as the fields, so find each one by name rather
         * than by position.
         */
        public String getInvoice_id() {
            return Invoice_id;
        }

        public void setInvoice_id(String Invoice_id) {
            this.Invoice_id = Invoice_id;
        }

        public String getInvoice_info() {
            return Invoice_info;
        }

        public void setInvoice_info(String Invoice_info) {
            this.Invoice_info = Invoice_info;
        }

        public String getValue_added_type() {
            return Value_added_type;
        }

        public void setValue_added_type(String Value_added_type) {
            this.Value_added_type = Value_added_type;
        }

        public String getGroupe_name() {
            return Groupe_name;
        }

        public void setGroupe_name(String Groupe_name) {
            this.Groupe_name = Groupe_name;
        }

        public String getUdid() {
            return Udid;
        }

        public void setUdid(String Udid) {
            this.Udid = Udid;
        }

        public String getRegister_addr() {
            return Register_addr;
        }

        public void setRegister_addr(String Register_addr) {
            this.Register_addr = Register_addr;
        }

        public String getRegister_phone() {
            return Register_phone;
        }

        public void setRegister_phone(String Register_phone) {
            this.Register_phone = Register_phone;
        }

        public String getBank_name() {
            return Bank_name;
        }

        public void setBank_name(String Bank_name) {
            this.Bank_name = Bank_name;
        }

        public String getBank_account() {
            return Bank_account;
        }

        public void setBank_account(String Bank_account) {
            this.Bank_account = Bank_account;
        }

        public String getUser_id() {
            return User_id;
        }

        public void setUser_id(String User_id) {
            this.User_id = User_id;
        }

        public String getInvoice_content() {
            return Invoice_content;
        }

        public void setInvoice_content(String Invoice_content) {
            this.Invoice_content = Invoice_content;
        }

        public String getOrder_id() {
            return Order_id;
        }

        public void setOrder_id(String Order_id) {
            this.Order_id = Order_id;
        }
    }
}
