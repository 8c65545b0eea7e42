/*
 * Value object pairing an ad's ident with an updateTime, with equals and hashCode over both fields
 * so it can serve as a set or list key.
 */
package com.jalnoren.plugin.googlead.bean;

/**
 * A blacklisted self-ad: its ident and the updateTime it had when its show quota was reached.
 * Equal when both match, so a republished ad (new updateTime) is a different entry.
 */
public class BlackAppBean {

    private String ident;
    private String updateTime;

    public BlackAppBean(String ident, String updateTime) {
        this.ident = ident;
        this.updateTime = updateTime;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BlackAppBean)) {
            return false;
        }
        BlackAppBean other = (BlackAppBean) o;
        // Objects.equals treats two nulls as equal, so entries whose ident or updateTime is null
        // still compare equal to each other.
        return java.util.Objects.equals(ident, other.ident)
                && java.util.Objects.equals(updateTime, other.updateTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps HashSet and contains
        // lookups consistent.
        return java.util.Objects.hash(ident, updateTime);
    }
}
