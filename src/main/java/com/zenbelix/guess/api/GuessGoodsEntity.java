package com.zenbelix.guess.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable goods record with 15 fields. The read and write sequences must stay identical.
 */
public class GuessGoodsEntity implements Parcelable {
    private long goodsId;
    private String name;
    private String imageUrl;
    private String subtitle;
    private List<String> tags;
    private List<String> images;
    private int stock;
    private String detailUrl;
    private int price;
    private int sold;
    private int rank;
    private String remark;
    private int type;
    private String link;
    private int sortOrder;

    public GuessGoodsEntity() {
    }

    protected GuessGoodsEntity(Parcel in) {
        // goodsId is the only long. Reading it with readInt would misalign every field after it.
        goodsId = in.readLong();
        name = in.readString();
        imageUrl = in.readString();
        subtitle = in.readString();
        // createStringArrayList returns null when a null list was written, so tags and images can
        // be null after unparceling.
        tags = in.createStringArrayList();
        images = in.createStringArrayList();
        stock = in.readInt();
        detailUrl = in.readString();
        price = in.readInt();
        sold = in.readInt();
        rank = in.readInt();
        remark = in.readString();
        type = in.readInt();
        link = in.readString();
        sortOrder = in.readInt();
    }

    public List<String> getImages() {
        return images;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getSold() {
        return sold;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getType() {
        return type;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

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

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getLink() {
        return link;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getRank() {
        return rank;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRemark() {
        return remark;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * The order must match the Parcel constructor field for field: long, three strings, two string
     * lists, then ints and strings alternating as listed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(goodsId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(subtitle);
        dest.writeStringList(tags);
        dest.writeStringList(images);
        dest.writeInt(stock);
        dest.writeString(detailUrl);
        dest.writeInt(price);
        dest.writeInt(sold);
        dest.writeInt(rank);
        dest.writeString(remark);
        dest.writeInt(type);
        dest.writeString(link);
        dest.writeInt(sortOrder);
    }
}
