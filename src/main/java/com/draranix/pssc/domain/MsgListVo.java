package com.draranix.pssc.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The type Msg list vo.
 */
public class MsgListVo implements Serializable {


    /**
     * IsNextPage : true
     * IsPreviousPage : false
     * List : []
     * PageIndex : 1
     * PageSize : 10
     * TotalCount : 3
     * TotalPage : 1
     */

    private String IsNextPage;
    /**
     * The paging values are all held as text, so a flag such as "true" must be compared as a
     * string or parsed first. A key absent from the data leaves its field null, not false or 0.
     */
    private String IsPreviousPage;
    /**
     * TotalCount, PageSize, PageIndex and TotalPage must be parsed before any arithmetic. In the
     * sample, 3 messages at a page size of 10 make 1 page.
     */
    private String TotalCount;
    private String PageSize;
    private String PageIndex;
    private String TotalPage;
    /**
     * This field has the same name as the type java.util.List. Java keeps type names and variable
     * names apart, so List<ListBean> in the signatures below still means the interface.
     */
    private List<ListBean> List;

    /**
     * Gets is next page.
     *
     * @return the is next page
     */
    public String getIsNextPage() {
        return IsNextPage;
    }

    /**
     * Sets is next page.
     *
     * @param IsNextPage the is next page
     */
    public void setIsNextPage(String IsNextPage) {
        this.IsNextPage = IsNextPage;
    }

    /**
     * Gets is previous page.
     *
     * @return the is previous page
     */
    public String getIsPreviousPage() {
        return IsPreviousPage;
    }

    /**
     * Sets is previous page.
     *
     * @param IsPreviousPage the is previous page
     */
    public void setIsPreviousPage(String IsPreviousPage) {
        this.IsPreviousPage = IsPreviousPage;
    }

    /**
     * Gets total count.
     *
     * @return the total count
     */
    public String getTotalCount() {
        return TotalCount;
    }

    /**
     * Sets total count.
     *
     * @param TotalCount the total count
     */
    public void setTotalCount(String TotalCount) {
        this.TotalCount = TotalCount;
    }

    /**
     * Gets page size.
     *
     * @return the page size
     */
    public String getPageSize() {
        return PageSize;
    }

    /**
     * Sets page size.
     *
     * @param PageSize the page size
     */
    public void setPageSize(String PageSize) {
        this.PageSize = PageSize;
    }

    /**
     * Gets page index.
     *
     * @return the page index
     */
    public String getPageIndex() {
        return PageIndex;
    }

    /**
     * Sets page index.
     *
     * @param PageIndex the page index
     */
    public void setPageIndex(String PageIndex) {
        this.PageIndex = PageIndex;
    }

    /**
     * Gets total page.
     *
     * @return the total page
     */
    public String getTotalPage() {
        return TotalPage;
    }

    /**
     * Sets total page.
     *
     * @param TotalPage the total page
     */
    public void setTotalPage(String TotalPage) {
        this.TotalPage = TotalPage;
    }

    /**
     * Gets list.
     *
     * @return the list
     */
    public List<ListBean> getList() {
        // Returns the stored list itself, not a copy, so changes the caller makes show up here. It
        // is null until a list is set.
        return List;
    }

    /**
     * Sets list.
     *
     * @param List the list
     */
    public void setList(List<ListBean> List) {
        // Keeps the given list without copying it, so the caller and this object share it from
        // then on.
        this.List = List;
    }

    /**
     * The type List bean.
     */
    public static class ListBean implements Serializable{
        /**
         * Msg_id": "消息编号",
         * /// <param name="Title">消息标题</param>
         * /// <param name="Content">消息内容</param>
         * /// <param name="Send_type">消息类型：1-消息，2-提醒</param>
         * /// <param name="Jump_type">Jump_type : 1-页面，2-商品</param>
         * /// <param name="Jump_value">跳转页面|商品编号 </param>
         * /// <param name="Is_read">是否已读：0-未读，1-已读</param>
         * /// <param name="Add_time">发送时间 </param>
         */

        private String Msg_id;
        /**
         * ListBean must stay Serializable. Serializing a MsgListVo also serializes every element
         * of its list, and one element that cannot be serialized makes the whole write fail.
         */
        private String Title;
        private String Content;
        /**
         * Send_type is an int, so a missing value reads as 0, which is neither of the codes listed
         * above. Is_read is text and must be compared as a string.
         */
        private int Send_type;
        private String Jump_type;
        private String Jump_value;
        private String Is_read;
        /**
         * Add_time is a long and reads as 0 when absent. This class does not fix its unit.
         */
        private long Add_time;
        /**
         * to_day, yes_day and Msg_time are not among the keys listed above. They stay null unless
         * something sets them.
         */
        private String to_day;
        private String yes_day;
        private String Msg_time;
        /**
         * Gets msg id.
         *
         * @return the msg id
         */
        public String getMsg_id() {
            return Msg_id;
        }

        /**
         * Sets msg id.
         *
         * @param Msg_id the msg id
         */
        public void setMsg_id(String Msg_id) {
            this.Msg_id = Msg_id;
        }

        /**
         * Gets title.
         *
         * @return the title
         */
        public String getTitle() {
            return Title;
        }

        /**
         * Sets title.
         *
         * @param Title the title
         */
        public void setTitle(String Title) {
            this.Title = Title;
        }

        /**
         * Gets content.
         *
         * @return the content
         */
        public String getContent() {
            return Content;
        }

        /**
         * Sets content.
         *
         * @param Content the content
         */
        public void setContent(String Content) {
            this.Content = Content;
        }

        /**
         * Gets send type.
         *
         * @return the send type
         */
        public int getSend_type() {
            return Send_type;
        }

        /**
         * Sets send type.
         *
         * @param Send_type the send type
         */
        public void setSend_type(int Send_type) {
            this.Send_type = Send_type;
        }

        /**
         * Gets jump type.
         *
         * @return the jump type
         */
        public String getJump_type() {
            return Jump_type;
        }

        /**
         * Sets jump type.
         *
         * @param Jump_type the jump type
         */
        public void setJump_type(String Jump_type) {
            this.Jump_type = Jump_type;
        }

        /**
         * Gets jump value.
         *
         * @return the jump value
         */
        public String getJump_value() {
            return Jump_value;
        }

        /**
         * Sets jump value.
         *
         * @param Jump_value the jump value
         */
        public void setJump_value(String Jump_value) {
            this.Jump_value = Jump_value;
        }

        /**
         * Gets is read.
         *
         * @return the is read
         */
        public String getIs_read() {
            return Is_read;
        }

        /**
         * Sets is read.
         *
         * @param Is_read the is read
         */
        public void setIs_read(String Is_read) {
            this.Is_read = Is_read;
        }

        /**
         * Gets add time.
         *
         * @return the add time
         */
        public long getAdd_time() {
            return Add_time;
        }

        /**
         * Sets add time.
         *
         * @param Add_time the add time
         */
        public void setAdd_time(long Add_time) {
            this.Add_time = Add_time;
        }

        /**
         * Gets to day.
         *
         * @return the to day
         */
        public String getTo_day() {
            return to_day;
        }

        /**
         * Sets to day.
         *
         * @param to_day the to day
         */
        public void setTo_day(String to_day) {
            this.to_day = to_day;
        }

        /**
         * Gets yes day.
         *
         * @return the yes day
         */
        public String getYes_day() {
            return yes_day;
        }

        /**
         * Sets yes day.
         *
         * @param yes_day the yes day
         */
        public void setYes_day(String yes_day) {
            this.yes_day = yes_day;
        }

        /**
         * Gets msg time.
         *
         * @return the msg time
         */
        public String getMsg_time() {
            return Msg_time;
        }

        /**
         * Sets msg time.
         *
         * @param msg_time the msg time
         */
        public void setMsg_time(String msg_time) {
            // The parameter differs from the field only in case, and Java names are
            // case-sensitive, so this plain assignment writes the field.
            Msg_time = msg_time;
        }
    }
}
