/*
 * Runs book downloads as a bound service. It takes commands from broadcasts on taskbroadCastString
 * and reports every state change as a broadcast on broadCastString with a code extra. A task moves
 * through three maps: urls while waiting, starts while a worker thread builds its FileDownloader
 * and reads the file size, and loaders while it downloads. At most taskcount tasks sit in starts
 * and loaders together, and each time a slot frees, checkDown promotes one waiting url. Worker
 * threads post start, progress and failure messages to handler, which broadcasts them, frees
 * finished or failed slots and calls checkDown again.
 */
package weidu.mini.shupeng;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import weidu.mini.download.DownloadProgressListener;
import weidu.mini.download.FileDownloader;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.pojo.WeiduError;
import weidu.mini.storage.SDCard;

public class DownService extends Service {
	
	/**
	 * Action of every status broadcast; each carries url and code extras, and sendResult also adds
	 * max and size.
	 */
	public static final String broadCastString="weidu.mini.shupeng.down";
	/**
	 * Action the TaskReceiver listens on; the sender puts op, and for add, stop and delete also
	 * url and name.
	 */
	public static final String taskbroadCastString="weidu.mini.shupeng.task";
	/**
	 * Target directory handed to each FileDownloader.
	 */
	public static String path =SDCard.path+"book";
	private Context context;
	/**
	 * Waiting tasks, url to name. addDown refuses a url already here, in starts or in loaders.
	 * startDown moves the url from this map to starts before its loader is built, and download
	 * moves it to loaders only after a positive file size.
	 */
	private Map<String, String> urls=new ConcurrentHashMap<String, String>();
	private Map<String, String> starts=new ConcurrentHashMap<String, String>(); //取文件大小中，占一个任务位置
	/**
	 * Running downloads. Entries leave on completion, failure or stop, and onDestroy calls stop on
	 * each one still here.
	 */
	private Map<String, FileDownloader> loaders=new ConcurrentHashMap<String, FileDownloader>();
	/**
	 * Slots shared by starts and loaders: with two loaders and one start, 2+1 is not below 3, so
	 * new tasks stay in urls.
	 */
	private int taskcount=3;
	
	private PowerManager.WakeLock mWakeLock=null; //用于保证在手机睡眠状态下正常运行
	private WifiManager.WifiLock mWifiLock=null;  //保证在低速wifi下也可以下载
	private String WIFILOCK_KEY="downServer_wifiLock";
	private String WAKELOCK_KEY="downServer_wakeLock";
	/**
	 * Values sent in the code extra. addDown sends Unknown when the added url started at once, and
	 * the handler sends Start for it once the file size is known.
	 */
	public static  final int Unknown=-1; //未知
	public static  final int Start=1; //开始下载
	public static  final int Have=3; //已经在列表里了
	public static  final int Wait=2; //已经加入下载列表
	public static  final int Ok=4; //准备就绪
	public static  final int NoNetWork=5; //没网络
	public static  final int Max=6; //最大任务数
	public static  final int NoHave=7; //没有下载存在的
	public static  final int Error=8; //下载出错
	public static  final int Update=9; //下载中更新
	public static  final int Complete=10; //下载完成
	public static  final int Stop=11; //停止下载
	public static  final int Del=12; //删除下载
	
	/**
	 * 1000:加入任务的广播请求
	 * 1001:停止下载任务
	 * 1002:删除下载任务
	 * 1003:获取所有列表任务
	 */
	public static  final int AddTask=1000;
	public static  final int EndTask=1001;
	public static  final int DelTask=1002;
	public static  final int AllTask=1003;
	
	/**
	 * 任务回馈
	 */
	public static  final int Task=2000;
	
	private TaskReceiver taskReceiver;
	/**
	 * Dispatches commands by the op extra. A broadcast without op is ignored, AllTask needs no
	 * url, and an op outside the four codes does nothing.
	 */
	public class TaskReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(taskbroadCastString)){
				Bundle b=intent.getExtras();
				if(b!=null&&b.containsKey("op")){
					int op= b.getInt("op");
					if(op==AllTask){
						sendTask();
					}else{
						String url= b.getString("url");
						String name=b.getString("name");
						if(op==AddTask){
							addDown(url, name);
						}else if(op==EndTask){
							stopDown(url,false);
						}else if(op==DelTask){
							delDown(url);
						}
					}
				}
			} 
		}
		
	}
	private final IBinder mBinder = new LocalBinder();
	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only clients in this package can reach the service instance through
		 * the binder.
		 */
		DownService getService() {
			return DownService.this;
        }
    }
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	/**
	 * Built during service construction, so messages from worker threads run on the main thread.
	 * what 0 means the loader is ready, 1 carries size and max progress, and -1 is a failure with
	 * an optional error text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://更新
				String url=msg.getData().getString("url");
				String name=msg.getData().getString("name");
				// Only the toast uses name; every "_t" in it is removed.
				if(name!=null){  //消除临时文件
					name=name.replace("_t", "");
				}
				int size= msg.getData().getInt("size");
				int max =msg.getData().getInt("max");
				// Progress is broadcast only while the url is in loaders, so messages still queued
				// after a stop are not sent as Update.
				if(loaders.containsKey(url)){
					sendResult(url, DownService.Update, max, size);
				}
				// Completion means size has reached the max read from getFileSize, e.g. 52000 of
				// 52000. Complete and the toast go out even when the loader was already removed.
				if(size==max){ //清除下载
					if(loaders!=null){
						if(loaders.containsKey(url)){
							loaders.remove(url);
						}
						sendResult(url, DownService.Complete, max, size);
						checkDown();
					}
					showMsg("《"+name+"》下载完成！");
				}
				break;
			case -1: //异常
				url=msg.getData().getString("url");
				name=msg.getData().getString("name");
				sendResult(url, Error,-1,-1);
				String error=msg.getData().getString("error");
				// Removing the loader frees its slot. checkDown runs even when the url was never
				// in loaders, as after a failed size check, because download already cleared it
				// from starts.
				if(loaders!=null){
					if(loaders.containsKey(url)){
						loaders.remove(url);
					}
					checkDown();
				}
				String info="《"+name+"》下载失败！";
				// A disk-full exception message swaps the per-book text for a storage warning.
				if(error!=null&&error.contains("No space left on device")){
					info="存储空间已经满了，请删除一些内容再下载！";
				}
				showMsg(info);
				break;
			// Sent by download after the loader moved from starts to loaders.
			case 0: 
				url=msg.getData().getString("url");
				name=msg.getData().getString("name");
				sendResult(url, Start,-1,-1);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 检查并启动等待中的下载任务
	 * Synchronized: doStopDown calls it on a worker thread while the handler calls it on the main
	 * thread.
	 */
	private synchronized String checkDown(){
		// Locks are held while any task waits, starts or runs, and released once all three maps
		// are empty.
		if(loaders.size()<=0&&starts.size()<=0&&urls.size()<=0){
			ReleaseWifiLock();
		}else{
			AcquireWifiLock();
		}
		String ret="";
		// At most one waiting url is started per call, and callers call again each time a slot
		// frees. ConcurrentHashMap iteration order is not insertion order, so the chosen url is
		// not necessarily the oldest.
		if(loaders.size()+starts.size()<taskcount){  //还有任务位置
			if(urls.size()>0){//还有等待的
				Iterator<Map.Entry<String, String>> iterator = urls.entrySet().iterator();
				if(iterator.hasNext()){
					Map.Entry<String, String> e = iterator.next();
					ret=e.getKey();
					// ret names the url handed to startDown even if startDown then found no
					// network and left it waiting.
					startDown(e.getKey(), e.getValue());
				}
			}
		}
		return ret;
	}
	
	/**
	 * 增加下载任务
	 * 检测网络否
	 * 检测任务否
	 * 检测列表否
	 * @param url
	 * @param name
	 */
	private void addDown(String url,String name){
		// Without network nothing is queued and only NoNetWork is broadcast.
		if(AndroidHelper.checkNetWork(context)){ //有网
			// A url already waiting, starting or running is refused with Have.
			if(!(urls.containsKey(url)||starts.containsKey(url)||loaders.containsKey(url))){  //不在列表
				urls.put(url, name);
				String ret=checkDown();
				// ret equals url only when checkDown picked this new url; otherwise it waits and
				// Wait is broadcast.
				if(ret.equals(url)){
					sendResult(url, Unknown,-1,-1);
				}else{
					sendResult(url, DownService.Wait,-1,-1);
				}
			}else{ //在列表里
				sendResult(url, DownService.Have,-1,-1);
			}
		}else{
			sendResult(url, DownService.NoNetWork,-1,-1);
		}
	}
	
	/**
	 * 删除下载任务
	 * 不存在列表里-不理
	 * 在等待列表：去除
	 * 在下载表里：stop 并checkDown
	 * @param url
	 */
	private void delDown(String url){
		// A waiting url is removed without a broadcast; a url still in starts matches neither
		// branch and is left alone.
		if(urls.containsKey(url)){
			urls.remove(url);
		}else if(loaders.containsKey(url)){
			stopDown(url, true);
		}
	}
	
	/**
	 * 停止下载任务
	 * 不在下载表里-不理
	 * 在下载表里-stop 并checkDown
	 * @param url
	 */
	private void stopDown(String url,boolean del){
			// The handler is bound to the calling thread. Del is broadcast whenever del is true,
			// whatever doStopDown returned.
			Handler handler =  new Handler(){  
	            @Override  
	            public void handleMessage(Message message) {
	            	boolean bs = (Boolean) message.obj;
	            	if(del){ //删除
	        			sendResult(url,Del,-1,-1);
	        		}
	            }
	        };
	        // doStopDown, with its loader stop and checkDown, runs on a new thread; only its
	        // result comes back through handler.
	        new Thread(){  
	            public void run() {  
	            	boolean bs=doStopDown(url);
	            	Message message =  handler.obtainMessage(0,bs);  
	            	handler.sendMessage(message);  
	            }  
	        }.start(); 
	}
	
	/**
	 * Returns false if the url is not running. Otherwise it stops the loader, broadcasts Stop and
	 * lets checkDown fill the slot. checkDown then runs on this worker thread, one caller at a time.
	 */
	private boolean doStopDown(String url){
		boolean ret=false;
		if(loaders!=null){
			if(loaders.containsKey(url)){
				// The loader is stopped before removal, so the slot is freed only after the stop
				// call returns.
				loaders.get(url).stop();
				loaders.remove(url);
				sendResult(url,Stop,-1,-1);
				ret=true;
				checkDown();
			}
		}
		return ret;
	}
	
	/**
	 * 下载任务加载
	 * 是否有空间1：是
	 * 是否有网络2：是
	 * @param url
	 * @param name
	 */
	private void startDown(String url,String name){
		// Does nothing unless the url is waiting.
		if(urls.containsKey(url)){  //在等待列表里
			if(loaders.size()+starts.size()<taskcount){ //有空格
				if(AndroidHelper.haveNetWork(context)){
					// Putting the url into starts before removing it from urls keeps it in at
					// least one map, so addDown's duplicate check never misses it in between.
					starts.put(url, name);
					urls.remove(url);
					// The string "txt" is passed as the temp argument.
					download(name, url, path, "txt");
				}else{
					// With no network, the url stays in urls and code 3 is broadcast.
					Intent intent=new Intent();
					intent.setAction(DownService.broadCastString);
					Bundle b=new Bundle();
					b.putString("url", url);
					b.putInt("code", 3);
		    		intent.putExtras(b);
		    		context.sendBroadcast(intent);
				}
			}else{
				// With no free slot, the url stays waiting and Wait is broadcast without max or
				// size.
				Intent intent=new Intent();
				intent.setAction(DownService.broadCastString);
        		Bundle b=new Bundle();
        		b.putString("url", url);
        		b.putInt("code", DownService.Wait);
	    		intent.putExtras(b);
	    		context.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * Callers pass -1 for max and size when there is no progress to report.
	 */
	private void sendResult(String url,int code,int max,int size){
		Intent intent=new Intent();
		intent.setAction(DownService.broadCastString);
		Bundle b=new Bundle();
		b.putString("url", url);
		b.putInt("code", code);
		b.putInt("max", max);
		b.putInt("size", size);
		intent.putExtras(b);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Answers AllTask with code Task and two url lists: "wait" from urls and "ing" from loaders and
	 * starts.
	 */
	private void sendTask(){
		ArrayList<String> wait=new ArrayList<String>();
		ArrayList<String> ing=new ArrayList<String>();
		if(urls!=null){
			for (Map.Entry<String,String> entry : urls.entrySet()) {
				wait.add(entry.getKey());
			}
		}
		if(loaders!=null){
			for (Map.Entry<String,FileDownloader> entry : loaders.entrySet()) {
				ing.add(entry.getKey());
			}
		}
		ing.addAll(starts.keySet()); //取文件大小中的也算下载中
		Intent intent=new Intent();
		intent.setAction(DownService.broadCastString);
		Bundle b=new Bundle();
		b.putSerializable("wait", wait);
		b.putSerializable("ing", ing);
		b.putInt("code", DownService.Task);
		intent.putExtras(b);
		context.sendBroadcast(intent);
	}
	
	/**
	 * On a worker thread, the FileDownloader constructor yields the file size. A size above zero
	 * promotes the task to loaders and streams progress. Otherwise the task fails without an error
	 * text, so the handler shows the per-book failure toast.
	 */
	private void download(final String name, final String url, final String path, final String temp){
		new Thread(new Runnable() {
			
			public void run() {
				 WeiduError error=new WeiduError();
				 FileDownloader loader = new FileDownloader(context, url,path,1,name,temp,error);
				 // loaders gets the entry before starts loses it, so sendTask and the duplicate
				 // check see the url throughout.
				 if(loader.getFileSize()>0){ //有数据加入分析
					 loaders.put(url, loader);
					 starts.remove(url);
					Message msg = new Message();
					msg.what=0;
					msg.getData().putString("url", url);
				    handler.sendMessage(msg);
					// Read once; every progress message carries this max, and the handler compares
					// it with size to detect completion.
					final int maxSize=loader.getFileSize();//获取文件大小
					try {
						loader.download(new DownloadProgressListener() {
							public void onDownloadSize(int size) {
								Message msg = new Message();
								msg.what=1;
								msg.getData().putString("name", name);
								msg.getData().putString("url", url);
								msg.getData().putInt("max", maxSize);
								msg.getData().putInt("size", size);
								handler.sendMessage(msg);
							}
						});
					} catch (Exception e) {
						// Any exception from download becomes a what -1 message carrying its
						// localized text.
						Message emsg = new Message();
						emsg.what=-1;
						emsg.getData().putString("url", url);
						emsg.getData().putString("name", name);
						emsg.getData().putString("error", e.getLocalizedMessage());
						handler.sendMessage(emsg);
					}
				 }else{ //没有数据加入处理
						// Clearing starts before posting frees the slot by the time the handler
						// calls checkDown.
						starts.remove(url);
						Message msg = new Message();
						msg.what=-1;
						msg.getData().putString("url", url);
						msg.getData().putString("name", name);
					    handler.sendMessage(msg);
				 }
			}
		}).start();
	}
	
	/**
	 * 获取唤醒锁与wifi锁
	 */
	public void AcquireWifiLock(){
		// The isHeld checks keep each reference-counted lock at a count of one at most, so one
		// ReleaseWifiLock call fully releases it.
		if(!mWakeLock.isHeld()){
			mWakeLock.acquire();
		}
		if(!mWifiLock.isHeld()){
			mWifiLock.acquire();   
		}
	}
	
	public void ReleaseWifiLock(){
		if(mWakeLock.isHeld()){
			mWakeLock.release();
		}
		if(mWifiLock.isHeld()){
			mWifiLock.release();
		}
	}
	   
	@Override
	public void onCreate() {
	    context=this;
		taskReceiver=new TaskReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(DownService.taskbroadCastString);
		// The receiver-flag overload exists from API 33. RECEIVER_NOT_EXPORTED keeps other apps
		// from sending commands; below it the app's own signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(taskReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(taskReceiver, filter, "weidu.mini.com.permission.DOWN_TASK", null);
		}
		
		// Both locks are created here, so AcquireWifiLock and ReleaseWifiLock need onCreate to
		// have run.
		PowerManager mPowerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);  
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);  
        mWakeLock.setReferenceCounted(true);  
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);  
        mWifiLock = wm.createWifiLock(WIFILOCK_KEY);  
        mWifiLock.setReferenceCounted(true);
        
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// Locks are released and the receiver unregistered before each running loader is stopped.
		ReleaseWifiLock();
		if(taskReceiver!=null) unregisterReceiver(taskReceiver);
		if(loaders!=null){
			for(Map.Entry<String, FileDownloader> entry:loaders.entrySet()) {
			    entry.getValue().stop();
			}
		}
		super.onDestroy();
	}
	
	private void showMsg(String msg){
		// The toast is centered on screen and shifted 30 pixels on the y axis.
		Toast toast=Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();  
	}

}
