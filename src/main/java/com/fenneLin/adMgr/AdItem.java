/*
 * Read-only holder of an ad's identity, mode, done flag and click counters; only getters are
 * declared.
 */
package com.fenneLin.adMgr;

public class AdItem {
	private long id;
	private int type;
	/** 1 = pending mode */
	private int mode;
	private int doneFlag;
	private int leftClicks;
	private int clicks;

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getMode() {
		return mode;
	}

	public int getDoneFlag() {
		return doneFlag;
	}

	public int getLeftClicks() {
		return leftClicks;
	}

	public int getClicks() {
		return clicks;
	}
}
