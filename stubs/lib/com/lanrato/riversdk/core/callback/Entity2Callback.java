/* Stand-in for the River SDK core's Entity2Callback (outside code): the answer of a NetClient request. */
package com.lanrato.riversdk.core.callback;

public interface Entity2Callback<T> {
    void callbackSuccess(T result);

    void callbackError(String errorMsg);
}
