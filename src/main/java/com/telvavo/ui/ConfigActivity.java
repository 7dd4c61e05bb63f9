/*
 * Shows and edits the app settings kept in the private SharedPreferences file named by
 * nconfig_name: three on/off options, a volume level and a read speed. onCreate makes each seek
 * bar label follow its bar, then LoadConfiguration copies the stored values into the widgets, and
 * the save handler writes them back and closes the screen. Read speed is stored as a float
 * multiplier but edited as integer steps of 0.1 above 1.0, so both directions convert between the
 * two. A confirmation dialog can also start a background deletion of the content directory.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.telvavo.BootstrapApplication;
import com.telvavo.R;
import com.telvavo.util.Ln;
import com.joanzapata.android.iconify.Iconify;

import java.io.File;

public class ConfigActivity extends BootstrapActivity {

    @InjectView(R.id.c_autologin)
    CheckBox cAutoLogin;
    @InjectView(R.id.c_notifynotification)
    CheckBox cNotifyNotification;
    @InjectView(R.id.c_autoread)
    CheckBox cAutoRead;

    @InjectView(R.id.s_volume)
    SeekBar sVolume;
    @InjectView(R.id.s_readspeed)
    SeekBar sReadSpeed;

    @InjectView(R.id.t_volumenum)
    TextView tVolumeNumber;
    @InjectView(R.id.t_readspeednum)
    TextView tReadSpeedNumber;

    @InjectView(R.id.t_configicon)
    TextView tConfigIcon;

    Activity activity = this;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_activity);
        setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle("환경설정");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        com.joanzapata.android.iconify.Iconify.setIcon(tConfigIcon, com.joanzapata.android.iconify.Iconify.IconValue.fa_cog);

        // The volume label shows the raw progress value, so progress 70 gives "70". It also fires
        // when setProgress is called in code and the value changes, not only when the user drags.
        sVolume.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        tVolumeNumber.setText(String.valueOf(progress));
                    }
                }
        );

        sReadSpeed.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Each step adds 0.1 to a base of 1.0, so progress 5 gives 1.5, shown as
                        // "x1.5". The float cast shortens the printed decimal of the double sum.
                        double val = 1 + (progress * 0.1);
                        tReadSpeedNumber.setText("x" + String.valueOf((float)val));
                    }
                }
        );


        LoadConfiguration();
    }

    /**
     * A key that was never saved falls back to checked for the three boxes, 100 for volume and 1.0
     * for read speed.
     */
    private void LoadConfiguration() {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.nconfig_name), Context.MODE_PRIVATE);
        cAutoLogin.setChecked(prefs.getBoolean(getString(R.string.nconfig_auto_login), true));
        cNotifyNotification.setChecked(prefs.getBoolean(getString(R.string.nconfig_notify_notification), true));
        cAutoRead.setChecked(prefs.getBoolean(getString(R.string.nconfig_auto_read), true));

        tVolumeNumber.setText(String.valueOf(prefs.getInt(getString(R.string.nconfig_volume), 100)));
        sVolume.setProgress(prefs.getInt(getString(R.string.nconfig_volume), 100));

        tReadSpeedNumber.setText("x" + String.valueOf(prefs.getFloat(getString(R.string.nconfig_read_speed), 1)));
        // This inverts the save formula. A stored 1.3f reads back as about 1.29999995, and
        // (0.29999995)/0.1 ≈ 2.9999995, which Math.round turns into step 3 where a plain int cast
        // would give 2.
        sReadSpeed.setProgress((int)Math.round((prefs.getFloat(getString(R.string.nconfig_read_speed), 1) - 1) / 0.1));
    }

    /**
     * Writes all five widget values under the same keys LoadConfiguration reads. Read speed is
     * converted back as 1 + step × 0.1, so step 3 gives 1.3f. The public (View) signature is the
     * form Android's XML onClick attribute looks up.
     */
    public void btnSaveConfig_Click(View v) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.nconfig_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(getString(R.string.nconfig_auto_login), cAutoLogin.isChecked());
        editor.putBoolean(getString(R.string.nconfig_notify_notification), cNotifyNotification.isChecked());
        editor.putBoolean(getString(R.string.nconfig_auto_read), cAutoRead.isChecked());
        editor.putInt(getString(R.string.nconfig_volume), sVolume.getProgress());
        editor.putFloat(getString(R.string.nconfig_read_speed), (float)(1 + (sReadSpeed.getProgress() * 0.1)));

        // commit writes synchronously, so the values are persisted before finish leaves the
        // screen.
        editor.commit();

        finish();
    }

    public void btnCancel_Click(View v)
    {
        finish();
    }

    /**
     * Asks for confirmation in a dialog that the back key cannot dismiss. Only Yes starts
     * DeleteDir on the application's content path; No just closes the dialog.
     */
    public void btnDeleteAll_Click(View v) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage("삭제하시겠습니까?").setCancelable(false).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Action for 'NO' Button
                        dialog.cancel();

                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                new DeleteDir().execute(BootstrapApplication.getInstance().getContentPath());
            }
        });
        AlertDialog alert = alt_bld.create();
        // Title for AlertDialog
        alert.setTitle("알림");
        alert.show();

    }

    public void btnNotice_Click(View v) {

        Intent i = new Intent(this, NoticeViewActivity.class);
        startActivity(i);

    }

    public void btnPoint_Click(View v)
    {
        Intent i = new Intent(this, PaymentActivity.class);
        startActivity(i);
    }

    /**
     * Deletes depth-first: files and, by recursion, subdirectories go first, then the directory
     * itself, because File.delete cannot remove a directory that still has entries.
     */
    void DeleteDir(String path) {
        File file = new File(path);
        File[] childFileList = file.listFiles();
        for (File childFile : childFileList) {
            if (childFile.isDirectory()) {
                DeleteDir(childFile.getAbsolutePath());   //하위 디렉토리 재귀적으로 삭제
            }
            else {
                childFile.delete();   //하위 파일 삭제
            }
        }
        file.delete();  //root 삭제
    }

    /**
     * Deletes the tree rooted at the first parameter behind a modal progress dialog. It walks the
     * top level itself and hands each subdirectory to the recursive DeleteDir method, keeping the
     * file work off the UI thread.
     */
    class DeleteDir extends AsyncTask<String, Void, Boolean> {
        ProgressDialog pDlg;

        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground starts. It is kept in pDlg so that both
            // onPostExecute and onCancelled can dismiss it.
            pDlg = ProgressDialog.show(ConfigActivity.this, "삭제 중", getString(R.string.progress_process));
        }

        protected void onCancelled() {
            super.onCancelled();
            if (pDlg != null)
                pDlg.dismiss();
        }

        /**
         * Any exception is logged and yields false, including one from a listing that fails. True
         * only means the loop finished, not that every delete succeeded.
         */
        protected Boolean doInBackground(String... param) {
            try {
                File file = new File(param[0]);
                File[] childFileList = file.listFiles();
                for (File childFile : childFileList) {
                    if (childFile.isDirectory()) {
                        DeleteDir(childFile.getAbsolutePath());   //하위 디렉토리 재귀적으로 삭제
                    }
                    else {
                        childFile.delete();   //하위 파일 삭제
                    }
                }
                file.delete();  //root 삭제
                return true;
            } catch (Exception e) {
                Ln.d(e);
            }
            return false;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (pDlg != null)
                pDlg.dismiss();
        }
    }
}
