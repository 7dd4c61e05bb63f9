/*
 * Runs the sign-up screen. onCreate fills a locked phone field from the device's line number. The
 * ID-check and sign-up buttons start background tasks against the service that serviceProvider
 * returns. isCheckId links the two steps: GetUser sets it only when the ID is found free, any edit
 * of the ID field clears it, and btnSignIn_Click refuses to send until it is set. Both tasks share
 * pProgDlg, showing it before the call and dismissing it after the result or on cancel.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.core.domain.User;
import com.telvavo.util.AES;
import com.telvavo.util.Ln;
import com.telvavo.util.UIUtils;

import javax.inject.Inject;

/* 회원등록  */
public class UserRegistActivity extends BootstrapActivity  {

    //region Variables
    @Inject
    protected BootstrapServiceProvider serviceProvider;

    /**
     * Kept so the background tasks can pass the activity to getService, since a bare this inside
     * the inner classes would mean the task.
     */
    Activity activity = this;
    EditText etUserId;
    EditText etPassword;
    EditText etUserName;
    EditText etEmail;
    EditText etPhone;
    CheckBox cAgreement;

    /**
     * The device line number with its prefix replaced, or empty when the telephony service gives
     * none.
     */
    String phoneNumber;

	/*
       * for Dialog
       */
    public ProgressDialog pProgDlg;

	/*
       * 아이디 사용가능여부
       */
    boolean isCheckId = false;
    //endregion

    //region Events
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.userregist_activity);
        setTitle(getString(R.string.app_name));

        getSupportActionBar().setSubtitle("회원가입");

        etUserId = (EditText)findViewById(R.id.et_userid);
        etPassword = (EditText)findViewById(R.id.et_password);
        etUserName = (EditText)findViewById(R.id.et_username);
        etEmail = (EditText)findViewById(R.id.et_email);
        etPhone = (EditText)findViewById(R.id.et_phone);
        cAgreement = (CheckBox)findViewById(R.id.c_agreement);

        //전화번호 자동입력
        TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String line1Number = telManager.getLine1Number();
        // A null number becomes an empty string, which later stops sign-up at the phone check. For
        // example, "+821012345678" becomes "01012345678". replace changes every occurrence, not
        // only a leading one.
        phoneNumber = line1Number == null ? "" : line1Number.replace("+82","0");
        etPhone.setText(phoneNumber);
        // The field cannot be focused or clicked, so the user cannot type a different number.
        etPhone.setFocusable(false);
        etPhone.setClickable(false);

        // Any change to the ID, even retyping the same value, cancels an earlier successful check.
        etUserId.addTextChangedListener(new TextWatcherAdapter(){
            public void afterTextChanged(Editable s) {
                isCheckId = false;
            }
        });
    }
    //endregion

    //region UI Events
    /**
     * 아이디중복확인
     * */
    public void btnIDCheck_Click(View v){
        // Spaces are stripped only for this test, so an ID of spaces counts as empty. GetUser
        // still sends the ID exactly as typed.
        if(etUserId.getText().toString().replace(" ", "").equals("")){
            UIUtils.showToast(this, "아이디를 입력하세요.");
            return;
        }

        // The argument is ignored, because doInBackground reads the ID field directly.
        new GetUser().execute("");

        return;
    }

    /**
     * 약관 문구 보기 다이얼로그
     *
     * @param v
     */
    public void btnViewAgreement_Click(View v) {
        LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.popdialog_member, null);
        EditText txtData = (EditText) linear.findViewById(R.id.txtData);
        TextView lblData = (TextView) linear.findViewById(R.id.lblData);

        lblData.setText("가입동의 약관");

        new AlertDialog.Builder(this)
                .setTitle("가입동의 약관").setView(linear)
                .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                }).show();
    }

    /**
     * 회원가입 처리
     *
     * */
    public void btnSignIn_Click(View v){
        // The checks run in this order and stop at the first failure, so one tap shows at most one
        // toast.
        if(etUserId.getText().toString().replace(" ", "").equals("")){
            UIUtils.showToast(this, "아이디를 입력하세요.");
            return;
        }

        if(!isCheckId){
            UIUtils.showToast(this, "아이디 중복확인이 되지 않았습니다.");
            return;
        }

        if(etPassword.getText().toString().replace(" ", "").equals("")){
            UIUtils.showToast(this, "패스워드를 입력하세요.");
            return;
        }

        if(etUserName.getText().toString().replace(" ", "").equals("")){
            UIUtils.showToast(this, "이름을 입력하세요.");
            return;
        }

        // This is empty when the device gave no line number, since the user cannot edit the field.
        if(etPhone.getText().toString().replace(" ", "").equals("")){
            UIUtils.showToast(this, "전화번호를 입력하세요.");
            return;
        }

        if(cAgreement.isChecked() == false){
            UIUtils.showToast(this, "약관에 동의하셔야 회원가입이 가능합니다.");
            return;
        }

        new AddUser().execute("");

        return;
    }
    //endregion

    //region Inner Classes
    class GetUser extends AsyncTask<String, Void, User> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is stored in the activity field that both tasks share, so onPostExecute
            // and onCancelled can dismiss it.
            pProgDlg = ProgressDialog.show(UserRegistActivity.this, "", getString(R.string.progress_process));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // AsyncTask skips onPostExecute after a cancel, so the dialog has to be dismissed here
            // instead.
            if(pProgDlg != null)
                pProgDlg.dismiss();
        }

        @Override
        protected User doInBackground(String... params) {
            try {
                // Any exception is logged and turned into null, which onPostExecute reports as an
                // error.
                return serviceProvider.getService(activity).getUser(etUserId.getText().toString());
            } catch (Exception e) {
                Ln.d(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(User result) {
            super.onPostExecute(result);

            // Only a non-null user with userIdx 0 counts as free. A failed lookup (null) keeps the
            // entered ID and says so.
            if((result != null) && (result.getUserIdx() == 0)){
                UIUtils.showToast(UserRegistActivity.this, "사용가능한 아이디 입니다.");
                isCheckId = true;
            }
            else if(result == null)
            {
                UIUtils.showToast(UserRegistActivity.this, "오류가 발생했습니다.");
            }
            else
            {
                // Clearing a taken ID also fires the text watcher, which keeps isCheckId false.
                UIUtils.showToast(UserRegistActivity.this, "등록된 아이디 입니다. 다른 아이디를 입력하세요");
                etUserId.setText("");
                etUserId.requestFocus();
            }

            if(pProgDlg != null)
                pProgDlg.dismiss();
        }
    }

    class AddUser extends AsyncTask<String, Void, RequestResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pProgDlg  = ProgressDialog.show(UserRegistActivity.this, "", getString(R.string.progress_process));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(pProgDlg != null)
                pProgDlg.dismiss();
        }

        @Override
        protected RequestResult doInBackground(String... params) {
            try {
                // The phone number is encrypted with the AES helper before it is sent; the other
                // fields go exactly as typed.
                String phonenumber = AES.AES_Encode(etPhone.getText().toString(), "AES_KEY_16_CHARS");

                return serviceProvider.getService(activity).addUser(etUserId.getText().toString(),
                        etPassword.getText().toString(),
                        etUserName.getText().toString(),
                        phonenumber,
                        etEmail.getText().toString(),
                        "BLUE");
            } catch (Exception e) {
                Ln.d(e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(RequestResult result) {
            super.onPostExecute(result);

            String resultMessage = "";

            // A null result and any non-zero result code both show the same error message.
            if(result == null)
            {
                resultMessage = "오류가 발생했습니다.";
            }
            else if(result.getResultCode() == 0)
            {
                resultMessage = "등록되었습니다.";
            }
            else
            {
                resultMessage = "오류가 발생했습니다.";
            }

            UIUtils.showToast(UserRegistActivity.this, resultMessage);

            if(pProgDlg != null)
                pProgDlg.dismiss();

            // The screen closes on success only, so a failed form can be sent again.
            if((result != null) && (result.getResultCode() == 0))
                finish();
        }
    }

    //endregion
}
