/*
 * Uploads a user's profile under the account username: height, weight and sexCode as ints, and
 * birthday, nickname, address and portrait URL as strings. There are only getters and setters, so
 * no range or format is checked here; unset ints read 0 and unset strings null.
 */
package ixdevia.dsnetwork.request;

public class CommitUserInfo {

    private String username;
    /**
     * height and weight are ints here, while CommitFamilyInfo and FamilyInfoData keep them as
     * strings, so values moving between those types need an explicit conversion.
     */
    private int height;
    private int weight;
    private String birthday;
    private String nickname;
    private String address;
    private int sexCode;
    private String portraitUrl;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSexCode() {
        return sexCode;
    }

    public void setSexCode(int sexCode) {
        this.sexCode = sexCode;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
