package com.zenbelix.guess.api;

/**
 * Asks the task tab to focus a task: type 1 a virtual buy task, type 2 a detail count task.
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
