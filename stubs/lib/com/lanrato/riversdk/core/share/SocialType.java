/* Stand-in for the River SDK core's SocialType (outside code): the app a share goes to. */
package com.lanrato.riversdk.core.share;

public enum SocialType {
    FACEBOOK_TYPE, MESSENGER_TYPE, LINE_TYPE
}
