/*
 * Mutable holder for one user's id, name, password, gender and mobile number, with a plain getter
 * and setter for each field and no validation.
 */
package com.lanvania.zonggou.response;

public class UserBean {
    private String userId;
    private String userName;
    /**
     * Stored exactly as given; nothing here hashes or masks it.
     */
    private String userPw;
    /**
     * Its coding is not defined here; it stays 0 if never set.
     */
    private int gender;
    private String mobile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPw() {
        return userPw;
    }

    public void setUserPw(String userPw) {
        this.userPw = userPw;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
