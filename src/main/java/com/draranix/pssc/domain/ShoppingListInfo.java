/*
 * Holds one named list of goods with its total price and freight as text.
 */
package com.draranix.pssc.domain;

import java.util.List;

public class ShoppingListInfo {
	public List<ShoppingGoods> goods_list;
	public String name;
	public String total_price;
	public String freight;// 免邮
}
