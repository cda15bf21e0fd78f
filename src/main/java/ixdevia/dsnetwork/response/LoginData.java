/*
 * Gathers a user's info, bound MacInfo devices, FamilyInfoData members, ParamSetdata settings and
 * AimSetdata aims into one object.
 */
package ixdevia.dsnetwork.response;

import java.util.List;

public class LoginData {

    private UserInfoData info;
    private List<MacInfo> mac;
    private List<FamilyInfoData> familyinfo;
    /**
     * Because this field is named set, its accessors are getSet and setSet.
     */
    private ParamSetdata set;
    /**
     * Every member is null until set; the class creates none of the two lists or three objects
     * itself.
     */
    private AimSetdata aim;

    public UserInfoData getInfo() {
        return info;
    }

    public void setInfo(UserInfoData info) {
        this.info = info;
    }

    public List<MacInfo> getMac() {
        return mac;
    }

    public void setMac(List<MacInfo> mac) {
        this.mac = mac;
    }

    public List<FamilyInfoData> getFamilyinfo() {
        return familyinfo;
    }

    public void setFamilyinfo(List<FamilyInfoData> familyinfo) {
        this.familyinfo = familyinfo;
    }

    public ParamSetdata getSet() {
        return set;
    }

    public void setSet(ParamSetdata set) {
        this.set = set;
    }

    public AimSetdata getAim() {
        return aim;
    }

    public void setAim(AimSetdata aim) {
        this.aim = aim;
    }
}
