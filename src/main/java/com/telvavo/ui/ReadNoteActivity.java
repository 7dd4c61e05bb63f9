/*
 * Shows the signed-in user's reading notes, either all of them or only those of one content item,
 * and lets the user open or delete each note. onCreate reads the intent extras and starts
 * RetrieveNotes, which fetches the list off the main thread and hands it to the list adapter.
 * Deleting asks for confirmation and runs deleteReadNote; on success it marks the screen modified
 * and fetches the list again. When the screen is opened from a viewer, tapping a note moves that
 * viewer, reached through its static mContext, to the note's place and closes. Otherwise onDestroy
 * restores the e-book viewer's page if notes were deleted.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.ReadNote;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.util.Ln;
import com.telvavo.util.Strings;
import com.telvavo.util.UIUtils;
import com.joanzapata.android.iconify.Iconify;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ReadNoteActivity extends BootstrapActivity {

    @InjectView(R.id.t_readnoteicon)    TextView tReadNoteIcon;
    @InjectView(R.id.l_notelist)        ListView lNoteList;

    @Inject protected BootstrapServiceProvider serviceProvider;

    Activity activity = this;
    /**
     * Replaced wholesale by each fetch; the adapter reads this field directly, so it shows the
     * latest list.
     */
    private List<ReadNote> readNotes = new ArrayList<ReadNote>();
    private ReadNoteAdaptor readNoteAdaptor;

    /**
     * Filled from intent extras in onCreate; a contentItemId of 0 means no single item. The flags
     * record whether the screen jumped to a note or deleted one, and onDestroy checks them.
     */
    int contentItemId = 0;
    boolean fromViewer = false;
    int pageIndex = 0;
    boolean isGoToItemPage = false;
    boolean isModified = false;
    String contentType = "EBook";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readnote_activity);
        setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle("독서노트");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Iconify.setIcon(tReadNoteIcon, Iconify.IconValue.fa_pencil_square_o);

        contentItemId = getIntent().getIntExtra("ContentItemId", 0);

        fromViewer = getIntent().getBooleanExtra("FromViewer", false);
        pageIndex = getIntent().getIntExtra("CurPageIndex", 0);
        contentType = getIntent().getStringExtra("ContentType");
        readNoteAdaptor = new ReadNoteAdaptor();
        // The empty string argument is ignored by doInBackground.
        new RetrieveNotes().execute("");
    }

    @Override
    protected void onDestroy() {
        // Return the e-book viewer to its page when notes were deleted
        if (fromViewer && !isGoToItemPage && contentType.equalsIgnoreCase("EBook") && isModified) {
            ((EBookViewerActivity)EBookViewerActivity.mContext).viewer.curPageNum = pageIndex;
            ((EBookViewerActivity)EBookViewerActivity.mContext).getReadNote(pageIndex);
        }
        super.onDestroy();
    }

    class RetrieveNotes extends AsyncTask<String, Void, List<ReadNote>> {
        protected List<ReadNote> doInBackground(String... params) {
            List<ReadNote> notes;
            try {
                // With id 0 the user's notes across all items are fetched; otherwise only the
                // notes of that item are fetched.
                notes = (contentItemId == 0) ?
                        serviceProvider.getService(activity).getUserReadNote(BootstrapApplication.getInstance().getLoginUserId()) :
                        serviceProvider.getService(activity).getContentItemReadNote(contentItemId, BootstrapApplication.getInstance().getLoginUserId());
            } catch (Exception e) {
                Ln.d(e);
                // A failed fetch is logged and then shows an empty list instead of the previous
                // notes.
                notes = new ArrayList<ReadNote>();
            }
            return notes;
        }

        protected void onPostExecute(final List<ReadNote> notes) {
            super.onPostExecute(notes);

            readNotes = notes;
            // Setting the adapter again makes the list redraw from the new readNotes.
            lNoteList.setAdapter(readNoteAdaptor);
        }
    }

    class deleteReadNote extends AsyncTask<Integer, Void, RequestResult> {
        protected RequestResult doInBackground(Integer... params) {
            // Stays null on any exception, which onPostExecute reports as an error.
            RequestResult result = null;
            try {
                result = serviceProvider.getService(activity).deleteReadNote(BootstrapApplication.getInstance().getLoginUserId(), params[0]);
            } catch (Exception e) {
                Ln.d(e);
            }
            return result;
        }

        protected void onPostExecute(final RequestResult result) {
            super.onPostExecute(result);

            String resultMessage = "";
            // Result code 0 means success: the list is reloaded, and isModified makes onDestroy
            // restore the e-book page. A code of -100 gets its own message, while null or any
            // other code shows a generic error.
            if (result == null) {
                resultMessage = "오류가 발생했습니다.";
            } else if (result.getResultCode() == 0) {
                resultMessage = "삭제되었습니다.";
                isModified = true;
                new RetrieveNotes().execute("");
            } else if (result.getResultCode() == -100) {
                resultMessage = "단행본으로 이동 후 작성 가능합니다.";
            } else {
                resultMessage = "오류가 발생했습니다.";
            }

            UIUtils.showToast(ReadNoteActivity.this, resultMessage);
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled; only Yes starts the delete for
     * this note id.
     */
    private void DeleteReadNote(final int noteId) {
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
                        new deleteReadNote().execute(noteId);
                    }
                });

        AlertDialog alert = alt_bld.create();
        alert.setTitle("알림");
        alert.show();
    }

    /**
     * E-books jump by the note's start position, while comics and poems jump by its page index.
     * Only the e-book case sets isGoToItemPage, so onDestroy does not override the jump.
     */
    private void GoToItemPage(int startPos, int pageIdx) {
        if (contentType.equalsIgnoreCase("EBook")) {
            ((EBookViewerActivity)EBookViewerActivity.mContext).GoToPageByPosition(startPos);
            isGoToItemPage = true;
        } else if (contentType.equalsIgnoreCase("Comic")) {
            ((ComicViewerActivity)ComicViewerActivity.mContext).goPage(pageIdx);
        } else if (contentType.equalsIgnoreCase("Poem")) {
            ((PoemViewerActivity)PoemViewerActivity.mContext).playMedia(pageIdx);
        }
        // Closes for every content type, including one that matched none of the branches.
        finish();
    }

    public class ReadNoteAdaptor extends BaseAdapter {
        /**
         * The inflater comes from the outer activity and is created along with the adapter in
         * onCreate.
         */
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            // Null-safe count: a null list shows no rows.
            return (readNotes != null) ? readNotes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return readNotes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the notes' own ids.
            return readNotes.get(position).getNoteId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, so each text and listener below is set
            // again for every position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.conversation_item, parent, false);
            }

            TextView tComment = (TextView) convertView.findViewById(R.id.t_itemcontent);
            TextView tCommentImg = (TextView) convertView.findViewById(R.id.t_itemtypeimg);
            TextView tCommentInfo = (TextView) convertView.findViewById(R.id.t_iteminfo);
            TextView tDelete = (TextView) convertView.findViewById(R.id.t_delete);

            // Note kinds 0 to 3 pick the bookmark, clip, pencil and underline icons; any other
            // kind sets no icon.
            switch (readNotes.get(position).getNoteKind()) {
                case 0:
                    Iconify.setIcon(tCommentImg, Iconify.IconValue.fa_bookmark);
                    break;
                case 1:
                    Iconify.setIcon(tCommentImg, Iconify.IconValue.fa_paperclip);
                    break;
                case 2:
                    Iconify.setIcon(tCommentImg, Iconify.IconValue.fa_pencil);
                    break;
                case 3:
                    Iconify.setIcon(tCommentImg, Iconify.IconValue.fa_underline);
                    break;
            }
            Iconify.setIcon(tDelete, Iconify.IconValue.fa_times);

            // A note with a summary shows the summary, a blank line, then the comment; otherwise
            // it shows only the comment.
            if (Strings.notEmpty(readNotes.get(position).getSummary())) {
                tComment.setText(readNotes.get(position).getSummary() + System.getProperty("line.separator") + System.getProperty("line.separator") +
                        readNotes.get(position).getComment());
            } else {
                tComment.setText(readNotes.get(position).getComment());
            }
            tCommentInfo.setText(readNotes.get(position).getTitle() + " (" + readNotes.get(position).getRegistDate() + ")");

            // Copied into finals so the click listeners keep this row's values.
            final int noteId = readNotes.get(position).getNoteId();
            final int startPos = readNotes.get(position).getStartPoint();
            final int pageIdx = readNotes.get(position).getPageIndex();

            tComment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumping is allowed only when the screen was opened from a viewer, because
                    // the jump drives that viewer.
                    if (fromViewer) {
                        GoToItemPage(startPos, pageIdx);
                    }
                }
            });

            tCommentInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromViewer) {
                        GoToItemPage(startPos, pageIdx);
                    }
                }
            });

            // Delete works whether or not the screen was opened from a viewer.
            tDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteReadNote(noteId);
                }
            });

            return convertView;
        }
    }

}
