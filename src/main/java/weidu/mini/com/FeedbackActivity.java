/*
 * Lets the user send a feedback message and shows earlier feedback fetched from a web service. The
 * send button passes the text, the app version and the value from AndroidHelper.getIMSI to
 * General.feedback, then reacts to the returned Result. onCreate also calls loadList, which runs
 * getFeedback on a background thread and hands the parsed list back to the main thread through a
 * Handler before filling the list. The list and its title are made visible only after a non-null
 * result arrives.
 */
package weidu.mini.com;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import weidu.mini.adapter.FeedbackAdapter;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.http.HttpClient;
import weidu.mini.http.Response;
import weidu.mini.net.General;
import weidu.mini.pojo.Feedback;
import weidu.mini.pojo.Result;

public class FeedbackActivity extends Activity {

	ListView list;
	LinearLayout listtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		Button returnbtn = (Button) findViewById(R.id.returnbtn);
		returnbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
				overridePendingTransition(R.anim.hold, R.anim.down_in);
			}
		});

		list = (ListView) findViewById(R.id.list);
		listtitle = (LinearLayout) findViewById(R.id.listtitle);

		final EditText msgtext = (EditText) findViewById(R.id.msgtext);

		Button sendbtn = (Button) findViewById(R.id.sendbtn);
		sendbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = msgtext.getText().toString();
				// Only a completely empty box is rejected; text made only of spaces is still sent.
				if (text.equals("")) {
					String msg = "请输入意见内容!";
					Toast toast = Toast.makeText(FeedbackActivity.this, msg,Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, -60);
					toast.show();
				} else {
					boolean net = AndroidHelper.checkNetWork(FeedbackActivity.this);
					// Without network the tap does nothing and no message is shown.
					if (net) {
						General gen = new General();
						String ver = AndroidHelper.getCurrentVersion(FeedbackActivity.this);
						String imsi = AndroidHelper.getIMSI(FeedbackActivity.this);
						gen.feedback(text, ver, imsi,new General.ResultCallback() {
							@Override
							public void Loaded(Result result) {
								String msg = "意见发送成功，感谢您的帮助!";
								boolean isOk = false;
								// A null Result is treated as a network error; "ok" means success
								// and closes the screen, and any other non-empty text is shown as
								// the server's own message.
								if (result != null) {
									if (result.getResult().equals("ok")) {
										isOk = true;
									} else {
										if (!result.getResult().equals("")) {
											msg = result.getResult();
										} else {
											msg = "未知的错误！";
										}
									}
								} else {
									msg = "网络错误，请重试!";
								}
								Toast toast = Toast.makeText(FeedbackActivity.this, msg,Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, -60);
								toast.show();

								if (isOk) {
									FeedbackActivity.this.finish();
									overridePendingTransition(R.anim.hold,R.anim.down_in);
								}
							}
						});

					}
				}
			}
		});

		loadList();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (action == KeyEvent.ACTION_DOWN) {
				this.finish();
				overridePendingTransition(R.anim.hold, R.anim.down_in);
			}
			result = true;
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}

	private void loadList() {
		// Uses haveNetWork rather than checkNetWork; without network the list is simply not
		// loaded.
		boolean net = AndroidHelper.haveNetWork(FeedbackActivity.this);
		if (net) {
			getFeedback("http://www.feedback-service.example/api/GetFeedback.ashx",
					new FeedbackCallback() {
						@Override
						public void Loaded(List<Feedback> result) {
							if (result != null) {
								FeedbackAdapter adapter = new FeedbackAdapter(
										result, FeedbackActivity.this);
								list.setAdapter(adapter);
								list.setVisibility(ListView.VISIBLE);
								listtitle.setVisibility(LinearLayout.VISIBLE);
							}
						}
					});
		}
	}

	// 获取反馈列表
	private void getFeedback(final String url,
			final FeedbackCallback feedbackCallback) {
		// Created on the thread that calls getFeedback, here the main thread via onCreate, so
		// handleMessage and the callback run where views may be touched.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				List<Feedback> result = (List<Feedback>) message.obj;
				feedbackCallback.Loaded(result);
			}
		};

		new Thread() {
			public void run() {
				List<Feedback> result = null;
				HttpClient httpClinet = new HttpClient();
				// The IMSI value is appended as the only query parameter, so url is expected to
				// carry no query string of its own.
				String path = url + "?imsi="
						+ AndroidHelper.getIMSI(FeedbackActivity.this);
				try {
					Response res;
					res = httpClinet.get(path);
					if (res != null) {
						String body = res.asString();
						// A null or empty body leaves result null, as does any exception caught
						// below.
						if (body != null && !body.equals("")) {
							result = Feedback.list(res);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A message is sent in every case, so the callback always runs, possibly with
				// null.
				Message message = handler.obtainMessage(0, result);
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Receives the parsed feedback list, or null on failure, on the Handler's thread.
	 */
	public interface FeedbackCallback {
		void Loaded(List<Feedback> result);
	}

}
