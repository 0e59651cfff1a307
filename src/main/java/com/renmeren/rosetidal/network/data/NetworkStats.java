/*
 * Base for response types that carry a result code string and a ResultStatus. Both fields have
 * getters only and are never set by this code.
 */
package com.renmeren.rosetidal.network.data;

public class NetworkStats {
    private String code;
    private ResultStatus status;


    public String getCode() {
        return code;
    }

    public ResultStatus getStatus() {
        return status;
    }
}
