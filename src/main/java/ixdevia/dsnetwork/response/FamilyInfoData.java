/*
 * Holds one family member's profile: nickname, sexCode, birthday, height, weight, weightTar and
 * portraitUrl, all strings. It has the same member fields as CommitFamilyInfo except identity, and
 * it also lacks username, so this object alone cannot match a member back by either.
 */
package ixdevia.dsnetwork.response;

public class FamilyInfoData {

    private String nickname;
    private String sexCode;
    private String birthday;
    /**
     * height and weight are strings, so turning them into numbers, for example for
     * CommitUserInfo's int height, needs parsing that can fail on empty or non-numeric text.
     */
    private String height;
    private String weight;
    private String weightTar;
    private String portraitUrl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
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

    public String getWeightTar() {
        return weightTar;
    }

    public void setWeightTar(String weightTar) {
        this.weightTar = weightTar;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
