/* Stand-in for the River SDK core's RequestEntity (outside code): the string fields of a request. */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import java.util.HashMap;

public class RequestEntity extends HashMap<String, String> {
    /** Copies the Bundle's values as strings; a null value stays null. */
    public static RequestEntity obtain(Bundle bundle) {
        RequestEntity entity = new RequestEntity();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            entity.put(key, value == null ? null : String.valueOf(value));
        }
        return entity;
    }
}
