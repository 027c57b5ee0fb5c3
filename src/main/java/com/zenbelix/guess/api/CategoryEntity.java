package com.zenbelix.guess.api;

/**
 * One goods category, with chainable setters. Only categoryIds, selected, iconUrl and
 * selectIconUrl are kept.
 */
public class CategoryEntity {
    private String categoryIds;
    private boolean selected;
    private String iconUrl;
    private String selectIconUrl;

    /**
     * The code is ignored and only this is returned for chaining. withStyle does the same.
     */
    public CategoryEntity withCode(int code) {
        return this;
    }

    public CategoryEntity setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
        return this;
    }

    public CategoryEntity setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public CategoryEntity setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public CategoryEntity withStyle(String style) {
        return this;
    }

    public String getSelectIconUrl() {
        return selectIconUrl;
    }

    public CategoryEntity setSelectIconUrl(String selectIconUrl) {
        this.selectIconUrl = selectIconUrl;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }
}
