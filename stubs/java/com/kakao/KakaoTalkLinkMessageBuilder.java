// Stand-in for KakaoTalkLinkMessageBuilder of the Kakao SDK (com.kakao), which no registry serves.
// Written from the caller (ShareKakaoActivity): the message is its text.
package com.kakao;

public class KakaoTalkLinkMessageBuilder {

    private String text = "";

    public KakaoTalkLinkMessageBuilder addText(String text) {
        this.text = text;
        return this;
    }

    public String build() {
        return text;
    }
}
