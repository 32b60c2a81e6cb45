/*
 * Holds one payment option, an id and a display name, and can be passed between Android components
 * through a Parcel and rebuilt by CREATOR.
 */
package com.draranix.pssc.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付方式（Order/GetPayList）
 */
public class PayItem implements Parcelable {

    public String payId; // pay_id
    public String payName; // payname

    public PayItem() {
    }

    /**
     * Reads payId before payName, the same order writeToParcel writes them; if either side changes
     * order the two fields swap.
     */
    protected PayItem(Parcel in) {
        payId = in.readString();
        payName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payId);
        dest.writeString(payName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel framework uses this to rebuild items and to allocate arrays of them.
     */
    public static final Creator<PayItem> CREATOR = new Creator<PayItem>() {
        @Override
        public PayItem createFromParcel(Parcel in) {
            return new PayItem(in);
        }

        @Override
        public PayItem[] newArray(int size) {
            return new PayItem[size];
        }
    };
}
