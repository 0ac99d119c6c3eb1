/*
 * Holds one topic's data: id, owning coterie id, title, body, image link, author, date string,
 * reply and focus counts, and a top flag. Equality is by id alone. The author type is Topic's own
 * inner class User, not the package's top-level User, because a member type shadows a same-package
 * class. The full constructor does not set the top flag, so it stays false until setIsTop is
 * called.
 */
package com.torlavio.run.dto;

public class Topic {
    private long id;
    private long mCoterieId;
    private String mTitle;
    private String mContent;
    private String mImageUrl;
    private User mCreateUser;
    private String mCreateDate;
    private int mReplyNum;
    private int mFocusNum;
    private boolean mIsTop;

    public Topic() {
    }

    /**
     * createUser must be a Topic.User, which as an inner class can only be created through an
     * existing Topic, e.g. someTopic.new User(...).
     */
    public Topic(long id, long coterieId, String title, String content, String imageUrl,
                 User createUser, String cteateDate, int replyNum, int focusNum) {
        this.id = id;
        this.mCoterieId = coterieId;
        this.mTitle = title;
        this.mContent = content;
        this.mImageUrl = imageUrl;
        this.mCreateUser = createUser;
        this.mCreateDate = cteateDate;
        this.mReplyNum = replyNum;
        this.mFocusNum = focusNum;
    }

    @Override
    public String toString() {
        // Shows only the content and the top flag, e.g. "hello: isTop:false"; null content prints
        // as "null".
        return mContent + ": isTop:" + mIsTop;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and non-Topic objects, so no separate null check is needed;
        // title, content and counts are ignored.
        return (o instanceof Topic && ((Topic) o).getId() == id);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCoterieId() {
        return mCoterieId;
    }

    public void setCoterieId(long coterieId) {
        this.mCoterieId = coterieId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public User getCreateUser() {
        return mCreateUser;
    }

    public void setCreateUser(User createUser) {
        this.mCreateUser = createUser;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        this.mCreateDate = createDate;
    }

    public int getReplyNum() {
        return mReplyNum;
    }

    public void setReplyNum(int replyNum) {
        this.mReplyNum = replyNum;
    }

    public int getFocusNum() {
        return mFocusNum;
    }

    /**
     * The parameter shares the field's name, so this. is what makes the assignment reach the
     * field.
     */
    public void setFocusNum(int mFocusNum) {
        this.mFocusNum = mFocusNum;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public void setIsTop(boolean isTop) {
        this.mIsTop = isTop;
    }

    /**
     * Non-static inner class: each instance keeps a hidden reference to the Topic that created it.
     * It has getters only, so its fields are fixed at construction.
     */
    public class User {
        private long id;
        private String realname;
        private String userImg;
        private String username;

        public User(long id, String realname, String userImg, String username) {
            this.id = id;
            this.realname = realname;
            this.userImg = userImg;
            this.username = username;
        }

        public long getId() {
            return id;
        }

        public String getRealname() {
            return realname;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getUsername() {
            return username;
        }
    }
}
