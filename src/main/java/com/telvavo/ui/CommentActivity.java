/*
 * Shows the comments of one content or content item, lets a logged-in user add a comment, and lets
 * them delete their own. onCreate reads the ids and header text from the launching intent, then
 * starts RetrieveComment. addComment and deleteComment each call the service in the background
 * and, on result code 0, run RetrieveComment again so the list refreshes. The three tasks share
 * the comments list that CommentAdaptor reads, along with two progress-dialog fields that each
 * task shows in onPreExecute and dismisses when it finishes or is cancelled.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.Comment;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.util.Ln;
import com.telvavo.util.Strings;
import com.telvavo.util.UIUtils;
import com.joanzapata.android.iconify.Iconify;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Activity to display, add and delete comments
 */
public class CommentActivity extends BootstrapActivity {
    @InjectView(R.id.e_comment)
    EditText eComment;
    @InjectView(R.id.l_commentlist)
    ListView lCommentList;

    /**
     * Gives the inner adapter and tasks a context without writing CommentActivity.this.
     */
    Activity activity = this;

    /**
     * Each finished RetrieveComment replaces this list wholesale, and it is null after a failed
     * load.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    private CommentAdaptor commentAdaptor;
    @InjectView(R.id.t_commemticon)
    TextView tCommentIcon;
    @InjectView(R.id.t_commenttitle)
    TextView tCommentTitle;
    /**
     * pLoadDlg belongs to RetrieveComment and pProgDlg to the add and delete tasks; a task that
     * starts while an earlier one still holds the same field overwrites the reference.
     */
    public ProgressDialog pLoadDlg;
    public ProgressDialog pProgDlg;
    /**
     * Both ids come from intent extras and default to 0, and a value above 0 counts as set.
     * Loading prefers pContentId, while adding a comment needs pContentItemId.
     */
    private int pContentId;
    private int pContentItemId;

    @Inject
    protected BootstrapServiceProvider serviceProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle("댓글");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Resize mode shrinks the list above the keyboard instead of covering the input box. The
        // window is not shown yet, so the keyboard is asked for through the window's input mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(eComment,0);
        eComment.requestFocus();

        Iconify.setIcon(tCommentIcon, Iconify.IconValue.fa_comment);
        // With the extras Title "A" and SubTitle "B" this shows "A [B]"; a missing extra is
        // formatted as null.
        tCommentTitle.setText(String.format("%s [%s]", getIntent().getStringExtra("Title"), getIntent().getStringExtra("SubTitle")));

        // The adapter is created before the first load but is only attached to the list once a
        // load finishes.
        commentAdaptor = new CommentAdaptor();
        pContentId = getIntent().getIntExtra("ContentId", 0);
        pContentItemId = getIntent().getIntExtra("ContentItemId", 0);

        // doInBackground ignores the string argument.
        new RetrieveComment().execute("");
    }

    /**
     * Asks for confirmation in a dialog that back and outside touches cannot dismiss; only Yes
     * starts deleteComment, using the id captured from the row.
     */
    private void DeleteComment(final int commentId) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage("삭제하시겠습니까?")
                .setCancelable(false)
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new deleteComment().execute(commentId);
                            }
                        });
        AlertDialog alert = alt_bld.create();
        alert.setTitle("알림");
        alert.show();
    }

    /**
     * Click handler for the save button. Its checks run in this order: a login id that is empty or
     * equals Guest in any letter case, then a content item id not above 0, then text that is empty
     * once spaces are removed. addComment starts only when all three pass.
     */
    public void btnSaveComment_Click(View v)
    {
        if (Strings.isEmpty(BootstrapApplication.getInstance().getLoginUserId())
            || BootstrapApplication.getInstance().getLoginUserId().equalsIgnoreCase("Guest"))
        {
            UIUtils.showToast(this, "로그인 후 작성 가능합니다.");
            return;
        }

        if (pContentItemId <= 0) {
            UIUtils.showToast(this, "단행본으로 이동 후 작성 가능합니다.");
            return;
        }

        // Only space characters are stripped, so text made of tabs or newlines alone still passes
        // this check.
        if (eComment.getText().toString().replace(" ", "").equals(""))
        {
            UIUtils.showToast(this, "댓글 내용을 입력하세요.");
        }
        else
        {
            new addComment().execute("");
        }
    }

    public void btnCancel_Click(View v)
    {
        finish();
    }

    /**
     * Presents the comments in list order, with each comment's id as its row id. Row views are
     * recycled, so getView resets every field on each call, including the delete control's
     * visibility, icon and listener.
     */
    public class CommentAdaptor extends BaseAdapter
    {
        LayoutInflater inflater;

        public CommentAdaptor() {
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // After a failed load comments is null, and the list then shows no rows.
            return comments != null ? comments.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return comments.get(position).getCommentId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as is, and only a new row is inflated.
            if(convertView==null)
                convertView = inflater.inflate(R.layout.conversation_item, parent, false);

            TextView tComment = (TextView)convertView.findViewById(R.id.t_itemcontent);
            TextView tCommentImg = (TextView)convertView.findViewById(R.id.t_itemtypeimg);
            TextView tCommentInfo = (TextView)convertView.findViewById(R.id.t_iteminfo);
            TextView tDelete = (TextView)convertView.findViewById(R.id.t_delete);

            Iconify.setIcon(tCommentImg, Iconify.IconValue.fa_comment);

            // Logs the login id at debug level each time a row is bound.
            Ln.d(BootstrapApplication.getInstance().getLoginUserId());
            // The delete icon shows only when the comment's user id matches the login id, ignoring
            // case. Otherwise the control is made invisible and emptied, and because INVISIBLE
            // keeps its space the row layout does not shift.
            if (comments.get(position).getUserId().equalsIgnoreCase(BootstrapApplication.getInstance().getLoginUserId()))
            {
                Iconify.setIcon(tDelete, Iconify.IconValue.fa_times);
                tDelete.setVisibility(View.VISIBLE);
            }
            else {
                tDelete.setVisibility(View.INVISIBLE);
                tDelete.setText("");
            }

            tComment.setText(comments.get(position).getComment());
            tCommentInfo.setText(comments.get(position).getUserId() + " (" + comments.get(position).getRegistDate() + ")");

            // Copied into a final local so the listener deletes this row's comment; when the view
            // is recycled for another position, this block runs again and replaces the listener.
            final int commentId = comments.get(position).getCommentId();
            if (comments.get(position).getUserId().equalsIgnoreCase(BootstrapApplication.getInstance().getLoginUserId()))
            {
                tDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteComment(commentId);
                    }
                });
            }
            else
            {
                // Clears the listener so a recycled view cannot keep delete behaviour from a row
                // the user owned.
                tDelete.setOnClickListener(null);
            }

            return convertView;
        }
    }

    /**
     * Loads by content id when set, else by item id. With neither it yields an empty list; on any
     * exception it yields null, and the screen shows no rows and an error toast.
     */
    class RetrieveComment extends AsyncTask<String, Void, List<Comment>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The modal spinner stays until onPostExecute or onCancelled dismisses it.
            pLoadDlg = ProgressDialog.show(CommentActivity.this, "",
                    getString(R.string.progress_loading));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (pLoadDlg!=null)
                pLoadDlg.dismiss();
        }

        @Override
        protected List<Comment> doInBackground(String... params) {
            List<Comment> cmts = null;
            try {

                if (pContentId > 0)
                {
                    cmts = serviceProvider.getService(activity).getContentComment(pContentId);
                }
                else if (pContentItemId > 0)
                {
                    cmts = serviceProvider.getService(activity).getContentItemComment(pContentItemId);
                }
                else
                {
                    cmts = new ArrayList<Comment>();
                }
            } catch (Exception e) {
                Ln.d(e);
                cmts = null;
            }
            return cmts;
        }

        @Override
        protected void onPostExecute(final List<Comment> cmts) {
            super.onPostExecute(cmts);
            if (cmts == null)
                UIUtils.showToast(CommentActivity.this, "오류가 발생했습니다.");
            comments = cmts;
            // Setting the same adapter again makes the list read the replaced comments field from
            // the start.
            lCommentList.setAdapter(commentAdaptor);
            // Posting runs the selection after the list has taken in its new rows; with 5
            // comments, index 4 is selected.
            lCommentList.post(new Runnable() {
                @Override
                public void run() {
                    // Select the last row so it will scroll into view...
                    lCommentList.setSelection(commentAdaptor.getCount() - 1);
                }
            });
            if (pLoadDlg!=null)
                pLoadDlg.dismiss();
        }
    }

    /**
     * Sends the typed text as a new comment on pContentItemId under the login user id, and maps
     * the result to a toast message.
     */
    class addComment extends AsyncTask<String, Void, RequestResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pProgDlg = ProgressDialog.show(CommentActivity.this, "",
                    getString(R.string.progress_process));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (pProgDlg!=null)
                pProgDlg.dismiss();
        }

        @Override
        protected RequestResult doInBackground(String... params) {
            RequestResult r;
            try {
                Comment cm = new Comment();
                cm.setUserId(BootstrapApplication.getInstance().getLoginUserId());
                cm.setContentItemId(pContentItemId);
                cm.setComment(eComment.getText().toString());
                // Repeats the item-id check from btnSaveComment_Click; without an item id no
                // request is sent, and the result code is set to -100 locally.
                if (pContentItemId > 0)
                {
                    r = serviceProvider.getService(activity).addComment(BootstrapApplication.getInstance().getLoginUserId(), cm);
                }
                else
                {
                    r = new RequestResult();
                    r.setResultCode(-100);
                }
            } catch (Exception e) {
                Ln.d(e);
                // Any exception, such as a network failure, yields null, which onPostExecute
                // reports as an error.
                r = null;
            }
            return r;
        }

        @Override
        protected void onPostExecute(final RequestResult t) {
            super.onPostExecute(t);
            String resultMessage = "";
            if (t == null) {
                resultMessage = "오류가 발생했습니다.";
            } else if (t.getResultCode() == 0) {
                resultMessage = "등록되었습니다.";

                // On success the list is reloaded, the input box is cleared and the keyboard is
                // hidden, so a second post needs new text.
                new RetrieveComment().execute("");
                eComment.setText("");
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(eComment.getWindowToken(), 0);
            } else if (t.getResultCode() == -100) {
                resultMessage = "단행본으로 이동 후 작성 가능합니다.";
            } else {
                resultMessage = "오류가 발생했습니다.";
            }
            // In every branch the dialog is dismissed before the toast is shown.
            if (pProgDlg!=null)
                pProgDlg.dismiss();
            UIUtils.showToast(CommentActivity.this, resultMessage);
        }
    }


    /**
     * Deletes the comment whose id is passed as the first parameter, acting as the login user. Its
     * result handling follows addComment, and on success it also clears the input box and hides
     * the keyboard.
     */
    class deleteComment extends AsyncTask<Integer, Void, RequestResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pProgDlg = ProgressDialog.show(CommentActivity.this, "",
                    getString(R.string.progress_process));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (pProgDlg!=null)
                pProgDlg.dismiss();
        }

        @Override
        protected RequestResult doInBackground(Integer... params) {
            RequestResult r;
            try {
                // Only the first parameter is read; DeleteComment always passes exactly one id.
                r = serviceProvider.getService(activity).deleteComment(BootstrapApplication.getInstance().getLoginUserId(), params[0]);
            } catch (Exception e) {
                Ln.d(e);
                r = null;
            }
            return r;
        }

        @Override
        protected void onPostExecute(final RequestResult t) {
            super.onPostExecute(t);
            String resultMessage = "";
            if (t == null) {
                resultMessage = "오류가 발생했습니다.";
            } else if (t.getResultCode() == 0) {
                resultMessage = "삭제되었습니다.";

                new RetrieveComment().execute("");
                eComment.setText("");
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(eComment.getWindowToken(), 0);

            } else if (t.getResultCode() == -100) {
                resultMessage = "단행본으로 이동 후 작성 가능합니다.";
            } else {
                resultMessage = "오류가 발생했습니다.";
            }
            // As in addComment, the dialog is dismissed before the toast in every branch.
            if (pProgDlg!=null)
                pProgDlg.dismiss();
            UIUtils.showToast(CommentActivity.this, resultMessage);
        }
    }
}
