/*
 * Carries one order across the app: identifiers, status strings, amounts, timestamps, invoice and
 * logistics details, the goods list, the user, discount and express lists, and a nested invoice
 * record. Every field is reached through its own getter and setter. Nothing here computes totals,
 * checks statuses or keeps fields consistent with each other. The full constructor fills only part
 * of the fields, and the rest stay null (or false for is_invoice) until set afterwards.
 */
package com.draranix.pssc.entity;

import com.draranix.pssc.domain.Discount_Info;
import com.draranix.pssc.domain.Express_All_Arr;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {

    /**
     * With an explicit ID, Java does not derive one from the class shape, so adding a field alone
     * does not stop older serialized Orders from being read.
     */
    private static final long serialVersionUID = 1L;

    private String oid; //ID
    private String osn; //订单编号
    /**
     * The three status fields are independent Strings, and nothing here keeps the overall status
     * in step with the payment or logistics status.
     */
    private String ostatus; //总状态
    private String pstatus;//支付状态
    private String sstatus;//物流状态
    /**
     * Amounts such as this one, cprice, ofreight, bonus, cashcard and moneyPaid are Strings, so
     * any sum, such as goods price plus freight, has to be parsed and computed by the caller.
     */
    private String oprice; //订单总价格
    private String pid; //支付Id
    //订单中添加发票信息
    private boolean is_invoice;// 是否有发票
    private String invoiceTitle;//发票抬头
    private String invoiceContent; //发票内容
    private String logisticsName;//物流名
    private String pname; //支付相关
    private String otime; //订单添加时间
    private String bTime;
    private String oSubmit;//下单时间
    /**
     * The setter and constructor store the given list itself, not a copy, so later changes to the
     * caller's list show up in the order, and the reverse.
     */
    private List<Commodity> cList;//商品列表
    private List<Express_All_Arr> express_all_arr;
    /**
     * Java serialization of an Order also writes the user, the goods and the other list elements,
     * so these must themselves be serializable or writing fails with NotSerializableException.
     */
    private User user; //用户
    private List<Discount_Info> discountInfos;
    private String logisticsId;
    private String logisticsCode;//代金卷码
    private String onumber; //物流单号
    private String cprice; //订单详情里显示的
    private String ofreight; //运费
    private String remarks; // 订单详情中 订单备忘录
    private String bonus;
    private String cashcard;
    private String moneyPaid;
    private String invoiceType;//发票类型
    private String StockId;//发票ID

    /**
     * cStatus and cStatusLang are filled only through their setters, and the class sets neither
     * from the other.
     */
    private String cStatus;

    private String cStatusLang;

    /**
     * 发票参数信息
     */

    private InvoiceInfoBean InvoiceInfo;

    /**
     * Returns the nested invoice record, which is set independently of is_invoice, so an order
     * marked with an invoice can still return null here.
     */
    public InvoiceInfoBean getInvoiceInfo() {
        return InvoiceInfo;
    }

    public void setInvoiceInfo(InvoiceInfoBean invoiceInfo) {
        InvoiceInfo = invoiceInfo;
    }

    /**
     * 构造方法
     */
    public Order(String oid, String osn, String ostatus, String pstatus, String sstatus, String oprice,
                 String pid, String otime, String oSubmit, List<Commodity> cList, User user,
                 String logisticsId, String logisticsCode, String onumber) {
        // Leaves pname, bTime, cprice, ofreight, remarks, bonus, cashcard, moneyPaid,
        // logisticsName, invoiceTitle, invoiceContent, invoiceType, StockId, InvoiceInfo, the
        // express and discount lists, cStatus and cStatusLang at their defaults, so code that
        // needs them must call the setters after construction. The many String arguments sit side
        // by side, so a swapped pair compiles unnoticed.
        super();
        this.oid = oid;
        this.osn = osn;
        this.ostatus = ostatus;
        this.pstatus = pstatus;
        this.sstatus = sstatus;
        this.oprice = oprice;
        this.pid = pid;
        this.otime = otime;
        this.oSubmit = oSubmit;
        this.cList = cList;
        this.user = user;
        this.logisticsId = logisticsId;
        this.logisticsCode = logisticsCode;
        this.onumber = onumber;
    }

    public List<Express_All_Arr> getExpress_all_arr() {
        return express_all_arr;
    }

    public void setExpress_all_arr(List<Express_All_Arr> express_all_arr) {
        this.express_all_arr = express_all_arr;
    }

    public List<Discount_Info> getDiscountInfos() {
        return discountInfos;
    }

    public void setDiscountInfos(List<Discount_Info> discountInfos) {
        this.discountInfos = discountInfos;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getCashcard() {
        return cashcard;
    }

    public void setCashcard(String cashcard) {
        this.cashcard = cashcard;
    }

    /**
     * Creates an order with every field null and is_invoice false, to be filled entirely through
     * setters.
     */
    public Order() {
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOsn() {
        return osn;
    }

    public void setOsn(String osn) {
        this.osn = osn;
    }

    public String getOstatus() {
        return ostatus;
    }

    public void setOstatus(String ostatus) {
        this.ostatus = ostatus;
    }

    public String getPstatus() {
        return pstatus;
    }

    public void setPstatus(String pstatus) {
        this.pstatus = pstatus;
    }

    public String getSstatus() {
        return sstatus;
    }

    public void setSstatus(String sstatus) {
        this.sstatus = sstatus;
    }

    public String getOprice() {
        return oprice;
    }

    public void setOprice(String oprice) {
        this.oprice = oprice;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getOtime() {
        return otime;
    }

    public void setOtime(String otime) {
        this.otime = otime;
    }

    public String getbTime() {
        return bTime;
    }

    public void setbTime(String bTime) {
        this.bTime = bTime;
    }

    public String getoSubmit() {
        return oSubmit;
    }

    public void setoSubmit(String oSubmit) {
        this.oSubmit = oSubmit;
    }

    public List<Commodity> getcList() {
        return cList;
    }

    public void setcList(List<Commodity> cList) {
        this.cList = cList;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public void setLogisticsCode(String logisticsCode) {
        this.logisticsCode = logisticsCode;
    }

    public String getOnumber() {
        return onumber;
    }

    public void setOnumber(String onumber) {
        this.onumber = onumber;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getOfreight() {
        return ofreight;
    }

    public void setOfreight(String ofreight) {
        this.ofreight = ofreight;
    }

    /**
     * 订单中添加发票信息
     */

    public boolean isIs_invoice() {
        return is_invoice;
    }

    /**
     * Under JavaBeans naming, the getter isIs_invoice and this setter expose the property as
     * is_invoice.
     */
    public void setIs_invoice(boolean is_invoice) {
        this.is_invoice = is_invoice;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Stored as given; nothing here checks it against oprice.
     */
    public void setMoneyPaid(String moneyPaid) {
        this.moneyPaid = moneyPaid;
    }

    public String getMoneyPaid() {
        return moneyPaid;
    }

    /**
     * 发票基本信息
     */
    public static class InvoiceInfoBean implements Serializable {
        /**
         * Static, so an InvoiceInfoBean holds no reference to an Order and can be created and
         * serialized on its own. It declares no serialVersionUID, so its ID is derived from its
         * shape and changes whenever its fields change.
         */
        private String Register_addr;
        private String Invoice_info;
        /**
         * Order_id and User_id are kept as text, and nothing ties them to the enclosing Order's
         * oid or user.
         */
        private String Order_id;
        private String Invoice_id;
        private String Register_phone;
        private String Bank_account;
        private String Udid;
        private String Bank_name;
        private String User_id;
        private String Invoice_content;
        private String Groupe_name;
        private String Value_added_type;

        public String getRegister_addr() {
            return Register_addr;
        }

        public void setRegister_addr(String Register_addr) {
            this.Register_addr = Register_addr;
        }

        public String getInvoice_info() {
            return Invoice_info;
        }

        public void setInvoice_info(String Invoice_info) {
            this.Invoice_info = Invoice_info;
        }

        public String getOrder_id() {
            return Order_id;
        }

        public void setOrder_id(String Order_id) {
            this.Order_id = Order_id;
        }

        public String getInvoice_id() {
            return Invoice_id;
        }

        public void setInvoice_id(String Invoice_id) {
            this.Invoice_id = Invoice_id;
        }

        public String getRegister_phone() {
            return Register_phone;
        }

        public void setRegister_phone(String Register_phone) {
            this.Register_phone = Register_phone;
        }

        public String getBank_account() {
            return Bank_account;
        }

        public void setBank_account(String Bank_account) {
            this.Bank_account = Bank_account;
        }

        public String getUdid() {
            return Udid;
        }

        public void setUdid(String Udid) {
            this.Udid = Udid;
        }

        public String getBank_name() {
            return Bank_name;
        }

        public void setBank_name(String Bank_name) {
            this.Bank_name = Bank_name;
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

        public String getGroupe_name() {
            return Groupe_name;
        }

        public void setGroupe_name(String Groupe_name) {
            this.Groupe_name = Groupe_name;
        }

        public String getValue_added_type() {
            return Value_added_type;
        }

        /**
         * Unlike the other setters in this class, this one assigns without this. It works because
         * the parameter name starts lowercase and so does not shadow the field.
         */
        public void setValue_added_type(String value_added_type) {
            Value_added_type = value_added_type;
        }
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getStockId() {
        return StockId;
    }

    /**
     * StockId starts uppercase, so the plain assignment here reaches the field, and under
     * JavaBeans naming the property is stockId.
     */
    public void setStockId(String stockId) {
        StockId = stockId;
    }

    public String getcStatus() {
        return cStatus;
    }

    public void setcStatus(String cStatus) {
        this.cStatus = cStatus;
    }

    public String getcStatusLang() {
        return cStatusLang;
    }

    public void setcStatusLang(String cStatusLang) {
        this.cStatusLang = cStatusLang;
    }
}
