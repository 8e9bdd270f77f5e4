/*
 * Collects one or more error entries, each an integer code and a message, in insertion order, and
 * treats the first entry as the error's code and message. The static strings are localized
 * messages read from string resources once, when the class is first initialized.
 */
package com.zenvidor.hongyan.android.utils.request;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import java.util.ArrayList;


public class ApiError {

    /**
     * These are static final and resolved through ResourceUtils during class initialization, so
     * they keep the text read at that moment.
     */
    public static final String jsonException = ResourceUtils.getString(R.string.str_json_exception);
    public static final String networkException = ResourceUtils.getString(R.string.str_network_exception);
    public static final String requestException = ResourceUtils.getString(R.string.str_request_exception);
    public static final String serviceException = ResourceUtils.getString(R.string.str_service_exception);
    public static final String illegalException = ResourceUtils.getString(R.string.str_illegal_exception);
    /**
     * Alias of networkException; both refer to the same string.
     */
    public static final String MSG_NETWORK_ERROR = networkException;
    private ArrayList<ErrorEntry> errors;

    public ApiError() {
        errors = new ArrayList<ErrorEntry>();
    }

    public ApiError(int code, String message) {
        errors = new ArrayList<ErrorEntry>();
        addError(code, message);
    }

    public ArrayList<ErrorEntry> getErrors() {
        return errors;
    }

    public void addError(int code, String message) {
        errors.add(new ErrorEntry(code, message));
    }

    public void setError(int code, String message) { addError(code, message); }

    public String getMessage() { return getFirstMessage(); }

    public String getErrorMsg() { return getFirstMessage(); }

    public int getCode() { return getFirstCode(); }

    /**
     * Returns null, not an empty string, when no entry has been added; getMessage and getErrorMsg
     * return the same.
     */
    public String getFirstMessage() {
        if (errors != null && errors.size() > 0) {
            return errors.get(0).getMessage();
        }
        return null;
    }

    /**
     * Returns 0 for an empty list, so callers cannot tell an entry whose code is 0 from having no
     * entry at all.
     */
    public int getFirstCode() {
        if (errors != null && errors.size() > 0) {
            return errors.get(0).getCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        // Each message is followed by "---": entries "a" and "b" give "a---b---", and an empty
        // list gives "".
        String msg = "";
        if (errors != null) {
            for (ErrorEntry entry : errors) {
                msg += entry.getMessage() + "---";
            }
        }
        return msg;
    }


    /**
     * Non-static inner class, so each entry keeps a reference to its ApiError and is normally
     * created through addError.
     */
    public class ErrorEntry {
        private int code;
        private String message;

        public ErrorEntry(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }
    }
}
