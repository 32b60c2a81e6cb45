/*
 * Plain holder for a chat contact: account name, nickname and avatar, all nullable. ContactStore
 * builds it with the username constructor and fills the other two fields through setters.
 */
package com.draranix.pssc.huanxin.domain;

/**
 * 聊天联系人
 */
public class User {
    private String username;// 环信账号
    private String nick;// 昵称
    private String avatar;// 头像

    public User() {
    }

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
