package com.zenbelix.guess.api;

/**
 * Type is fixed at construction and has no setter.
 */
public class TaskTypeHolder {
    private int type;

    public TaskTypeHolder(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }
}
