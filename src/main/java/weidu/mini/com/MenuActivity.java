/*
 * Builds the settings menu screen, where onCreate wires each row of the menu layout to its own
 * click handler: cache clearing, feedback, deleting all books, update checks and proxy settings.
 * The proxy section reads a ProxyParameter from AppSetting once to fill the checkbox and text
 * fields. Later handlers read it again or replace it through the same setting field. The handlers
 * share views captured as final locals, plus the showProxySet flag, and report results as centred
 * short toasts through showMsg.
 */
package weidu.mini.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import weidu.mini.config.AppSetting;
import weidu.mini.config.AppVers;
import weidu.mini.config.ProxyParameter;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.helper.AutoUpdateHelper;
import weidu.mini.helper.AutoUpdateHelper.OnUpdateListener;
import weidu.mini.pojo.Book;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.SDCard;

public class MenuActivity extends Activity{
	private AppSetting setting;
	/**
	 * Mirrors whether the proxy field panel is shown; each tap on the proxy row flips it together
	 * with that panel's visibility.
	 */
	private boolean showProxySet = false;
	
	ImageView clearicon;	//因缓存过多提醒用户清理的图标 
	TextView cleartxt;		//本机缓存
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.menu);
	    clearicon = (ImageView)findViewById(R.id.clearicon);
	    cleartxt = (TextView)findViewById(R.id.cleartxt);
		String version = " v " + AndroidHelper.getCurrentVersion(MenuActivity.this);
		TextView copyright = (TextView)findViewById(R.id.copyright);
		String copyrightText = copyright.getText().toString();
		copyright.setText("版本" + version + " " + copyrightText + "  微读. All rights reserved");
		//***返回***//
		RelativeLayout returnbtn = (RelativeLayout)findViewById(R.id.returnbtn);
		returnbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		//***清理图片缓存***//
		final LinearLayout delloading = (LinearLayout)findViewById(R.id.delloading);
		RelativeLayout delLayout = (RelativeLayout)findViewById(R.id.delLayout);
		delLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(final View v){
				// The row stays disabled and the loading bar stays visible until the callback
				// runs, which stops a second clear from starting meanwhile.
				v.setEnabled(false);
				delloading.setVisibility(View.VISIBLE);
				SDCard sd = new SDCard();
				// 创建匿名回调类
   				SDCard.BooleanCallBack callBack = new SDCard.BooleanCallBack() {
					@Override
					public void Loaded(Boolean bool) {
						// A null result skips the success toast, but the warning icon, label, row
						// and loading bar are reset either way.
						if (bool != null)
							showMsg("清除成功！");

						clearicon.setVisibility(View.GONE);
						cleartxt.setText("本机中缓存的图片");
						v.setEnabled(true);
						delloading.setVisibility(View.GONE);
					}
				};
				sd.clearCache(callBack);
			}
		});
		//***问题反馈***//
		RelativeLayout feedLayout = (RelativeLayout)findViewById(R.id.feedLayout);
		feedLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent(MenuActivity.this, FeedbackActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.up_in, R.anim.hold);
			}
		});
		//***清空已加入的书籍***//
		RelativeLayout clearLayout = (RelativeLayout)findViewById(R.id.clearLayout);
		clearLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				View diaView = View.inflate(MenuActivity.this, R.layout.ask_dialog, null);
				TextView dialogMessage = (TextView)diaView.findViewById(R.id.dialogMessage);
				dialogMessage.setText("确定清空微读中所有书籍？");
				// The ask dialog gets a minimum size of 270 by 150 dp, converted to pixels for
				// this device.
				diaView.setMinimumWidth(AndroidHelper.dip2px(MenuActivity.this, 270));
				diaView.setMinimumHeight(AndroidHelper.dip2px(MenuActivity.this, 150));
				final Dialog askDialog = new Dialog(MenuActivity.this, R.style.dialog);
				askDialog.setContentView(diaView);
				askDialog.setCanceledOnTouchOutside(true);					
				WindowManager.LayoutParams lp = askDialog.getWindow().getAttributes();
				lp.alpha = 0.9f;
				askDialog.getWindow().setAttributes(lp);
				//***确认操作***//
				Button confirmBtn = (Button)diaView.findViewById(R.id.confirmBtn);
				confirmBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						askDialog.dismiss();
						// Books are removed from the database first, then AppVers.DelBook is
						// called with a new empty Book, and finish closes the menu.
						WeiduDbHelper.INSTANCE.DelBooks(MenuActivity.this);
						Book bb = new Book();
						AppVers.DelBook(bb);
						finish();
					}
				});
				//***取消操作***//
				Button cancelBtn = (Button)diaView.findViewById(R.id.cancelBtn);
				cancelBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						askDialog.dismiss();
					}
				});
				askDialog.show(); 
			}
		});
		//***检测版本***//
		final LinearLayout moreloading = (LinearLayout)findViewById(R.id.moreloading);
		RelativeLayout updateLayout = (RelativeLayout)findViewById(R.id.updateLayout);
		updateLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				moreloading.setVisibility(View.VISIBLE);
				// Check for updates
	    		AutoUpdateHelper up = new AutoUpdateHelper(MenuActivity.this, new OnUpdateListener(){

					@Override
					public void onStateChange(int key) {
						moreloading.setVisibility(View.GONE);
						String msg = "更新检查失败!";
		            	// Any key not listed keeps the default "update check failed" text; both 3
		            	// and 34 give the no-network message.
		            	switch(key){
		            	case 5:
		            		break;
		            	case 1:
		            		msg = "您使用的已经是最新版本!";
		            		break;
		            	case 3:
		            	case 34:
		            		msg = "没有可用的网络，请打开wifi或者gprs!";
		            		break;
		            	case 2:
		            		msg = "网络错误，请重试!";
		            		break;
		            	case 4:
		            		msg = "存储卡不可用，请检查存储卡!";
		            		break;
		            	}
		            	// 5 表示有可用更新，不提示
		            	if (key != 5){		            		
		            		Toast toast=Toast.makeText(MenuActivity.this, msg, Toast.LENGTH_SHORT);   
		            		toast.setGravity(Gravity.CENTER, 0, 0); 
		            		toast.show();
		            	}		            		
					}
	    			
	    		});
				up.checkUpdate();
			}
		});
		//***选项微读代理***//
		final LinearLayout proxyset = (LinearLayout)findViewById(R.id.proxyset);
		RelativeLayout proxyLayout = (RelativeLayout)findViewById(R.id.proxyLayout);
		proxyLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//***显示或隐藏代理选项***//
				if (showProxySet)
					proxyset.setVisibility(View.GONE);
				else
					proxyset.setVisibility(View.VISIBLE);
				// Flips the flag after the visibility has been set from its old value.
				showProxySet = !showProxySet ? true : false;
			}
			
		});
		//***启用代理***//
		setting = new AppSetting(this);
		ProxyParameter proxy = setting.getProxyParameter();
		final CheckBox proxycheck = (CheckBox)findViewById(R.id.proxycheck);
	    // The stored state is applied before the listener is attached, so filling the box at
	    // startup does not trigger a save.
	    if (proxy.isUse()) proxycheck.setChecked(true);  
		proxycheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {  
	        @Override  
	        public void onCheckedChanged(CompoundButton buttonView,  
	                boolean isChecked) {  
	            boolean bs = true;
	            ProxyParameter p = setting.getProxyParameter();
	            // Turning the proxy on needs a saved IP. If none is saved, the change is refused
	            // and the field panel is opened.
	            if (isChecked){
	            	if(p.getIp().equals("")){
	            		bs = false;
			            showMsg("请先设置代理器地址，才能启用代理！");
			            proxyset.setVisibility(View.VISIBLE);
			            // Unchecking here fires this listener again with isChecked false, and that
			            // call saves use as false.
			            proxycheck.setChecked(false);
	            	}	            	
	            }	            	
	            if (bs){
	            	p.setUse(isChecked);
	            	setting.setProxyParameter(p);
	            } 	            
	        }  
	    });
		//***ip输入-只能是数字和"."格式***//
		final EditText ip = (EditText)findViewById(R.id.ip);
		if (!proxy.getIp().equals("")) ip.setText(proxy.getIp());
		// Only the digits 0 to 9 and '.' can be typed, with a numeric input type. The text is not
		// checked as a well-formed address.
		ip.setKeyListener(new NumberKeyListener() {
	        @Override
	        public int getInputType() {  
	            return android.text.InputType.TYPE_CLASS_NUMBER;  
	        }
	        @Override
	        protected char[] getAcceptedChars() {
	        char[] numberChars = {'1','2','3','4','5','6','7','8','9','0','.'};  
	        return numberChars;
	        }
		});
		final EditText port = (EditText)findViewById(R.id.port);
		if (!proxy.getPort().equals("")) port.setText(proxy.getPort());
		final EditText user = (EditText)findViewById(R.id.user);
		if (!proxy.getUser().equals("")) user.setText(proxy.getUser());
		final EditText pwd = (EditText)findViewById(R.id.pwd);
		if (!proxy.getPwd().equals("")) pwd.setText(proxy.getPwd());
		Button clearbtn = (Button)findViewById(R.id.clearbtn);
		clearbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Clear only empties the fields; nothing is stored until Save is pressed.
				ip.setText("");
				port.setText("");
				user.setText("");
				pwd.setText("");
			}
		});
		//***代理器参数保存***//
		Button savebtn = (Button)findViewById(R.id.savebtn);
		savebtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String ipStr = ip.getText().toString();
				String portStr = port.getText().toString();
				String userStr = user.getText().toString();
				String pwdStr = pwd.getText().toString();
				boolean bs = true;
				if (ipStr.equals("")){	//如果没填ip，端口-用户-密码即默认空
					portStr = "";
					userStr = "";	
					pwdStr = "";
				} else{
					if (portStr.equals("")){
						bs = false;	//如果填了ip，但端口为空，提示不保存
						showMsg("端口不能为空！");
					} else{
						if (userStr.equals("")) pwdStr = "";	//如果填了ip且端口，看用户/密码是否填，有则存无则空
						else if (pwdStr.equals("")){
							bs =false;
							showMsg("密码不能为空！");
						}
					}	
				}				
				// A new ProxyParameter is built from the fields and saved in place of the stored
				// one; its use flag comes from the checkbox.
				if (bs){
					ProxyParameter p = new ProxyParameter();
					p.setIp(ipStr);
					p.setPort(portStr);
					p.setUser(userStr);
					p.setPwd(pwdStr);
					if (ipStr.equals("")){
						// If the box was checked, unchecking it first makes the checkbox listener
						// save the old parameters with use false. The save below then replaces
						// them with the new values.
						proxycheck.setChecked(false);	//如果没有填ip地址，去掉启用标志
						p.setUse(false);
					} else{
						p.setUse(proxycheck.isChecked());
					}	
					setting.setProxyParameter(p);
					showMsg("保存成功！");
					proxyset.setVisibility(View.GONE);
				}
			}			
		});
	    //***查看图片缓存是否太多***//
	    String cacheDir = "cache";
	    // More than 4000 files in the cache directory shows the warning icon and changes the
	    // label. A later successful clear resets both.
	    if (SDCard.fileCount(cacheDir) > 4000){
	    	clearicon.setVisibility(View.VISIBLE);
	    	cleartxt.setText("您缓存的图片过多，建议马上清除");
	    }	    
	}
	
	private void showMsg(String msg){
		// Uses the application context with a short duration, centred and shifted 30 pixels down.
		Toast toast = Toast.makeText(getApplicationContext(), 
				msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();    	
	}
}
