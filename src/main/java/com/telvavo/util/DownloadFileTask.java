/*
 * Downloads one file in the background and reports its start, progress and outcome to a
 * DownloadFileCallback. doInBackground builds a .zip file name from the last URL segment, checks
 * that it stays inside the target folder, streams the body to disk and publishes downloaded bytes,
 * total bytes and percentage, which onProgressUpdate passes on. Errors are not thrown out but kept
 * in failure, which onPostExecute reads to choose between success and failure. setCallBack must be
 * called before execute, because onPreExecute calls the callback at once.
 */
package com.telvavo.util;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 첨부파일 다운로드 쓰레드 처리
 */
public class DownloadFileTask extends AsyncTask<String, Long, String> {
	private HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Set in doInBackground and handed to downloadSuccess.
	 */
	private File destFile;
	/**
	 * Holds a caught download error; when non-null, onPostExecute reports failure.
	 */
	private Exception failure;
	/**
	 * Folder from BVUtils.getTargetPath, also passed back on success.
	 */
	private String targetPath;
	/**
	 * contentId and contentItemId choose the target folder; these three values go back unchanged
	 * to downloadSuccess.
	 */
	int contentId;
	int contentItemId;
	boolean isPreView;

	private DownloadFileCallback callBack;

	/**
	 * Leaves both ids at 0 and isPreView false.
	 */
	public DownloadFileTask() {
	}

	public DownloadFileTask( int contentId, int contentItemId, boolean isPreView ) {
		this.contentId = contentId;
		this.contentItemId = contentItemId;
		this.isPreView = isPreView;
	}
	
	/**
	 * 콜백 메소드 설정
	 * 
	 * @param callBack
	 *            DownloadFileCallback
	 */
	public void setCallBack(DownloadFileCallback callBack) {
		this.callBack = callBack;
	}

	/**
	 * 다운로드 이벤트 콘트롤 인터페이스
	 * 
	 */
	public static interface DownloadFileCallback {

		public void onDownloadStart();

		public void progressUpdate(long downloadedBytes, long totalBytes, int percentage);

		public void downloadFailed();

		/**
		 * Receives the written file together with the values given to the constructor.
		 */
		public void downloadSuccess(File file, String targetPath, int contentId, int contentItemId, boolean isPreView);
	}

	@Override
	protected void onPreExecute() {
		// Throws NullPointerException if setCallBack was not called first.
		callBack.onDownloadStart();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			targetPath = BVUtils.getTargetPath( contentId, contentItemId );

			String url = params[0];

			// Example: a URL ending in a.pdf?v=2&x=1 gives a.pdf_v_2_x_1, and the check below
			// makes it a.pdf_v_2_x_1.zip.
			String fileName = url.substring(url.lastIndexOf('/') + 1);
			fileName = fileName.replaceAll("\\?|&|=", "_");

			File destFolder = new File(targetPath);
			if (!destFolder.exists()) {
				destFolder.mkdirs();
			}

			if (!fileName.endsWith(".zip")){
				fileName += ".zip";
			}
			String charsetName = Charset.defaultCharset().name();
			
			// fall back to UTF-8 when the default charset is not supported
			if (!Charset.isSupported(charsetName)) charsetName = "UTF-8";

			try {
				// Percent-decoding runs after the split on '/', so the decoded name can contain
				// separators such as %2F; isInsideFolder below rejects any result outside
				// destFolder.
				destFile = new File(destFolder, URLDecoder.decode(fileName,charsetName));
			} catch (UnsupportedEncodingException e) {
				throw new AssertionError(e);
			}

			if (!isInsideFolder(destFolder, destFile)) {
				throw new IOException("Invalid file name: " + fileName);
			}

			if (destFile.exists()) {
				destFile.delete();
			}

			URL httpUrl = null;

			try {
				httpUrl = new URL(url);

			} catch (MalformedURLException e) {

				// A malformed URL is only printed; httpUrl stays null, the openConnection call
				// below then throws, and the outer catch records it as failure.
				e.printStackTrace();
			}

			URLConnection conn = null;

			try {
				conn = httpUrl.openConnection();
				conn.connect();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

			// The file is opened once the server answers, so a failed connection leaves none.
			FileOutputStream f = new FileOutputStream(destFile);
			// getContentLength returns -1 when the server sends no length.
			int contentLength = conn.getContentLength();
			try {
				long lenghtOfFile = contentLength;
				// openStream opens a second connection to the same URL; the body comes from that
				// one, while conn only supplied the length.
				InputStream in = new BufferedInputStream(httpUrl.openStream());
				byte[] buffer = new byte[1024];
				int len1 = 0;
				long total = 0;

				while ((len1 = in.read(buffer)) > 0) {
					if (isCancelled())
						break;
					if (isCancelled())
						return null;
					total += len1;
					// Percentage is total*100/length, so 512 of 2048 bytes gives 25; an unknown
					// length of -1 makes it negative, and a length of 0 throws
					// ArithmeticException, which passes the inner catch and is recorded by the
					// outer one.
					publishProgress(total, lenghtOfFile, (total * 100) / lenghtOfFile);
					f.write(buffer, 0, len1);
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				// An I/O error mid-stream still flushes and closes the partial file in finally and
				// marks the download failed.
				failure = e;
			} finally {
				f.flush();
				f.close();
			}
		} catch (Exception e) {
			Ln.d(e);
			Ln.d("Download failed.");
			failure = e;
		}

		return null;
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String path = file.getCanonicalPath();
		// Canonical paths resolve .. and links before comparing, and the separator is appended so
		// a sibling such as /data/ab is not taken as inside /data/a.
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		// The percentage arrives as a Long and is narrowed to int for the callback.
		callBack.progressUpdate(values[0], values[1], values[2].intValue());
	}

	@Override
	protected void onPostExecute(String unused) {
		// A cancelled task with no failure calls neither callback.
		if (!isCancelled() && failure == null) {
			callBack.downloadSuccess(destFile, targetPath, contentId, contentItemId, isPreView); 
		} else if (failure != null) {
			callBack.downloadFailed();
		}
	}
}
