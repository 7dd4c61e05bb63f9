/*
 * Lets the user write a memo about a page or item passed in through Intent extras, then sends it
 * to the server as a reading note. onCreate shows the context text and focuses the input. The save
 * handler checks the text and starts AddReadNote, which builds and posts the note in the
 * background, then reports the outcome on the UI thread and closes the screen.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.ReadNote;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.util.Ln;
import com.telvavo.util.UIUtils;
import com.joanzapata.android.iconify.Iconify;

import javax.inject.Inject;

public class MemoActivity extends BootstrapActivity {
    @InjectView(R.id.t_memocontent)
    TextView tMemoContent;

    @InjectView(R.id.e_memo)
    EditText edMemo;

    @Inject
    protected BootstrapServiceProvider serviceProvider;

    @InjectView(R.id.t_memoicon)
    TextView tMemoIcon;

    Activity activity = this;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memo_activity);
        setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getString(R.string.memo));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Resize mode shrinks the layout above the soft keyboard so the input stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edMemo, 0);
        edMemo.requestFocus();

        Iconify.setIcon(tMemoIcon, Iconify.IconValue.fa_paperclip);

        // ItemKind 0, the default, shows the page text; any other value shows "[Title] SubTitle",
        // so Title "A" and SubTitle "B" give "[A] B".
        int itemKind = getIntent().getIntExtra("ItemKind", 0);
        if (itemKind == 0)
            tMemoContent.setText(getIntent().getStringExtra("PageContent"));
        else
            tMemoContent.setText("[" + getIntent().getStringExtra("Title") + "] " + getIntent().getStringExtra("SubTitle"));
    }

    public void btnSaveMemo_Click(View v)
    {
        // Only space characters are stripped for the emptiness test, so "   " counts as empty and
        // shows a prompt instead of saving.
        if (edMemo.getText().toString().replace(" ", "").equals("")) {
            UIUtils.showToast(MemoActivity.this, "메모 내용을 입력하세요.");
        } else {
            // The extras and the typed text are read here on the UI thread. Missing extras default
            // to item 0, page 1 and points 0, and the note kind is fixed at 1 with the memo label.
            new AddReadNote(getIntent().getIntExtra("ContentItemId", 0), BootstrapApplication.getInstance().getLoginUserId(), 1, "메모",
                    getIntent().getIntExtra("PageIndex", 1), getIntent().getStringExtra("PageContent"), edMemo.getText().toString()
                    , getIntent().getIntExtra("StartPoint", 0), getIntent().getIntExtra("EndPoint", 0)).execute();
        }
    }

    public void btnCancel_Click(View v)
    {
        finish();
    }

    /**
     * The fields hold the values captured at construction, so doInBackground never touches a view.
     */
    class AddReadNote extends AsyncTask<String, Void, RequestResult> {
        int contentItemId, itemKind, pageIndex, startPoint, endPoint;
        String userId, itemKindText, summary, comment;

        public AddReadNote(int contentItemId, String userId, int itemKind, String itemKindText,
                           int pageIndex, String summary, String comment, int startPoint, int endPoint)
        {
            this.contentItemId = contentItemId;
            this.userId = userId;
            this.itemKind = itemKind;
            this.itemKindText = itemKindText;
            this.pageIndex = pageIndex;
            this.summary = summary;
            this.comment = comment;
            this.startPoint = startPoint;
            this.endPoint = endPoint;
        }

        @Override
        protected RequestResult doInBackground(String... strings) {
            try {
                ReadNote readNote = new ReadNote();
                readNote.setContentItemId(contentItemId);
                readNote.setUserId(userId);
                readNote.setNoteKind(itemKind);
                readNote.setNoteKindText(itemKindText);
                readNote.setPageIndex(pageIndex);
                readNote.setSummary(summary);
                readNote.setComment(comment);
                readNote.setStartPoint(startPoint);
                readNote.setEndPoint(endPoint);

                // The note is sent under the currently logged-in user id. Any exception is logged
                // and becomes a null result.
                return serviceProvider.getService(activity).addUserReadNote(BootstrapApplication.getInstance().getLoginUserId(), readNote);
            } catch (Exception e) {
                Ln.d(e);
            }
            return null;
        }

        protected void onPostExecute(RequestResult requestResult) {
            super.onPostExecute(requestResult);
            String result = "오류가 발생했습니다.";
            // Only result code 0 counts as success; null or any other code shows the error text.
            // The screen closes in both cases.
            if (requestResult != null)
                if (requestResult.getResultCode() == 0)
                    result = "등록되었습니다.";

            UIUtils.showToast(MemoActivity.this, result);
            finish();
        }

    }
}
