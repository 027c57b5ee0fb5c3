/*
 * Holds a success flag and a message, both set by the constructor. Afterwards only the flag can
 * change, through setResult; the message stays as constructed.
 */
package com.zenbelix.guess.api;

public class OperationResult {
    private boolean success;
    private String message;

    public OperationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setResult(boolean isSuccess) {
        this.success = isSuccess;
    }
}
