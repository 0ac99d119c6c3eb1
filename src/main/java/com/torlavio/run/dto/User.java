/*
 * Holds a user's profile: id, login name, password, real name, avatar link, brief text, location,
 * sport, exercise and days fields, plus two counts kept as strings. Each field has a plain getter
 * and setter with no checks or conversion, so any value, including null, is stored as given.
 */
package com.torlavio.run.dto;

public class User {

	private long mId;
	private String mUsername;
	private String mPassword;
	private String mRealName;
	private String mAvatarUrl;
	private String mBrief;
	private String mLocation;
	private String mSport;
	private String mExercise;
	private String mDays;
	/**
	 * Both counts are strings, not numbers, so they must be parsed before any arithmetic; null
	 * stays null.
	 */
	private String mFavoriteCoterieCount;
	private String mPostCount;

	/**
	 * Leaves the id at 0 and every string field null.
	 */
	public User() {

	}

	/**
	 * Arguments map to fields by name. Several go through their setters and the rest are assigned
	 * directly, with the same effect, since the setters only assign.
	 */
	public User(long id, String username, String password, String realName,
			String age, String phone, String avatarUrl, String brief,
			String location, String sport, String exercise, String days,
			String favoriteCoterieCount, String postCount) {
		setId(id);
		mUsername = username;
		mPassword = password;
		mRealName = realName;
		mAvatarUrl = avatarUrl;
		mBrief = brief;
		mLocation = location;
		setSport(sport);
		setExercise(exercise);
		setDays(days);
		this.mFavoriteCoterieCount = favoriteCoterieCount;
		this.mPostCount = postCount;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		this.mUsername = username;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public String getRealName() {
		return mRealName;
	}

	public void setRealName(String realname) {
		this.mRealName = realname;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	/**
	 * Setters from here on reuse the field names as parameters, so this. is required for the
	 * assignment to reach the field.
	 */
	public void setAvatarUrl(String mAvatarUrl) {
		this.mAvatarUrl = mAvatarUrl;
	}

	public String getBrief() {
		return mBrief;
	}

	public void setBrief(String mBrief) {
		this.mBrief = mBrief;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	public String getSport() {
		return mSport;
	}

	public void setSport(String mSport) {
		this.mSport = mSport;
	}

	public String getExercise() {
		return mExercise;
	}

	public void setExercise(String mExercise) {
		this.mExercise = mExercise;
	}

	public String getDays() {
		return mDays;
	}

	public void setDays(String mDays) {
		this.mDays = mDays;
	}

	public String getFavoriteCoterieCount() {
		return mFavoriteCoterieCount;
	}

	public void setFavoriteCoterieCount(String mFavoriteCoterieCount) {
		this.mFavoriteCoterieCount = mFavoriteCoterieCount;
	}

	public String getPostCount() {
		return mPostCount;
	}

	public void setPostCount(String mPostCount) {
		this.mPostCount = mPostCount;
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

}
