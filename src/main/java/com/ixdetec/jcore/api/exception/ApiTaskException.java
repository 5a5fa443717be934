/*
 * Unchecked exception that carries an integer error code and a resource id alongside its message;
 * both are set once in the constructor and are only read afterwards through the getters.
 */
package com.ixdetec.jcore.api.exception;

public class ApiTaskException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private int errorCode;

    private int resId;

    public ApiTaskException(final int errorCode, final int resId, String desc) {
        super(desc);
        this.errorCode = errorCode;
        this.resId = resId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getResId() {
        return resId;
    }

}
