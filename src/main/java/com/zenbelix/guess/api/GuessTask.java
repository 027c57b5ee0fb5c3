/*
 * Pairs a GUESSTASKTYPE with a content string. The constructor sets both, no setters exist, and
 * either may be null.
 */
package com.zenbelix.guess.api;

public class GuessTask {
    private GUESSTASKTYPE taskType;
    private String content;

    public GuessTask(GUESSTASKTYPE type, String content) {
        this.taskType = type;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public GUESSTASKTYPE getType() {
        return taskType;
    }
}
