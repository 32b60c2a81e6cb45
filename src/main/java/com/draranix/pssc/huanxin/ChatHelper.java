/*
 * Supplies fixed answers for video calls, groups and the process name, and sends contact saving,
 * contact lookup and data clearing to the local database classes. It uses the context field
 * inherited from BaseChatModel. Each contact call builds a new ContactStore, so no store is kept
 * between calls.
 */
package com.draranix.pssc.huanxin;

import android.content.Context;

import com.draranix.pssc.huanxin.db.ChatDatabase;
import com.draranix.pssc.huanxin.db.ContactStore;
import com.draranix.pssc.huanxin.domain.User;
import com.draranix.pssc.huanxin.sdk.model.BaseChatModel;

import java.util.List;
import java.util.Map;

/**
 * 环信
 */
public class ChatHelper extends BaseChatModel {

    //初始化
    public ChatHelper(Context ctx){
        super(ctx);
    }

    //是否开启视频通话功能
    @Override
    public boolean isVideoCallEnabled() {
        return true;
    }

    //是否开启群组功能
    @Override
    public boolean isGroupEnabled() {
        return true;
    }

    //保存联系人
    public boolean saveContacts(List<User> list) {
        ContactStore contactSave = new ContactStore(context);
        contactSave.saveContacts(list);
        // Returns true whatever happens inside ContactStore.saveContacts, since nothing from that
        // call is checked.
        return true;
    }

    //获取联系人
    public Map<String, User> getContacts() {
        ContactStore contactSave = new ContactStore(context);
        return  contactSave.getContacts();

    }

    public void clearData(){
        //清除数据库
        ChatDatabase chatDatabase = ChatDatabase.getInstance(context);
        chatDatabase.clear();
    }

    //应用进程名
    @Override
    public String getAppProcessName() {
        return "com.easemob.helpdeskdemo";
    }
}
