/*
 * Lets the user choose which books belong to one own-type category. onCreate reads SelectedOwnType
 * from the intent, creates an empty contents list and its adapter, and starts RetrieveContents to
 * fill the list. Each row's checkbox writes a new own type into the matching contents item: the
 * screen's type when checked, 3 when unchecked. Save turns contents into ModUserContent pairs and
 * sends them through ModifyUserContent when the type is 0, or through DeleteUserContent for any
 * other type. Either task then closes the screen, and it shows a toast when the call did not
 * succeed.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.telvavo.BootstrapApplication;
import com.telvavo.BootstrapServiceProvider;
import com.telvavo.R;
import com.telvavo.core.domain.ContentListItem;
import com.telvavo.core.domain.ModUserContent;
import com.telvavo.core.domain.RequestResult;
import com.telvavo.util.Ln;
import com.telvavo.util.UIUtils;
import com.joanzapata.android.iconify.Iconify;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BookCaseEditActivity extends BootstrapActivity {
    @Inject
    protected BootstrapServiceProvider serviceProvider;

    @InjectView(R.id.l_booklist)
    ListView lBookList;
    @InjectView(R.id.t_titleicon)
    TextView tTitleIcon;

    /**
     * The background tasks pass this to serviceProvider.getService.
     */
    Activity activity = this;

    /**
     * Defaults to 0 when the intent carries no SelectedOwnType extra. The value 3 marks an item
     * that has been unchecked.
     */
    public int ownType;

    /**
     * Shared by the adapter, the checkbox listeners and the save handler. Items are appended only
     * in onPostExecute, which runs on the main thread.
     */
    public List<ContentListItem> contents;

    public BookSummeryItemAdaptor bookAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bookcaseedit_activity);
        Views.inject(this);

        setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle("내 책장 관리");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Draws a warning glyph into the title text view.
        Iconify.setIcon(tTitleIcon, Iconify.IconValue.fa_exclamation_triangle);

        Intent i = getIntent();
        ownType = i.getIntExtra("SelectedOwnType", 0);

        SetContents();
    }

    /**
     * The adapter is attached to the empty list before loading starts, so the list shows no rows
     * until a task calls notifyDataSetChanged.
     */
    private void SetContents() {
        contents = new ArrayList<ContentListItem>();

        bookAdapter = new BookSummeryItemAdaptor();
        lBookList.setAdapter(bookAdapter);

        new RetrieveContents().execute(ownType);
    }

    public void btnItemSave_Click(View v) {
        List<ModUserContent> uc = new ArrayList<ModUserContent>();

        for (int i = 0; i < contents.size(); i++) {
            // For type 0, every item is sent with its current own type, so checked rows carry 0
            // and unchecked rows carry 3.
            if (ownType == 0) {
                uc.add(new ModUserContent(contents.get(i).getContentId(), contents.get(i).getOwnType()));
            } else if (contents.get(i).getOwnType() == 3) {
                uc.add(new ModUserContent(contents.get(i).getContentId(), ownType));
            }
        }

        if (ownType == 0) {
            // Neither task reads its integer argument; the payload is the uc list passed to the
            // constructor.
            new ModifyUserContent(uc).execute(0);
        } else {
            new DeleteUserContent(uc).execute(0);
        }
    }

    public void btnCancel_Click(View v) {
        finish();
    }

    /**
     * A {@link AsyncTask} to retrieve the user's contents of the given own type
     */
    class RetrieveContents extends AsyncTask<Integer, Void, List<ContentListItem>> {

        ProgressDialog pDlg;
        /**
         * Records which type this run loaded, so that onPostExecute can decide whether to chain a
         * second load.
         */
        int pOwnType;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDlg = ProgressDialog.show(BookCaseEditActivity.this, "",
                    getString(R.string.progress_loading));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (pDlg != null)
                pDlg.dismiss();
        }

        @Override
        protected List<ContentListItem> doInBackground(Integer... params) {
            try {
                pOwnType = params[0];
                // Any exception is logged and null is returned, and onPostExecute then adds
                // nothing.
                return serviceProvider.getService(activity).getUserContent(BootstrapApplication.getInstance().getLoginUserId(), pOwnType);
            } catch (Exception e) {
                Ln.d(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ContentListItem> result) {
            super.onPostExecute(result);

            if (result != null)
                contents.addAll(result);
            // For type 0, a second run loads the type-3 items and appends them after the type-0
            // items, and that run refreshes the adapter. Any other type loads once and refreshes
            // here.
            if (pOwnType == 0) {
                new RetrieveContents().execute(3);
            } else {
                bookAdapter.notifyDataSetChanged();
            }
            // The dialog is closed 1000 ms later by a runnable posted to a Handler created on the
            // main thread.
            handler = new Handler();
            if (pDlg != null) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        pDlg.dismiss();
                    }
                };
                handler.postDelayed(runnable, 1000);
            }
        }
    }

    /**
     * Sends every pair in uc to modOwnType for the logged-in user and then closes the screen.
     */
    class ModifyUserContent extends AsyncTask<Integer, Void, RequestResult> {
        List<ModUserContent> uc;
        ProgressDialog pDlg;

        public ModifyUserContent(List<ModUserContent> uc) {
            this.uc = uc;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDlg = ProgressDialog.show(BookCaseEditActivity.this, "",
                    getString(R.string.progress_loading));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (pDlg != null)
                pDlg.dismiss();
        }

        @Override
        protected RequestResult doInBackground(Integer... params) {
            try {
                // An exception is logged and turned into a null result.
                return serviceProvider.getService(activity).modOwnType(BootstrapApplication.getInstance().getLoginUserId(), uc);
            } catch (Exception e) {
                Ln.d(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(RequestResult result) {
            super.onPostExecute(result);
            if (pDlg != null)
                pDlg.dismiss();
            // Only a non-null result with code 0 counts as success; null or any other code shows
            // the error toast, and the screen finishes in both cases.
            if(result != null && result.getResultCode() == 0)
            {
                finish();
            }
            else
            {
                UIUtils.showToast(BookCaseEditActivity.this, "저장하는 중 오류가 발생했습니다.");
                finish();
            }
        }
    }

    /**
     * Follows the same flow as ModifyUserContent but sends the pairs to delOwnType.
     */
    class DeleteUserContent extends AsyncTask<Integer, Void, RequestResult> {
        List<ModUserContent> uc;
        ProgressDialog pDlg;

        public DeleteUserContent(List<ModUserContent> uc) {
            this.uc = uc;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDlg = ProgressDialog.show(BookCaseEditActivity.this, "",
                    getString(R.string.progress_loading));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (pDlg != null)
                pDlg.dismiss();
        }

        @Override
        protected RequestResult doInBackground(Integer... params) {
            try {
                return serviceProvider.getService(activity).delOwnType(BootstrapApplication.getInstance().getLoginUserId(), uc);
            } catch (Exception e) {
                Ln.d(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(RequestResult result) {
            super.onPostExecute(result);
            if (pDlg != null)
                pDlg.dismiss();
            // Success requires a non-null result with code 0; otherwise the toast is shown before
            // the screen closes.
            if(result != null && result.getResultCode() == 0)
            {
                finish();
            }
            else
            {
                UIUtils.showToast(BookCaseEditActivity.this, "저장하는 중 오류가 발생했습니다.");
                finish();
            }
        }
    }


    /**
     * Binds each contents item to a row that holds a title and a selection checkbox.
     */
    public class BookSummeryItemAdaptor extends BaseAdapter {


        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        List<CheckBox> mCheckBox;

        public BookSummeryItemAdaptor() {
            mCheckBox = new ArrayList<CheckBox>();
        }


        public int getCount() {

            // Returns 0 when contents is null, so a ListView bound early shows no rows.
            if (contents != null) {
                return contents.size();
            } else {
                return 0;
            }

        }

        @Override
        public Object getItem(int position) {
            // Index past the end throws; callers pass positions below getCount.
            return contents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; otherwise a new one is inflated without attaching it to
            // the parent.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bookcaseedit_item, parent, false);
            }

            TextView tBookTitle = (TextView) convertView.findViewById(R.id.t_booktitle);
            CheckBox cIsSelect = (CheckBox) convertView.findViewById(R.id.c_isselect);

            tBookTitle.setText(contents.get(position).getTitle());
            // The checkbox is checked when the item's own type equals this screen's type. A recycled
            // row's old listener is dropped first, so setting the state changes no other item.
            cIsSelect.setOnCheckedChangeListener(null);
            cIsSelect.setChecked(contents.get(position).getOwnType() == ownType);

            // Copied to a final local so the listener updates the item bound in this pass.
            final int contentIndex = position;

            // The listener is attached after the initial state is set.
            cIsSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // With ownType 1, checking a row sets that item's own type to 1 and unchecking
                    // sets it to 3; btnItemSave_Click later reads these values.
                    if (isChecked) {
                        contents.get(contentIndex).setOwnType(ownType);
                    } else {
                        contents.get(contentIndex).setOwnType(3);
                    }
                }
            });
            return convertView;
        }


    }
}
