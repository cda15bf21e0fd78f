/*
 * Describes one family member for upload under an account's username: identity, nickname,
 * birthday, height, weight, target weight, sex code and portrait URL. Every field is a String,
 * including height, weight and sexCode, which CommitUserInfo holds as ints, so callers format
 * numbers themselves and nothing here checks them.
 */
package ixdevia.dsnetwork.request;

public class CommitFamilyInfo {

    private String username;
    private String birthday;
    private String height;
    private String weight;
    /**
     * identity is the one member field with no counterpart in FamilyInfoData, which carries the
     * other seven member fields but neither this nor username; BodyfatData has a field of the same
     * name, but nothing here links the two.
     */
    private String identity;
    private String nickname;
    private String portraitUrl;
    private String weightTar;
    private String sexCode;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getWeightTar() {
        return weightTar;
    }

    public void setWeightTar(String weightTar) {
        this.weightTar = weightTar;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }
}
