/* Stand-in for the River SDK core's ResultCallback (outside code): the result of a purchase step. */
package com.lanrato.riversdk.core.callback;

public interface ResultCallback<T> {
    void onSuccess(int code, T data);

    void onFailure(int code, String msg);

    void onError(int code, String msg);
}
