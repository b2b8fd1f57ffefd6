/*
 * Carries a nickname, a phone and a wxBind flag as one value object, and equals and hashCode both
 * cover all three fields. toString prints them in the same order. The flag is a primitive, so
 * unlike the two strings it starts false and can never be null.
 */
package com.obnolor.corelibrary.entity;

import java.io.Serializable;

public class MemberAccountBean implements Serializable {
    private String nickname;
    private String phone;
    private boolean wxBind;

    protected boolean canEqual(Object other) {
        return other instanceof MemberAccountBean;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MemberAccountBean)) {
            return false;
        }
        MemberAccountBean other = (MemberAccountBean) o;
        if (!other.canEqual(this)) {
            return false;
        }
        String this$nickname = getNickname();
        String other$nickname = other.getNickname();
        if (this$nickname == null) {
            if (other$nickname != null) {
                return false;
            }
        } else if (!this$nickname.equals(other$nickname)) {
            return false;
        }
        String this$phone = getPhone();
        String other$phone = other.getPhone();
        if (this$phone == null) {
            if (other$phone != null) {
                return false;
            }
        } else if (!this$phone.equals(other$phone)) {
            return false;
        }
        // This is reached only when both strings matched, and the flag is compared with == because
        // it has no null case.
        return isWxBind() == other.isWxBind();
    }

    @Override // java.lang.Object
    public int hashCode() {
        String $nickname = getNickname();
        int result = ($nickname == null ? 43 : $nickname.hashCode()) + 59;
        String $phone = getPhone();
        // The flag adds 79 when true and 97 when false. With both strings null and the flag false
        // the result is (102*59+43)*59+97 = 357696.
        return (((result * 59) + ($phone != null ? $phone.hashCode() : 43)) * 59) + (isWxBind() ? 79 : 97);
    }

    /**
     * Changing any field after the object is placed in a hashed collection moves its hash, so set
     * these before storing it.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWxBind(boolean wxBind) {
        this.wxBind = wxBind;
    }

    public String toString() {
        return "MemberAccountBean(nickname=" + getNickname() + ", phone=" + getPhone() + ", wxBind=" + isWxBind() + ")";
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPhone() {
        return this.phone;
    }

    public boolean isWxBind() {
        return this.wxBind;
    }
}
