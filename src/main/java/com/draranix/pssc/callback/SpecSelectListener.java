package com.draranix.pssc.callback;

public interface SpecSelectListener {

    /**
     * Called with the goods to add to the cart, its promotion code and the count, plus the window
     * location of the clicked view (some callers pass null). The count arrives as a String, not a
     * number.
     */
    public void onSpecSelected(String goodsId, String promoCode, String num, int[] location);
}
