/*
 * Holds a band firmware version as a display version, an integer update code and a product code.
 * It converts that version to and from a dotted string of those three parts, in that order.
 */
package ixdevia.desaypatterns.patterns;

public class DeviceVersion {

    private String productCode;//产品代号
    private int updateCode;//更新代号
    private String viewVersions;//显示版本号

    public DeviceVersion(String viewVersions, int updateCode, String productCode) {

        setProductCode(productCode);
        setUpdateCode(updateCode);
        setViewVersions(viewVersions);

    }
    private void setProductCode(String productCode){
        this.productCode=productCode;
    }
    public String getProductCode(){
        return this.productCode;
    }
    private void setUpdateCode(int updateCode){
        this.updateCode=updateCode;
    }
    public int getUpdateCode(){
        return this.updateCode;
    }

    private void setViewVersions(String viewVersions){
        this.viewVersions=viewVersions;
    }
    public String getViewVersions(){
        return this.viewVersions;
    }


    /**
     * A null string or one without a dot gives the default ("0", 0, "1"). Otherwise "2.15.B3"
     * gives view "2", update 15 and product "B3". Fewer than three parts or a non-numeric middle
     * part throws, and parts past the third are ignored.
     */
    public static DeviceVersion getDeviceVersionFromString(String bandVersionString){
        DeviceVersion mDeviceVersion;
        mDeviceVersion=new DeviceVersion("0",0,"1");
        String[] str;
        if (bandVersionString==null) {
            return mDeviceVersion;
        }else if (bandVersionString.contains(".")) {
            str = bandVersionString.split("\\.");
            mDeviceVersion=new DeviceVersion(str[0],Integer.parseInt(str[1]),str[2]);
        }
        return mDeviceVersion;
    }
    /**
     * A null version gives "1.0.0", which is not the "0.0.1" that the parsing default produces
     * from a null string.
     */
    public static String getVersionStringFromDeviceVersion(DeviceVersion deviceVersion){
        String version="1.0.0";
        if (deviceVersion==null) {
            return version;
        }else{
            version=""+deviceVersion.getViewVersions()+"."+deviceVersion.getUpdateCode()+"."+deviceVersion.getProductCode();
        }

        return version;
    }
}
