/*
 * Two-string value object: the setters fill it, getAdId() reads code back, and the Parcelable
 * methods let it travel as an intent extra. product is carried but never read here.
 */
package com.zenbelix.guess.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ad config of a task or of the withdraw page ("adConfig": product, code). Parsed by hand in
 * GuessApi and as a fastjson bean inside GuessWithdrawInfo; passed to RewardAdProxyActivity as an
 * intent extra.
 */
public class GuessAdConfig implements Parcelable {
    private String product;
    private String code;

    /**
     * The no-argument constructor lets the bean parser and the hand parser create it before
     * calling the setters.
     */
    public GuessAdConfig() {
    }

    /**
     * Reads product, then code, the same order writeToParcel writes them; the two must keep
     * matching.
     */
    protected GuessAdConfig(Parcel in) {
        product = in.readString();
        code = in.readString();
    }

    public static final Creator<GuessAdConfig> CREATOR = new Creator<GuessAdConfig>() {
        @Override
        public GuessAdConfig createFromParcel(Parcel in) {
            return new GuessAdConfig(in);
        }

        @Override
        public GuessAdConfig[] newArray(int size) {
            return new GuessAdConfig[size];
        }
    };

    public void setProduct(String product) {
        this.product = product;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The ad placement id is the config's code.
     */
    public String getAdId() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product);
        dest.writeString(code);
    }
}
