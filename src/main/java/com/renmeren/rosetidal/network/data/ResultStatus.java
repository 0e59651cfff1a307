/*
 * Holds four status strings for a result. It declares no accessors, so only same-package code
 * reads them.
 */
package com.renmeren.rosetidal.network.data;

public class ResultStatus {
    String outs;
    String errorCd;
    String message;
    String errorMsg;


}
