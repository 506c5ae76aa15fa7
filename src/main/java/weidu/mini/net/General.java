/*
 * Sends a feedback form to a remote endpoint and hands the parsed reply back to the caller's
 * thread. feedback builds four POST parameters and passes them to serverBack. serverBack posts
 * them on a new background thread, turns the body into a Result, and routes it through a Handler
 * to the ResultCallback.
 */
package weidu.mini.net;

import android.os.Handler;
import android.os.Message;

import weidu.mini.client.Configuration;
import weidu.mini.http.HttpClient;
import weidu.mini.http.PostParameter;
import weidu.mini.http.Response;
import org.json.JSONObject;
import weidu.mini.pojo.Result;

public class General {
	
	private String baseURL = Configuration.getScheme() + "www.feedback-service.example/api/";
	
	/**
	 * 提交意见反馈
	 * @param text
	 * @param ver
	 * @param imsi
	 * @param resultCallback
	 */
	public void feedback(String text,String ver,String imsi,ResultCallback resultCallback){
		String url = baseURL + "Feedback.ashx";
		PostParameter[] pars = new PostParameter[4];
		pars[0] = new PostParameter("text", text);
		pars[1] = new PostParameter("ver", ver);
		pars[2] = new PostParameter("imsi", imsi);
		pars[3] = new PostParameter("client", "android");
		serverBack(url, pars, resultCallback);
	}
	
	/**
	 * The Handler is created on the calling thread's Looper, so this must be called from a thread
	 * that has one, and Loaded runs on that thread. Loaded receives null when the post throws,
	 * returns no response, returns a null body, or parsing fails.
	 */
	public void serverBack(final String url,final PostParameter[] pars,final ResultCallback resultCallback){
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				resultCallback.Loaded((Result)msg.obj);
			}
		};
		new Thread(){
			public void run() {
				Result result = null;
				HttpClient httpClinet = new HttpClient();
				try {
					Response res = httpClinet.post(url, pars);
					if(res != null){
						String string = res.asString();
						if(string != null){
							JSONObject json = new JSONObject(string);
							result = new Result(json);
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
	
	public interface ResultCallback{
		void Loaded(Result result);
	}
}
