package com.zenbelix.guess.api;

/**
 * Chainable builder. Only name, enabled, label and url are kept.
 */
public class TaskBuilder {
    private String name;
    private boolean enabled;
    private String label;
    private String url;

    /**
     * The code is ignored and only this is returned for chaining. withStyle does the same.
     */
    public TaskBuilder withCode(int code) {
        return this;
    }

    public TaskBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public TaskBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getName() {
        return name;
    }

    public TaskBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public TaskBuilder withStyle(String style) {
        return this;
    }

    public String getUrl() {
        return url;
    }

    public TaskBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
