// Stand-in for KakaoLink of the Kakao SDK (com.kakao), which no registry serves. Written from the
// caller (ShareKakaoActivity); the messenger is not rebuilt: the message is handed to KakaoTalk
// as a plain text share.
package com.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class KakaoLink {

    public static KakaoLink getKakaoLink(Context context) {
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    /** Starts KakaoTalk's share screen with the text; fails if KakaoTalk is not installed. */
    public void sendMessage(String linkMessage, Activity callerActivity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.kakao.talk");
        intent.putExtra(Intent.EXTRA_TEXT, linkMessage);
        callerActivity.startActivity(intent);
    }
}
