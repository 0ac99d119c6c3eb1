/*
 * Carries one reply to a topic: its id, the id of that topic, the text, a creation date string and
 * the author. Equality is by id only.
 */
package com.torlavio.run.dto;

public class Reply {
    private long mId;
    private long mTopicId;
    private String mContent;
    private String mCreateDate;
    private User mUser;

    /**
     * Starts the id at -1 instead of Java's default 0; two replies built this way compare equal to
     * each other.
     */
    public Reply() {
        this.mId = -1;
    }

    public Reply(long id, long topicId, String content, String createDate, User user) {
        this.mId = id;
        this.mTopicId = topicId;
        this.mContent = content;
        this.mCreateDate = createDate;
        this.mUser = user;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof alone already rejects null. Any Reply with the same id is equal, whatever its
        // content or user.
        return o != null && o instanceof Reply && ((Reply) o).getId() == mId;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getTopicId() {
        return mTopicId;
    }

    public void setTopicId(long topicId) {
        this.mTopicId = topicId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        this.mCreateDate = createDate;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }
}
