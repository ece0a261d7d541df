package com.cylarel.piratesracer;

/**
 * One achievement row of AchievementActivity: its index, name, unlocked flag and description.
 */
public class MyAchievement {

	private int id;
	private String name;
	private boolean unlocked;
	private String desc;

	public MyAchievement(int id, String name, boolean unlocked, String desc) {
		this.id = id;
		this.name = name;
		this.unlocked = unlocked;
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isUnlocked() {
		return unlocked;
	}
}
