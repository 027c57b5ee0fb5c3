/*
 * Eagerly created singleton shared by the whole process that stores the activity name passed to
 * setActivityName.
 */
package com.fenneLin.activityComm;

public class ActivityCommManager {
	private static ActivityCommManager instance = new ActivityCommManager();
	private String activityName;

	public static ActivityCommManager getInstance() {
		return instance;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
}
