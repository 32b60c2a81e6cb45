package com.draranix.pssc.callback;

public interface SpecSelectListener {

    /**
     * Called with the selected SKU. The count arrives as a String, not a number.
     */
    public void onSpecSelected(String goodsId, String goodsCount, String skuId, int[] specRowColIndex);
}
