/*
 * Checks a version endpoint for a newer app build, asks the user, downloads the APK to external
 * storage with a progress dialog, and launches the installer only when the download's signatures
 * match the installed app's. checkUpdate drives the flow: _checkUpdate fetches and parses the
 * result on a worker thread, isNew decides, and the confirm button calls downFile, which streams
 * the file and reports progress back through a Handler. Outcomes go to OnUpdateListener as integer
 * states. Handlers are created on the calling thread, so checkUpdate must run on a thread with a
 * Looper, normally the UI thread.
 */
package weidu.mini.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import weidu.mini.http.HttpClient;
import weidu.mini.http.Response;
import org.json.JSONObject;
import weidu.mini.pojo.UpdateResult;
import weidu.mini.storage.SDCard;

public class AutoUpdateHelper {

	private Dialog askDialog;
	private Dialog downDialog;

	public Activity activity = null;
	public String ver = "";
	private String strURL1 = "http://primary.example/api/CheckVersion.ashx";
	private String strURL2 = "http://backup.example/api/CheckVersion.ashx";
	public int step = 0;
	
	/**
	 * Tracks which server is in use; once a primary failure sets it to false, later calls on this
	 * instance keep using the backup address and the download host rewrite.
	 */
	private boolean isURL1 = true;
	private String strURL = "";
	private OnUpdateListener listener;

	public AutoUpdateHelper(Activity activity, OnUpdateListener listener) {
		this.activity = activity;
		this.listener = listener;
		strURL = strURL1;
		isURL1 = true;
	}

	/**
	 * Reports state 3 when the network is missing, 4 when storage is missing, 34 when both are, 1
	 * when no newer version is offered, 2 when both servers fail, and 5 whenever the prompt dialog
	 * is dismissed, including after confirm.
	 */
	public void checkUpdate() {

		// 检查网络和SD
		boolean net = AndroidHelper.haveNetWork(activity);
		boolean sd = SDCard.canUse();

		if (net && sd) {
			ver = AndroidHelper.getCurrentVersion(activity);
			_checkUpdate(strURL, ver, new FinishCallback() {
				@Override
				public void Loaded(UpdateResult updateResult) {
					// 检查是否更新
					
					if (updateResult != null) {
						boolean needUpdate = false;
						String v = updateResult.getVersion();
						String durl = updateResult.getUrl();
						String info = updateResult.getDesc();
						// After falling back, the primary host name in the download address is
						// replaced with the backup host name, so the file comes from the server
						// that answered.
						if (!isURL1){
							durl = durl.replace("primary.example", "backup.example");
						}
						final String u = durl;

						// An update is offered only with a version, a non-empty download address
						// and isNew(ver, v) true.
						if (v != null && u != null && isNew(ver, v) && !"".equals(u)) {
							needUpdate = true;
						}

						if (needUpdate) {
							
							// 提示用户更新
							View diaView = View.inflate(activity,
									weidu.mini.com.R.layout.ask_dialog4txt, null);
							diaView.setMinimumWidth(AndroidHelper.dip2px(activity, 270));
							diaView.setMinimumHeight(AndroidHelper.dip2px(activity, 150));
							TextView dialogTitle = (TextView) diaView
									.findViewById(weidu.mini.com.R.id.dialogTitle);
							dialogTitle.setText("软件更新");
							TextView msgText = (TextView) diaView
									.findViewById(weidu.mini.com.R.id.dialogMessage);
							msgText.setText("是否更新最新版本?");
							TextView txt = (TextView) diaView
									.findViewById(weidu.mini.com.R.id.txt);
							txt.setText(info);

							askDialog = new Dialog(activity, weidu.mini.com.R.style.dialog);
							askDialog.setContentView(diaView);
							WindowManager.LayoutParams lp = askDialog.getWindow()
									.getAttributes();
							lp.alpha = 0.9f;
							askDialog.getWindow().setAttributes(lp);
							askDialog.show();
							// The dismiss listener reports 5 for any way the prompt closes, so
							// confirming also triggers it just before the download dialog appears.
							askDialog
									.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											 if (listener != null) {
												 listener.onStateChange(5);
											 }

										}
									});

							Button confirmBtn = (Button) diaView
									.findViewById(weidu.mini.com.R.id.confirmBtn);
							confirmBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									askDialog.dismiss();

									// 更新apk，同时执行安装
									View diaView = View.inflate(activity,
											weidu.mini.com.R.layout.update_dialog, null);
									diaView.setMinimumWidth(AndroidHelper.dip2px(activity, 270));
									diaView.setMinimumHeight(AndroidHelper.dip2px(activity, 100));

									TextView dialogTitle = (TextView) diaView
											.findViewById(weidu.mini.com.R.id.dialogTitle);
									dialogTitle.setText("正在下载中");

									final ProgressBar downBar = (ProgressBar) diaView
											.findViewById(weidu.mini.com.R.id.downBar);
									downBar.setMax(100);
									final TextView downText = (TextView) diaView
											.findViewById(weidu.mini.com.R.id.downText);
									downText.setText("0%");

									downDialog = new Dialog(activity,
											weidu.mini.com.R.style.dialog);
									downDialog.setContentView(diaView);
									WindowManager.LayoutParams lp = downDialog.getWindow()
											.getAttributes();
									lp.alpha = 0.9f;
									downDialog.getWindow().setAttributes(lp);
									downFile(u, new DowningCallback() {
										@Override
										public void onSizeChange(long current,
												long full) {
											// Maps the byte count to a whole percent, e.g. 512000
											// of 2048000 bytes gives 0.25 and a progress of 25.
											double per = (current * 1.0)
													/ full;
											int progress = (int) (100 * per);
											downBar.setProgress(progress);
											downText.setText(progress + "%");
										}

									});

								}
							});

							Button cancelBtn = (Button) diaView
									.findViewById(weidu.mini.com.R.id.cancelBtn);
							cancelBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									askDialog.dismiss();
								}
							});

						} else {
							if (listener != null) {
								listener.onStateChange(1);
							}
						}
					} else {
						
						// 使用备用地址
						if (isURL1){
							isURL1 = false;
							strURL = strURL2;
							checkUpdate();
						}else{
							if (listener != null) {
								listener.onStateChange(2);
							}
						}
						
					}
				}

			});
		} else {
			if (listener != null) {
				if (!net && !sd) {listener.onStateChange(34);}
				else if (!net) {listener.onStateChange(3);}
				else if (!sd) {listener.onStateChange(4);}
			}
		}
	}

	/**
	 * Sends the current version and the IMSI as query parameters and parses the body as JSON into
	 * an UpdateResult; a null response, null body or any exception yields null, which checkUpdate
	 * treats as a server failure.
	 */
	private void _checkUpdate(final String url, final String ver,
			final FinishCallback finishCallback) {

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				finishCallback.Loaded((UpdateResult) msg.obj);
			}
		};
		new Thread() {
			public void run() {
				UpdateResult result = null;
				HttpClient httpClinet = new HttpClient();
				String path = url + "?ver=" + ver + "&imsi="+ AndroidHelper.getIMSI(activity);
				try {
					Response res = httpClinet.get(path);
					if (res != null) {
						String string = res.asString();
						if (string!=null) {
							JSONObject json = new JSONObject(string);
							result = new UpdateResult(json);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message message = handler.obtainMessage(0, result);
				handler.sendMessage(message);
			}
		}.start();
	}

	private void downFile(final String url,
			final DowningCallback downingCallback) {
		// The download dialog is shown before the thread starts; its key listener consumes
		// non-repeated back-key events, so the back key does not close it during the download.
		if (downDialog != null) {
			downDialog.show();
			downDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						return true;
					} else {
						return false;
					}
				}
			});
		}

		// Progress crosses threads as a "current|total" string, split here into the two longs for
		// onSizeChange.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String[] ss = ((String) msg.obj).split("\\|");
				long current = Long.parseLong(ss[0]);
				long full = Long.parseLong(ss[1]);
				downingCallback.onSizeChange(current, full);
			}
		};
		new Thread() {
			public void run() {
				HttpClient httpClinet = new HttpClient();
				try {
					Response res = httpClinet.get(url);
					if (res!=null) {
						// full is the response length and count a running byte total; both are
						// sent after every chunk of up to 1024 bytes.
						long full = res.getLength();
						InputStream is = res.asStream();
						FileOutputStream fileOutputStream = null;
						File file = null;
						if (is != null) {
							// The APK is written under a fixed name at the external storage root,
							// replacing any earlier download.
							file = new File(Environment
									.getExternalStorageDirectory(), "Weidu.apk");
							fileOutputStream = new FileOutputStream(file);
		
							byte[] buf = new byte[1024];
							int count = 0;
							int ch = -1;
							while ((ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
								count += ch;
		
								Message message = handler.obtainMessage(0,
										count + "|" + full);
								handler.sendMessage(message);
							}
							is.close();
						}
						if (fileOutputStream != null) {
							fileOutputStream.flush();
							fileOutputStream.close();
						}
		
						// 关闭下载提示对话框
						if (downDialog != null) {
							downDialog.dismiss();
						}
		
						// 执行安装
						if (file != null) {
							// Installation starts only when the downloaded archive's signature set
							// equals the installed app's; otherwise the file is deleted.
							if (hasSameSigner(file)) {
								openFile(file);
							} else {
								file.delete();
							}
						}
					}
				} catch (Exception e) {
					// Any I/O or parsing error closes the dialog and ends the download without a
					// listener state.
					if (downDialog != null) {
						downDialog.dismiss();
					}
					e.printStackTrace();
				}
		
			}
		}.start();

	}

	/**
	 * Compares signatures as sets, so order does not matter; an unreadable archive, missing
	 * signatures or any exception returns false.
	 */
	private boolean hasSameSigner(File f) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void openFile(File f) {
		Intent intent;

		try {
			// Opens the APK with the package-archive MIME type; the result returns to the activity
			// under request code 119.
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(f),
					"application/vnd.android.package-archive");
			activity.startActivityForResult(intent, 119);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares dot-separated numeric segments left to right and stops at the first difference,
	 * e.g. 1.2.9 against 1.3.0 returns true at the second segment. Segments present in only one
	 * version are skipped, so 1.2 against 1.2.1 returns false, and a non-numeric segment throws
	 * NumberFormatException.
	 */
	private Boolean isNew(String oldVer, String newVer) {
		Boolean ret = false;
		String[] os = oldVer.split("\\.");
		String[] ns = newVer.split("\\.");
		int n = os.length;
		if (ns.length > n) {
			n = ns.length;
		}
		int ov, nv;
		for (int i = 0; i < n; i++) {
			if (i < os.length && i < ns.length) {
				ov = Integer.parseInt(os[i]);
				nv = Integer.parseInt(ns[i]);
				if (nv > ov) {
					ret = true;
					break;
				} else if (nv < ov) {
					break;
				}
			}
		}

		return ret;
	}

	public interface OnUpdateListener {
		public void onStateChange(int state);
	}

	public interface FinishCallback {
		public void Loaded(UpdateResult updateResult);
	}

	public interface DowningCallback {
		public void onSizeChange(long current, long full);
	}

}
