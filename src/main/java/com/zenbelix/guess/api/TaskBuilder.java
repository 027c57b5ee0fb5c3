/*
 * Holds four values set through setters that each return this, so calls can chain, and read back
 * through getters. The strings stay null and selected stays false until set.
 */
package com.zenbelix.guess.api;

/**
 * One goods category, with chainable setters. Only categoryIds, selected, iconUrl and
 * selectIconUrl are kept.
 */
public class TaskBuilder {
    private String categoryIds;
    private boolean selected;
    private String iconUrl;
    private String selectIconUrl;

    /**
     * Takes any code, negatives included, and returns the same builder, so it can sit anywhere in
     * a chain without changing what the getters return.
     */
    public TaskBuilder withCode(int code) {
        return this;
    }

    /**
     * The ids arrive as one string and are stored as given; nothing here splits or checks them.
     */
    public TaskBuilder setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
        return this;
    }

    public TaskBuilder setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public TaskBuilder setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public TaskBuilder withStyle(String style) {
        return this;
    }

    public String getSelectIconUrl() {
        return selectIconUrl;
    }

    public TaskBuilder setSelectIconUrl(String selectIconUrl) {
        this.selectIconUrl = selectIconUrl;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }
}
