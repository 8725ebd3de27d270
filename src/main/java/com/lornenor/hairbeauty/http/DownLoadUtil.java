/*
 * Downloads a URL's response body to a file on a background AsyncTask and dismisses a
 * caller-supplied dialog when done. getinputStream stores the target path and dialog on the
 * instance and starts LoadData, which copies both when constructed, sends a POST request, and
 * streams the body in 1024-byte chunks into the file. It reports success as a Boolean, and
 * onPostExecute, on the UI thread, dismisses the dialog and shows a network toast on failure. A
 * second set of helpers writes a stream under external storage, creating the folder, refusing to
 * overwrite an existing name, and reporting through toasts and the log.
 */
package com.lornenor.hairbeauty.http;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lornenor.hairbeauty.util.AllUrlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载工具类
 */
public class DownLoadUtil {
	
	/*
	 * 通过URL里面的地址来下载文件 通过InputStream来读取下载的文件
	 */
	private URL connectURL;
	/**
	 * Target for the next LoadData, used directly as the file path rather than as a name inside a
	 * folder.
	 */
	private String filename;
	private Dialog dialog;

	/**
	 * Tag for every log call in this class, info messages included.
	 */
	public static  String ERROTAG = "DownLoadUtilError";
	private Context context;

	/**
	 * 
	 * @param context
	 *            使用Context也就是自己当前所处的Activity
	 */
	public DownLoadUtil(Context context) {
		// With a null context the field stays null and the toast helpers only log.
		if (context != null) {
			this.context = context;
		} else {
			Log.w(ERROTAG, "上下文为空");
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadurl
	 * @param filename
	 * @param dialog
	 */
	public void getinputStream(String downloadurl,
			String filename, Dialog dialog) {
		this.filename = filename;
		this.dialog = dialog;
		// The task takes this call's filename and dialog as it is made, so a second call before
		// the first finishes leaves the first download's file and dialog as they were.
		new LoadData(context).execute(downloadurl);
	}

	/*
	 * 提示用户错误情况信息
	 */
	private void toasterror(String errorsays) {
		if (context != null) {
			Toast.makeText(context, errorsays, Toast.LENGTH_SHORT).show();
		}
		// Throwing and catching at once writes a stack trace for the message to the log; the
		// exception never leaves this method.
		try {
			throw new Exception(errorsays);
		} catch (Exception e) {
			Log.w(ERROTAG, "未能捕获所有异常");
			e.printStackTrace();
		}
	}

	/*
	 * 显示信息
	 */
	private void toastemessage(String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		Log.i(ERROTAG, message);
		return;
	}

	/*
	 * 输入流的读取
	 */
	private void downloader(InputStream inputStream, String putpath,
			String filename) {
		String path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) // 判断SdCard是否存在
		{
			// putpath is appended as is, so it needs a leading slash: a root of /sdcard and
			// "/music" give /sdcard/music.
			path = Environment.getExternalStorageDirectory() + putpath;
		} else {
			toasterror("SDCard异常，请检查是否存在SDCard并确认其状态和程序的访问权限");
		}
		// 创建文件夹
		if (!dirsexits(path)) {
			creatdir(path);
		}
		// 文件夹下是否存在同名文件
		if (!fileexits(path + "/" + filename)) {
			// Writes only when no file or directory of that name exists yet, so an existing file
			// is never overwritten here.
			makefile(inputStream, path, filename);
		} else {
			toasterror("已存在的命名的文件，请删掉原有文件或重命名");
		}

	}

	/*
	 * 判断文件路径是否存在
	 */
	public boolean dirsexits(String putpath) {
		File dirs = new File(putpath);
		Log.i(ERROTAG, "文件" + putpath + "存在情况为：" + dirs.exists());
		// File.exists is true for files and directories alike, which is why fileexits can reuse
		// this check.
		return dirs.exists();
	}

	/*
	 * 文件是否存在
	 */
	public boolean fileexits(String filename) {
		return dirsexits(filename);
	}

	/*
	 * 创建文件目录
	 */
	private void creatdir(String putpath) {
		File dirs = new File(putpath);
		// Also creates any missing parent folders; the boolean result is ignored.
		dirs.mkdirs();
	}

	/*
	 * 创建文件
	 */
	private void makefile(InputStream is, String putpath, String filename) {
		OutputStream os = null;
		java.io.File file = new File(putpath + "/" + filename); // 创建文件
		try {
			os = new FileOutputStream(file);
			// Only the temp bytes just read are written, so a final partial chunk, such as 300
			// bytes, is not padded to 1024.
			byte[] buffer = new byte[1024];
			int temp = -1;
			while ((temp = is.read(buffer)) != -1) {
				os.write(buffer, 0, temp);
			}
		} catch (FileNotFoundException e) {
			toasterror("创建文件失败");
			e.printStackTrace();
		} catch (IOException e) {
			toasterror("读写错误");
			e.printStackTrace();
		} finally {
			try {
				os.flush();
				os.close();
			} catch (IOException e) {
				toasterror("流文件未能正常关闭");
				e.printStackTrace();
			}
		}
		toastemessage("下载成功");
	}

	/**
	 * Runs the download off the UI thread; its field initializers run in the constructor, on the
	 * caller's thread, so the filename and dialog are fixed when the task is created.
	 */
	private class LoadData extends AsyncTask<String, Void, Boolean> {

		private Context context;
		private String filename = DownLoadUtil.this.filename;
		private Dialog dialog = DownLoadUtil.this.dialog;
		private static final String TAG = "LoadData";
		private static final String RESULT_TAG = "LoadDataRESULT";

		LoadData(Context context) {
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			InputStream is = null;
			try {
				// The parsed URL is kept in the outer connectURL field, which every task of this
				// instance writes.
				connectURL = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) connectURL
						.openConnection();
				// No body is written; getInputStream sends the request, and an error status such
				// as 404 makes it throw an IOException, which returns false.
				conn.setRequestMethod("POST");
				// The read timeout is the app's usual wait for data; no connect timeout is set.
				conn.setReadTimeout(AllUrlUtil.SO_TIMEOUT);
				is = conn.getInputStream();
			} catch (MalformedURLException e) {
				Log.e(ERROTAG, "请确认输入的地址正确或符合标准格式（http://）并确认权限是否添加");
				return false;
			} catch (IOException e) {
				Log.w(ERROTAG, "请求的路径异常！");
				return false;
			} catch (Exception e) {
				return false;
			}

			File file = new File(filename);
			// its folder (AudioRecorder) exists only where a recording was made before
			file.getParentFile().mkdirs();
			FileOutputStream os = null;
			try {
				// FileOutputStream truncates an existing file, so a download replaces an earlier
				// one at the same path.
				os = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int temp = -1;
				while ((temp = is.read(buffer)) != -1) {
					os.write(buffer, 0, temp);
				}
			} catch (FileNotFoundException e) {
				return false;
			} catch (IOException e) {
				return false;
			} catch (Exception e) {
				return false;
			}
			// Reached only after the whole body is copied; a failure to flush or close still
			// counts as a failed download.
			try {
				os.flush();
				os.close();
			} catch (IOException e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean ifOK) {
			// Must run on the UI thread; dialog is the one given with this task's download.
			super.onPostExecute(null);// 啥也不干
			// Both outcomes dismiss the dialog; only failure adds the toast.
			if (ifOK) {
				dialog.dismiss();
			} else {
				dialog.dismiss();
				Toast.makeText(context, "网络异常，请设置您的网络", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
