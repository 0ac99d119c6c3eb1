/*
 * Holds one chat message in plain mutable fields. Equality covers all four fields, so equal
 * messages compare and hash alike.
 */
package domain;

/** 一条聊天消息：时间、内容、是否是自己发的、头像 */
public class ChatMsgEntity {
	private String date;
	private String message;
	private boolean msgType;
	private int touxiangID;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** true 是自己发出的消息 */
	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public int gettouxiangID() {
		return touxiangID;
	}

	public void settouxiangID(int touxiangID) {
		this.touxiangID = touxiangID;
	}

	@Override
	public boolean equals(Object o) {
		// Also returns false for null, because instanceof fails on null.
		if (!(o instanceof ChatMsgEntity)) {
			return false;
		}
		ChatMsgEntity c = (ChatMsgEntity) o;
		// Objects.equals lets a null date or message match another null.
		return msgType == c.msgType && touxiangID == c.touxiangID && java.util.Objects.equals(date, c.date)
				&& java.util.Objects.equals(message, c.message);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(date, message, msgType, touxiangID);
	}
}
