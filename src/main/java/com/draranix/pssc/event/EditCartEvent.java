package com.draranix.pssc.event;

/**
 * 控制购物车编辑、取消事件
 */
public class EditCartEvent {
}
