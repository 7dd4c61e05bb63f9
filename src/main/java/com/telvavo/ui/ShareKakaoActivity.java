/*
 * Lets the user edit a message and share it through KakaoTalk. onCreate opens the keyboard and
 * fills in the text from intent extras, either as a quoted passage with its title or as a title
 * recommendation, each signed with the app name. The share handler wraps the edited text in a
 * KakaoTalk link message and sends it, and cancel just closes the screen.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;

import com.telvavo.R;
import com.telvavo.util.Ln;
import com.telvavo.util.UIUtils;
import com.kakao.KakaoLink;
import com.kakao.KakaoTalkLinkMessageBuilder;

public class ShareKakaoActivity extends BootstrapActivity {

    @InjectView(R.id.b_sharekakao)  Button bShareKakao;
    @InjectView(R.id.b_cancel)      Button bCancel;
    @InjectView(R.id.t_shareContent) EditText eShareContent;

    Activity act = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharekakao_activity);
        setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle("KakaoTalk 공유");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Resizes the layout when the keyboard opens instead of letting the keyboard cover it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        InputMethodManager imm = (InputMethodManager)this.getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.showSoftInput(eShareContent, 0);
        eShareContent.requestFocus();

        // Kind 0 shares ContentStr followed by a blank line and the title; any other kind builds a
        // recommendation from Title and SubTitle.
        int itemKind = getIntent().getIntExtra("ItemKind", 0);

        if (itemKind == 0) {
            eShareContent.setText(getIntent().getStringExtra("ContentStr") +
                    System.getProperty("line.separator") + System.getProperty("line.separator") + "- " + getIntent().getStringExtra("Title") + " (" + getString(R.string.app_name) + ") -");
        } else {
            eShareContent.setText("추천작품 : [" + getIntent().getStringExtra("Title") + "] " +
                    getIntent().getStringExtra("SubTitle") +
                    System.getProperty("line.separator") + System.getProperty("line.separator") + "- " + getString(R.string.app_name) + " -");
        }

        // Puts the cursor after the prefilled text so the user types at the end.
        eShareContent.setSelection(eShareContent.length());
    }

    public void btnShareKakao_Click(View view) {
        // Errors while building or sending are logged and shown as a toast; the screen stays open.
        try{
            final KakaoLink kakaoLink = KakaoLink.getKakaoLink(getApplicationContext());
            final KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();

            kakaoTalkLinkMessageBuilder.addText(eShareContent.getText().toString());
            final String linkContents = kakaoTalkLinkMessageBuilder.build();

            // Sends the built message with this activity as the context; the screen is not closed
            // afterwards.
            kakaoLink.sendMessage(linkContents, this);
        }catch(Exception e){
            Ln.d(e);
            UIUtils.showToast(this, "오류가 발생했습니다.");
        }
    }

    public void btnCancel_Click(View view) {
        finish();
    }
}
