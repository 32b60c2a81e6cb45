/*
 * Holds shared string keys and integer codes for the chat screens, so that code setting a value
 * and code reading it agree on the same name. Each numbered int group (chat types, modes, view
 * modes) counts up from 0 with no other meaning attached here.
 */
package com.draranix.pssc.huanxin;

public class HuanxinConstants {
    //好友操作类型key
    public static final String NEW_FRIENDS_ITEM="item_new_friends";
    //群聊
    public static final String GROUPS_ITEM="item_groups";

    //视频/语音通话,key
    public static final String VOICE_CALL_KEY = "is_voice_call";

    //账户在其他的key
    public static final String ACCOUNT_REMOVED_KEY ="account_removed";

    //消息类型,key
    public static final String MSG_TYPE_KEY = "msgtype";

    //类型,key
    public static final String TYPE_KEY = "type";

    //IM标志
    public static final String WEICHAT="weichat";

    //环信客服数据key
    public static final String SERVER_ACCOUNT_KEY ="YOUR_ORG#YOUR_APP";

    //环信前缀
    public static final String APP_ACCOUNT_PREFIX = "demo_shop";

    //默认新建用户密码
    public static final String DEFAULT_PASSWORD = "YOUR_DEFAULT_PASSWORD";

    //是男一个人聊天还是群组
    public static final int CHAT_TYPE_0 = 0;
    /**
     * Only the int value tells these apart, so a new entry needs a number not yet used in its
     * group.
     */
    public static final int CHAT_TYPE_1 = 1;
    public static final int CHAT_TYPE_2 = 2;


    //发送消息到,传送账号key
    public static final String MESSAGE_TO_KEY ="message_to";
    //发送聊天图片的key
    public static final String IMG_SELECTED_KEY = "img_selected";

    //侧滑界面返回mode
    public static final int MODE_0 =0;
    public static final int MODE_1 =1;
    public static final int MODE_2 =2;
    public static final int MODE_3 =3;
    public static final int MODE_4 =4;

    //content的key
    public static final String INDEX_KEY ="index";
    public static final String CONTENT_KEY ="content";

    //viewMode 架构组合
    public static final int VIEW_MODE_0 =0;
    public static final int VIEW_MODE_1 =1;
    public static final int VIEW_MODE_2 =2;
    public static final int VIEW_MODE_3 =3;
}
