/*
 * All three fields are strings, so a stateCode check must match the exact text, and "1" does not
 * equal "001"; data is still text and needs its own parse into the matching response type.
 */
package ixdevia.dsnetwork.response;

/**
 * Server reply: stateCode "001" is success, "002" failure; data is a JSON text.
 */
public class ResponseEntity {

    private String stateCode;
    private String msg;
    private String data;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
