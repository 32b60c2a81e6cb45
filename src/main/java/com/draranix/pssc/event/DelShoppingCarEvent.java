package com.draranix.pssc.event;

/**
 * 删除购物车商品 一般用于JS文件 调用
 * 
 */
public class DelShoppingCarEvent {
}
