package com.draranix.pssc.event;

/**
 * 获取评论列表 event 用于JAVA文件跳转到JS文件
 */
public class CommentListEvent {
}
