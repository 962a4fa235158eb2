/* Stand-in for the River SDK core's UserType (outside code): the kind of the signed-in account. */
package com.lanrato.riversdk.core.login.model;

public enum UserType {
    NULL_TYPE, NORMAL_TYPE, ANYNOMOUS_TYPE, FACEBOOK_TYPE, GOOGLE_TYPE;

    /** Reads back the name a login result carries; NULL_TYPE for a missing or unknown one. */
    public static UserType toUserType(String name) {
        for (UserType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return NULL_TYPE;
    }
}
