/*
 * Carries one user record as nine string fields, filled either all at once by the full constructor
 * or through the default constructor plus setUser_id. Only user_id has a setter; the other fields
 * are set only by the constructor and read through getters. photo_flag has no getter in this
 * class.
 */
package domain;

/** login_user 数据库 users 表的一行 */
public class loginUser {
	private String user_id;
	private String nick_name;
	private String gender;
	private String birthday;
	private String stature;
	private String avoirdupois;
	private String photo_flag;
	private String signature;
	private String remark;

	public loginUser() {
	}

	public loginUser(String user_id, String nick_name, String gender, String birthday, String stature,
			String avoirdupois, String photo_flag, String signature, String remark) {
		this.user_id = user_id;
		this.nick_name = nick_name;
		this.gender = gender;
		this.birthday = birthday;
		this.stature = stature;
		this.avoirdupois = avoirdupois;
		this.photo_flag = photo_flag;
		this.signature = signature;
		this.remark = remark;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getStature() {
		return stature;
	}

	public String getAvoirdupois() {
		return avoirdupois;
	}

	public String getSignature() {
		return signature;
	}

	public String getRemark() {
		return remark;
	}
}
