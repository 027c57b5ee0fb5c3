/*
 * Single-method interface through which a TaskEntity is handed to whatever implements onTask.
 */
package com.zenbelix.guess.activity;

import com.zenbelix.guess.api.TaskEntity;

public interface TaskCallback {
    void onTask(TaskEntity task);
}
