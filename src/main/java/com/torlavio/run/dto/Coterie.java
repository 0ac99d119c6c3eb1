/*
 * Holds one coterie's data, with plain getters and setters: ids, avatar link, name, address, brief
 * text and a count. Identity is the id alone: equals compares only mId, and hashCode folds that
 * same id. Two instances with different names but the same id are therefore equal and land in the
 * same hash bucket. CoterieClub relies on this to replace stored entries.
 */
package com.torlavio.run.dto;

public class Coterie {
    private long mId;
    private long mCreateUserId;
    private String mAvatarUrl;
    private String mName;
    private String mAddress;
    private String mBrief;
    private int mContextNum;

    public Coterie(long id, long createUserId, String avatarUrl, String name, String address, String brief, int contextNum) {
        this.mId = id;
        this.mCreateUserId = createUserId;
        this.mAvatarUrl = avatarUrl;
        this.mName = name;
        // Goes through setAddress while the other fields are assigned directly; setAddress only
        // assigns, so the result is the same.
        setAddress(address);
        this.mBrief = brief;
        this.mContextNum = contextNum;
    }

    /**
     * Leaves ids and the count at 0 and the strings null, so all instances built this way are
     * equal to each other by id.
     */
    public Coterie() {
    }

    public long getCreateUserId() {
        return mCreateUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.mCreateUserId = createUserId;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getBrief() {
        return mBrief;
    }

    public void setBrief(String brief) {
        this.mBrief = brief;
    }

    public int getContextNum() {
        return mContextNum;
    }

    public void setContextNum(int contextNum) {
        this.mContextNum = contextNum;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (o == this) {
            return result;
        }

        // instanceof is false for null, so equals(null) returns false; a subclass instance with
        // the same id counts as equal.
        if (!(o instanceof Coterie)) {
            result = false;
        } else if (((Coterie) o).getId() != mId) {
            result = false;
        }

        return result;
    }

    // Consistent with equals, which compares only the id
    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones: id 5 gives 5, while id 2^32 + 1 gives (2^32 +
        // 1) ^ 1 = 2^32, which casts to 0.
        return (int) (mId ^ (mId >>> 32));
    }
}
