/* Stand-in for NetEase UniSDK's ShareInfo (outside code): what the game asks to share. */
package com.netease.ntunisdk.base;

public class ShareInfo {
    private final int shareChannel;
    private final String type;
    private final String text;
    private final String image;
    private final String link;

    public ShareInfo(int shareChannel, String type, String text, String image, String link) {
        this.shareChannel = shareChannel;
        this.type = type;
        this.text = text;
        this.image = image;
        this.link = link;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    /** "TYPE_IMAGE" or "TYPE_LINK". */
    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "ShareInfo{channel=" + shareChannel + ", type=" + type + ", text=" + text
                + ", image=" + image + ", link=" + link + "}";
    }
}
