/*
 * Parcelable description of a single item offered in a guess, held by GuessEntity: identity,
 * title, images, price strings, bid options and several integer counters. Values are set and read
 * through plain accessors. Parceling writes fifteen fields in a fixed order that the Parcel
 * constructor reads back in the same order, so adding or moving a field means editing both
 * together.
 */
package com.zenbelix.guess.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GuessGoodsEntity implements Parcelable {
    /**
     * goodsId is the only long; it is written with writeLong and read with readLong, and mixing it
     * up with the int calls would shift every later field.
     */
    private long goodsId;
    /**
     * price, finalPrice and couponAmount are kept as strings, so any arithmetic on them needs
     * parsing first; commissionAmount is an int.
     */
    private String price;
    private String imageUrl;
    private String title;
    /**
     * Both lists are stored and returned by reference, so a caller that changes a list from
     * getSmallUrls or getBidOptions changes this object too.
     */
    private List<String> smallUrls;
    private List<String> bidOptions;
    private int stock;
    private String finalPrice;
    private int rewards;
    private int sold;
    private int curActionStatus;
    private String discountRange;
    private int commissionAmount;
    private String couponAmount;
    private int volume;

    public GuessGoodsEntity() {
    }

    /**
     * The reads mirror writeToParcel: long, three strings, two string lists, int, string, three
     * ints, string, int, string, int.
     */
    protected GuessGoodsEntity(Parcel in) {
        goodsId = in.readLong();
        price = in.readString();
        imageUrl = in.readString();
        title = in.readString();
        // createStringArrayList returns null when a null list was written, so smallUrls and bidOptions can
        // be null after unparceling.
        smallUrls = in.createStringArrayList();
        bidOptions = in.createStringArrayList();
        stock = in.readInt();
        finalPrice = in.readString();
        rewards = in.readInt();
        sold = in.readInt();
        curActionStatus = in.readInt();
        discountRange = in.readString();
        commissionAmount = in.readInt();
        couponAmount = in.readString();
        volume = in.readInt();
    }

    public List<String> getBidOptions() {
        return bidOptions;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setBidOptions(List<String> bidOptions) {
        this.bidOptions = bidOptions;
    }

    public int getSold() {
        return sold;
    }

    public void setCommissionAmount(int commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public void setDiscountRange(String discountRange) {
        this.discountRange = discountRange;
    }

    public void setSmallUrls(List<String> smallUrls) {
        this.smallUrls = smallUrls;
    }

    public int getCommissionAmount() {
        return commissionAmount;
    }

    public void setCurActionStatus(int curActionStatus) {
        this.curActionStatus = curActionStatus;
    }

    /**
     * readParcelable in GuessEntity finds this field to rebuild the goods; newArray returns an
     * array filled with null.
     */
    public static final Creator<GuessGoodsEntity> CREATOR = new Creator<GuessGoodsEntity>() {
        @Override
        public GuessGoodsEntity createFromParcel(Parcel in) {
            return new GuessGoodsEntity(in);
        }

        @Override
        public GuessGoodsEntity[] newArray(int size) {
            return new GuessGoodsEntity[size];
        }
    };

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCurActionStatus() {
        return curActionStatus;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDiscountRange() {
        return discountRange;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public int getRewards() {
        return rewards;
    }

    public List<String> getSmallUrls() {
        return smallUrls;
    }

    public String getTitle() {
        return title;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(goodsId);
        // writeString handles null, so an unset price, title or other string survives a round trip
        // as null.
        dest.writeString(price);
        dest.writeString(imageUrl);
        dest.writeString(title);
        dest.writeStringList(smallUrls);
        dest.writeStringList(bidOptions);
        dest.writeInt(stock);
        dest.writeString(finalPrice);
        dest.writeInt(rewards);
        dest.writeInt(sold);
        dest.writeInt(curActionStatus);
        dest.writeString(discountRange);
        dest.writeInt(commissionAmount);
        dest.writeString(couponAmount);
        dest.writeInt(volume);
    }
}
