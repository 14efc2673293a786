package com.valtedor.tidalcloudapi.data;

/**
 * Fields shared by every reply. A successful reply carries none of them; the service's error JSON
 * carries status (the HTTP status), subStatus and userMessage, for example
 * {"status":401,"subStatus":6001,"userMessage":"..."}. Gson leaves status at 0 when the key is
 * missing, so a reply is a success when status is 0 or a 2xx code.
 */
public class ReplyDataBase {

    private int status;
    private String userMessage;

    public boolean isSuccess() {
        return status == 0 || (status >= 200 && status < 300);
    }

    public int getStatus() {
        return status;
    }

    public String getUserMessage() {
        return userMessage;
    }

    @Override
    public String toString() {
        return "ReplyDataBase{" +
                "status=" + status +
                ", userMessage='" + userMessage + '\'' +
                '}';
    }
}
