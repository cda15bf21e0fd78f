/*
 * Request body naming the account holder, a family member's account and the action to take on that
 * member; the setters only store values.
 */
package ixdevia.dsnetwork.request;

public class DeleteFamilyInfo {
    private String username;//用户自己的账号
    private String identity;//要删除或修改的成员账号
    private String operateFlag ="1";//对家庭成员的操作标记,1：删除；2：编辑


    /**
     * A new instance starts with operateFlag at "1", so deletion is the default until
     * setOperateFlag changes it.
     */
    public DeleteFamilyInfo() {

    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setOperateFlag(String operateFlag) {
        this.operateFlag = operateFlag;
    }

    public String getUsername() {
        return username;
    }

    public String getIdentity() {
        return identity;
    }

    public String getOperateFlag() {
        return operateFlag;
    }
}
