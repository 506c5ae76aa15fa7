/*
 * Runs a text reader screen whose page view comes from the caller, set up by init() and torn down
 * in onDestroy. A long press or the menu key opens a grid menu of reading settings (theme, font,
 * brightness, page-turn mode, encoding, bookmarks, jumping to a percentage); each setting writes
 * to the page and, where it persists, to AppSetting or the database. Reading aloud goes through
 * TextToSpeech: play() speaks a sentence from the page, the completion callback turns the page,
 * and the page-change listener calls play() again while isSound is true. The reading position is
 * saved on pause, on destroy, on state save and by a periodic timer task. Receivers keep the clock
 * and battery icon current, and a call-state listener pauses speech when the phone rings.
 */
package weidu.mini.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weidu.mini.adapter.DragModeAdapter;
import weidu.mini.adapter.MenuIconAdapter;
import weidu.mini.adapter.ThemeAdapter;
import weidu.mini.config.AppSetting;
import weidu.mini.config.AppVers;
import weidu.mini.config.SettingsManager;
import weidu.mini.data.CharsetNames;
import weidu.mini.data.DialogMenus;
import weidu.mini.data.DragModes;
import weidu.mini.data.Themes;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.pojo.Book;
import weidu.mini.pojo.BookMark;
import weidu.mini.pojo.IconText;
import weidu.mini.pojo.Theme;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.Native;
import weidu.mini.ui.CurlPageView;
import weidu.mini.ui.OnPageChangedListener;
import weidu.mini.ui.OnPageLongClickListenger;
import weidu.mini.ui.PageView;

/**
 * Base activity for the reading screen; its page field must point at a PageView before init()
 * runs, because initBook() and most menu actions use it without a null check.
 */
public class ReadBookBaseActivity extends Activity {

    
    /**
     * Views inside the speech dialog: soundami is shown while speech plays, soundimg while it is
     * paused, and soundtext while the engine is still initializing; they stay null until
     * showSoundDialog() first builds the dialog.
     */
    private ProgressBar soundami;
    private ImageView soundimg;
    private TextView soundtext;
    private Dialog askDialog;
    /**
     * True while reading aloud is active; it gates the automatic page turn and the replay on page
     * change, and is cleared by stop(), the pause toggle, opening speech settings and an incoming
     * call.
     */
    private boolean isSound = false;
    private float mSpeechRate = 1f;
    /**
     * Current speech engine; initSpeech() replaces it with a new instance each time reading aloud
     * starts.
     */
    private TextToSpeech mSpeech;
    /**
     * soundDialog is built once and reused, while soundSetDialog is rebuilt on every tap of the
     * dialog's settings button.
     */
    private Dialog soundDialog;
    private Dialog soundSetDialog;
    /**
     * Kept as fields so the call-state listener can switch the play/pause button back to its
     * paused look.
     */
    private Button jybtn;
    private TextView jylabel;
    /**
     * Created in init() on the UI thread, so runnables posted from the speech engine's callbacks
     * run on that thread.
     */
    private Handler viewHandler;
    
    ImageView soundbtn;
    ImageView themebtn;
    
    ImageView batteryImg;
    TextView timeLabel;
    
    AppSetting setting;
    /**
     * The view the whole screen reads from and writes to; initPages() points it at the curl view.
     */
    PageView page;
    // 测试页 TestActivity 用
    SettingsManager settings;
    CurlPageView pageCurlView;
    /**
     * The open book, taken from the launching intent or from the stored current-book id; null when
     * neither yields a book.
     */
    Book book;
    /**
     * menuDialog is the long-press menu; seekDialog holds whichever secondary dialog the menu
     * opened last, each new one replacing the reference.
     */
    Dialog menuDialog;
    Dialog seekDialog;
    /**
     * Runs AutoSaveTask on its own background thread; cancelled in onDestroy.
     */
    Timer timer;
    /**
     * Reference to this activity used as the Context inside the many anonymous listeners.
     */
    Activity selfActivity;
    
    /**
     * Does nothing while speech is already active, so repeated taps cannot start a second engine.
     * Otherwise it shows the speech dialog in its waiting state and starts a new engine; the rest
     * happens in onInit once the engine is ready.
     */
    private void initSpeech(){
    	
    	if(!isSound){
    		showSoundDialog();
	    	if(soundtext != null){
	    		soundtext.setVisibility(View.VISIBLE);
	    	}
	    	
	    	if(soundami != null){
	    		soundami.setVisibility(View.GONE);
	    	}
	    	
	    	if(soundimg != null){
	    		soundimg.setVisibility(View.GONE);
	    	}
    		
    		// A new engine is created on each start; the previous one is shut down first, since a
    		// pause or the speech settings only stop it. Initialization is asynchronous; the dialog
    		// shows its text state until onInit reports success.
    		if(mSpeech != null){
    			mSpeech.shutdown();
    		}
    		mSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() { 
				@Override
				public void onInit(int status) {
					if(status == TextToSpeech.SUCCESS){
						// A result of LANG_MISSING_DATA or LANG_NOT_SUPPORTED means Chinese speech
						// cannot be produced, so the dialog is closed and the user is told to
						// install or configure an engine.
						int result = mSpeech.setLanguage(Locale.CHINESE);
						if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED ){
							
							// Dismissing soundDialog also runs its dismiss listener, which calls
							// stop() and shuts the just-created engine down.
							if(soundDialog != null){
								soundDialog.dismiss();
							}
							
					    	// The warning dialog is built on first need and afterwards only shown
					    	// again.
					    	if(askDialog == null){
					    		
					    		
					    		View diaView = View.inflate(ReadBookBaseActivity.this, R.layout.ask_dialog, null);
					    		ImageView dialogIcon = (ImageView)diaView.findViewById(R.id.dialogIcon);
					    		dialogIcon.setVisibility(View.GONE);    		
					    		TextView dialogMessage = (TextView)diaView.findViewById(R.id.dialogMessage);
					    		dialogMessage.setText("您需要安装或者设置语音引擎和中文语言包才能使用本功能,推荐安装“讯飞TTS”和“讯飞语音包”,不会可以点击设置帮助按钮！");
					    		diaView.setMinimumWidth(AndroidHelper.dip2px(ReadBookBaseActivity.this, 270));
					    		diaView.setMinimumHeight(AndroidHelper.dip2px(ReadBookBaseActivity.this, 150));
					    		askDialog = new Dialog(ReadBookBaseActivity.this,R.style.dialog);    		  		
					    		askDialog.setContentView(diaView);    		
					    		askDialog.setCanceledOnTouchOutside(true);      		
					    		LayoutParams lp = askDialog.getWindow().getAttributes();
					    		lp.alpha = 0.9f;
					    		askDialog.getWindow().setAttributes(lp);
					    		
					    		Button confirmBtn = (Button)diaView.findViewById(R.id.confirmBtn);
				    			confirmBtn.setText("关闭");
					    		confirmBtn.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										askDialog.dismiss();
									}
					    		});
					    		
					    		Button cancelBtn = (Button)diaView.findViewById(R.id.cancelBtn);
					    		cancelBtn.setText("设置帮助");
					    		// The second button opens the help screen for setting up speech
					    		// after closing the warning.
					    		cancelBtn.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										askDialog.dismiss();
										Intent intent = new Intent(selfActivity,TTSHelpActivity.class);
							        	startActivity(intent);  
							            overridePendingTransition(R.anim.up_in,
							    				R.anim.hold);
									}
					    		});
					    		
					    		askDialog.show();
					    		
					    	}else{   	
					    		
					    		askDialog.show();
					    	}
							
						}else{
							
							// The language is available: switch the dialog from its waiting text
							// to the playing animation.
							if(soundtext != null){
					    		soundtext.setVisibility(View.GONE);
					    	}
					    	
					    	if(soundami != null){
					    		soundami.setVisibility(View.VISIBLE);
					    	}
					    	
					    	if(soundimg != null){
					    		soundimg.setVisibility(View.GONE);
					    	}
							
							// onUtteranceCompleted is not called on the main thread, so the page
							// turn is posted to viewHandler instead of touching the view directly.
							mSpeech.setOnUtteranceCompletedListener(new OnUtteranceCompletedListener(){

								@Override
								public void onUtteranceCompleted(String utteranceId) {
									Runnable run = new Runnable(){
										@Override
										public void run() {	
											// Checked again when the runnable runs, because the
											// user may have paused or closed speech between the
											// end of the utterance and this post being handled.
											if(isSound){
												page.nextPage();
											}
										}
										
									};
									
									
									viewHandler.post(run);
								}
								
							});
							
							// Set before play() so that the page-change listener triggered by
							// later page turns keeps the reading chain going.
							isSound = true;
							play();
						}
					}
				}
			});
    	}
    }
    
    /**
     * Builds the speech dialog on first use and reuses it later; the view fields it fills in are
     * what initSpeech() and the call-state listener toggle.
     */
    private void showSoundDialog(){
    	if(soundDialog != null){
    		
    		soundDialog.show();
    		
    	}else{
    		
    		View diaView = View.inflate(this, R.layout.sound_dialog, null);

    		soundami = (ProgressBar)diaView.findViewById(R.id.soundami);
    		soundimg = (ImageView)diaView.findViewById(R.id.soundimg);
    		soundtext = (TextView)diaView.findViewById(R.id.soundtxt);
    		
    		soundDialog = new Dialog(this,R.style.dialogmask);     		  		
    		soundDialog.setContentView(diaView); 
    		
    		// Any way of closing the dialog, including a back press or a dismiss from code, stops
    		// and shuts down the engine through stop().
    		soundDialog.setOnDismissListener(new OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					
					stop();
					
				}
    			
    		});
    		
    		// The settings sheet opened from the speech dialog is inflated again on every tap,
    		// with new listeners bound to the current isSound state.
    		OnClickListener soundClick = new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					
					
					View diaView = View.inflate(ReadBookBaseActivity.this, R.layout.bottom_dialog, null);
					TextView dialogTitle = (TextView)diaView.findViewById(R.id.dialogTitle);
					dialogTitle.setText("语音阅读设置");  	 		
					soundSetDialog = new Dialog(ReadBookBaseActivity.this,R.style.dialognull);     		  		
					soundSetDialog.setContentView(diaView);  
					LayoutParams lp = soundSetDialog.getWindow().getAttributes();
					lp.alpha = 0.9f;
					soundSetDialog.getWindow().setAttributes(lp);
					soundSetDialog.setCanceledOnTouchOutside(true); 					
					
					Window window = soundSetDialog.getWindow();
					window.setGravity(Gravity.BOTTOM);
					window.setWindowAnimations(R.style.diastyle);
					soundSetDialog.show();
					
					SeekBar soundBar = (SeekBar)diaView.findViewById(R.id.soundBar);
					
					final AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
					
					// The bar has 16 steps (0 to 15) and its value is passed directly as the music
					// stream volume index, so moving it changes the system volume at once.
					soundBar.setMax(15);
					soundBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					soundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {				
						}
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {					
						}
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {				
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);						
						}
					});
					
					jybtn = (Button)diaView.findViewById(R.id.jybtn);
					jylabel = (TextView)diaView.findViewById(R.id.jylabel);
					// The layout's default look is "playing", so the button is switched to the
					// paused look when speech is not active.
					if(!isSound){
						jybtn.setBackgroundResource(R.drawable.sound_off);
						jylabel.setText("播放");
					}
					
					RelativeLayout jylayout = (RelativeLayout)diaView.findViewById(R.id.jylayout);
					jylayout.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {						
							// Pausing calls stop() on the engine without shutting it down, so
							// resuming can call play() on the same engine and continue from the
							// page's next sentence.
							if(isSound){
								jybtn.setBackgroundResource(R.drawable.sound_off);
								jylabel.setText("播放");
								isSound = false;
								mSpeech.stop();
								soundami.setVisibility(View.GONE);
								soundimg.setVisibility(View.VISIBLE);
							}else{
								jybtn.setBackgroundResource(R.drawable.sound_on);
								jylabel.setText("暂停");
								isSound = true;
								play();
								soundami.setVisibility(View.VISIBLE);
								soundimg.setVisibility(View.GONE);
							}
						}
					});
					
					RelativeLayout gblayout = (RelativeLayout)diaView.findViewById(R.id.gblayout);
					gblayout.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							
							// Closes speech entirely: the engine is shut down and both dialogs go
							// away.
							stop();
							
							soundSetDialog.dismiss();
							soundDialog.dismiss();
							
						}
					});
					
					RelativeLayout szlayout = (RelativeLayout)diaView.findViewById(R.id.szlayout);
					szlayout.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// Opens the system text-to-speech settings. The request code is 0 when
							// speech was playing and is paused here, and 1 when it was already
							// idle; onActivityResult restarts speech for both codes.
							int code = 0;
							if(isSound){
								isSound = false;
								mSpeech.stop();
							}else{
								code = 1;
							}
							
							Intent intent = new Intent("/"); 
					           // Targets the platform Settings app's text-to-speech screen
					           // directly by component name.
					           ComponentName cm = new ComponentName("com.android.settings","com.android.settings.TextToSpeechSettings"); 
					           intent.setComponent(cm); 
					           intent.setAction("android.intent.action.VIEW"); 
					           startActivityForResult(intent, code); 
						}
					});
					
					
					
				}
    		};
    		RelativeLayout soundLayout = (RelativeLayout)diaView.findViewById(R.id.soundbtn);
	        soundLayout.setOnClickListener(soundClick);
	        
	        LayoutParams lp = soundDialog.getWindow().getAttributes();
	        lp.alpha = 0.9f;
	        soundDialog.getWindow().setAttributes(lp);
    		
    		soundDialog.show();
    		
    	}
    }
    
    /**
     * Clears the flag first so a pending completion callback will not turn the page, then stops
     * and shuts down the engine; mSpeech keeps pointing at the shut-down instance until
     * initSpeech() replaces it.
     */
    private void stop(){
    	isSound = false;	
		if(mSpeech != null){
			mSpeech.stop();
			mSpeech.shutdown();
		}
    }
    
    /**
     * Speaks one sentence taken from the page, with markup stripped. QUEUE_FLUSH drops anything
     * still queued, so only the current sentence is pending at any time.
     */
    private void play(){

		if(mSpeech != null){

			HashMap<String, String> params = new HashMap<String, String>();
			// An utterance id is required for the engine to report completion; without it
			// onUtteranceCompleted never fires and reading would stop after one sentence.
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "me too");
			String sentence = page.readSentence();			
			// An empty sentence leads to no speech, so no completion arrives and the read-aloud
			// chain stops there.
			if(!sentence.equals("")){
				mSpeech.speak(cleanHtml(sentence), TextToSpeech.QUEUE_FLUSH, params);
			}
			
		}
		
    }
    
    // 测试页: 卷页视图作为阅读页
    protected void initPages() {
    	// pageCurlView must already be assigned; if it is null, init() and initBook() would use a
    	// null page.
    	page = pageCurlView;
    	init();
    }
    
    /**
     * Must run after the content view holding timeLabel, batteryImg, soundbtn and themebtn is set
     * and after page is assigned. It wires the two toolbar buttons, loads the book, applies saved
     * brightness, registers the receivers and starts the auto-save timer.
     */
    protected void init() {
    	selfActivity = this;
    	
    	if(setting == null){
    		setting = AppSetting.getInstance(this);
    	}
    	
    	viewHandler = new Handler();
    	timeLabel = (TextView) findViewById(R.id.timeLabel);
    	timeLabel.setTextColor(setting.getPageParameter().getFontColor());
    	batteryImg = (ImageView) findViewById(R.id.batteryImg);
    	
    	soundbtn = (ImageView) findViewById(R.id.soundbtn);
    	// The button is disabled for the call to absorb quick repeat taps; initSpeech() returns
    	// quickly because engine start-up is asynchronous.
    	soundbtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if(page != null){
					
					ImageView btn = (ImageView)v;
					btn.setEnabled(false);
					
					initSpeech();
					
					btn.setEnabled(true);
				}	
				
			}
        	
        });
    	
    	themebtn = (ImageView) findViewById(R.id.themebtn);
    	// Swaps between the default day and night themes depending on whether the current theme id
    	// counts as a day theme, then persists the change through page.saveParameter().
    	themebtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(page != null){
					
					ImageView btn = (ImageView)v;
					btn.setEnabled(false);
					
					Themes themes = new Themes();
					int themeid = setting.getPageParameter().getThemeId();	            
		            boolean isSun = themes.isSun(themeid);
		            
		            // The icon shows the mode the next tap will switch to: leaving a night theme
		            // for a day theme passes true, which shows the night icon.
		            setIconSunOrNeight(!isSun ? true:false);
		            
		            if(!isSun){
		            	Theme te = themes.defaultSunTheme();
		            	page.setTheme(te);
		            	timeLabel.setTextColor(te.getFontColor());
		            	page.saveParameter();
		            }else{
		            	Theme te = themes.defaultNightTheme();
		            	page.setTheme(te);
		            	timeLabel.setTextColor(te.getFontColor());
		            	page.saveParameter();
		            }
		            
		            btn.setEnabled(true);
				}
			}
        	
        });
    	
    	// Sets the toolbar icons for the theme that was saved, before any toggle happens.
    	int themeid = setting.getPageParameter().getThemeId();	
    	Themes themes = new Themes();
    	setIconSunOrNeight(themes.isSun(themeid));
    	
    	Intent i = getIntent();
        Bundle b = i.getExtras(); 
        // A book passed in the launching intent takes priority over the stored current book.
        if(b != null && b.containsKey("book")){
        	book = (Book)b.getSerializable("book"); 
        }
    	
    	initBook();
    	
		float light = setting.getScreenLight();
		setScreenLight(light);
    	
    	regReceiver();
    	
    	timer = new Timer();
    	// First auto-save after 1 second, then every 1,200,000 ms, which is 20 minutes.
    	timer.schedule(new AutoSaveTask(),1000,1200000);
    	
    }
    
    /**
     * Falls back to the book id stored under "currentbook" when no book came with the intent, then
     * loads that book into the page. If no book is found, the page is left untouched and onResume
     * will try again.
     */
    private void initBook(){
    	if(book == null){
    		
    		// An empty string means no current book was stored, and the lookup is skipped.
    		String str = new Native(this).get("cookie", "currentbook");
    		if(!str.equals("")){
    			long bookid = Long.valueOf(str);
    			Book bk = WeiduDbHelper.INSTANCE.HaveBook(this, bookid);
    			if(bk != null){
    				book = bk;
    			}
    		}
    		
    	}
    	
    	if(book != null){
    		page.setBookName(book.getBookName());
    		// A null or empty stored charset leaves the page to its own default detection.
    		if(book.getBookCharset() != null && !book.getBookCharset().equals("")){
    			page.initCharset(book.getBookCharset());
    		}
    		page.setPageBitmap("read_bg_1");
    		// A saved position above 0 reopens at that offset; 0 or less starts at the beginning.
    		if(book.getBookPos() > 0){
    			page.setBookPath(book.getBookPath(),book.getBookPos());
    		}else{
    			page.setBookPath(book.getBookPath());
    		}
    		
    		page.setOnPageLongClickListenger(new OnPageLongClickListenger(){

				@Override
				public void onClick() {
					// Prevents stacking a second menu while one is still showing.
					boolean nshow = true;
					if(menuDialog != null){
						if(menuDialog.isShowing()){
							nshow = false;
						}
					}
					if(nshow){
						View diaView = View.inflate(selfActivity, R.layout.dialog, null);
			    		diaView.setMinimumWidth(AndroidHelper.dip2px(selfActivity, 270));
			    		diaView.setMinimumHeight(AndroidHelper.dip2px(selfActivity, 200));
			    		menuDialog = new Dialog(selfActivity,R.style.dialog);    		  		
			    		menuDialog.setContentView(diaView);  
			    		menuDialog.setCanceledOnTouchOutside(true); 
			    		LayoutParams lp = menuDialog.getWindow().getAttributes();
						lp.alpha = 0.9f;
						menuDialog.getWindow().setAttributes(lp); 
						menuDialog.show();
						
						// The page is unlocked when the menu closes, whichever way it closes.
						menuDialog.setOnDismissListener(new OnDismissListener(){
							@Override
							public void onDismiss(DialogInterface dialog) {
								page.setLock(false);
							}
							
						});
						
						loadMenu(diaView);
					}
				} 
    		}); 
    		
    		// Only forward page turns restart speech, so turning back while reading aloud does not
    		// speak the previous page.
    		page.setOnPageChanged(new OnPageChangedListener(){

				@Override
				public void onChanged(boolean isNext) {
					if(isNext && isSound){
						play();
					}
					
					Log.e("OnPageChangedListener","OnPageChangedListener--------");
				}
    			
    		});
    		
    		page.restDraw();
    		
    	}
    }
    
    /**
     * Shows the current time in 24-hour form, for example 14:05.
     */
    protected void setTime(){
		Date now = new Date();
	    DateFormat format = new SimpleDateFormat("HH:mm");
	    timeLabel.setText(format.format(now));
	}
    
    /**
     * Converts the battery broadcast into one of eleven icons in steps of ten percent. Example:
     * level 57 with scale 100 gives 57*100/100 = 57, then 57/10 = 5, which selects battery50.
     */
    protected void setBattery(Intent intent){
    	int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 100);
        int curPower = level * 100 / scale / 10;
        
		switch (curPower) {
		case 10:
			batteryImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.battery100));
			break;
		case 9:
			batteryImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.battery90));
			break;
		case 8:
			batteryImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.battery80));
			break;
		case 7:
			batteryImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.battery70));
			break;
		case 6:
			batteryImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.battery60));
			break;
		case 5:
			batteryImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.battery50));
			break;
		case 4:
			batteryImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.battery40));
			break;
		case 3:
			batteryImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.battery30));
			break;
		case 2:
			batteryImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.battery20));
			break;
		case 1:
			batteryImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.battery10));
			break;
		case 0:
			batteryImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.battery0));
			break;
		}
    }
    
    /**
     * The value is a window brightness override between 0 and 1; this screen passes values from
     * 0.1 to 1.0.
     */
    protected void setScreenLight(float val){
    	LayoutParams lp = getWindow().getAttributes();   
		lp.screenBrightness = val;//1 == BRIGHTNESS_OVERRIDE_FULL    
		getWindow().setAttributes(lp);
    }
    
    /**
     * Called from init() and again from every onResume(), while onPause() unregisters the two
     * broadcast receivers.
     */
    protected void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(mTimeReceiver, filter, null, null);
		// The tick broadcast only arrives at the next minute change, so the clock is set at once
		// here.
		setTime();

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mBatteryReceiver, filter1, null, null);

		// One listener for the screen's life, released at destroy.
		if(phoneListener == null){
			phoneListener = new MyPhoneStateListener();
			TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
		}

	}
    
    /**
     * Fills the long-press menu grid and handles each item by its tag text, so the tags produced
     * by DialogMenus must match the strings compared below.
     */
    protected void loadMenu(View view){
    	GridView menuList = (GridView)view.findViewById(R.id.menuList);
    	
    	DialogMenus diaM = new DialogMenus();
    	int themeid = setting.getPageParameter().getThemeId();
    	Themes te = new Themes();
    	boolean issun = te.isSun(themeid);
    	// The item list is chosen by the negation of whether the current theme is a day theme.
    	List<IconText> iconTextList = diaM.getList(issun ? false:true);
    	
    	menuList.setAdapter(new MenuIconAdapter(iconTextList, this));
    	menuList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Object obj = v.getTag();
				if(obj != null){
					String str = obj.toString();
					if(str.equals("夜晚模式")){
						
						Themes themes = new Themes();
						Theme te = themes.defaultNightTheme();
		            	page.setTheme(te);
		            	timeLabel.setTextColor(te.getFontColor());
		            	page.saveParameter();
		            	menuDialog.dismiss();
		            	
		            	// te.isSun() is false for the night theme, which makes setIconSunOrNeight
		            	// show the sun icon as the next choice.
		            	setIconSunOrNeight(te.isSun());
		            	
					}else if(str.equals("白天模式")){
						
						Themes themes = new Themes();
						Theme te = themes.defaultSunTheme();
		            	page.setTheme(te);
		            	timeLabel.setTextColor(te.getFontColor());
		            	page.saveParameter();
		            	menuDialog.dismiss();
		            	
		            	setIconSunOrNeight(te.isSun());
		            	
					}else if(str.equals("返回首页")){
						
						selfBack();
						
					}else if(str.equals("语音阅读")){
						
						menuDialog.dismiss();
						initSpeech();
						
					}else if(str.equals("微博评论")){
						
						WeiduDbHelper db = WeiduDbHelper.INSTANCE;
						List<Book> users = db.GetBookList(ReadBookBaseActivity.this, "sina");
						if(users.size() > 0){
							
							menuDialog.dismiss();
				            
						}else{
							//提示
							String msg = "您还没有添加新浪微博账号!";

					        Toast toast = Toast.makeText(selfActivity, msg, Toast.LENGTH_SHORT);
					        toast.setGravity(Gravity.CENTER, 0, 0);
					        toast.show();
						}
						
					}else if(str.equals("意见反馈")){
						
						menuDialog.dismiss();
						
						Intent intent = new Intent(selfActivity,FeedbackActivity.class);
			        	startActivity(intent);  
			            overridePendingTransition(R.anim.up_in,
			    				R.anim.hold);
						
					}else if(str.equals("文字编码")){
						
						menuDialog.dismiss();
						
						View diaView = View.inflate(selfActivity, R.layout.dragmode_dialog, null);    		
			    		diaView.setMinimumWidth(AndroidHelper.dip2px(selfActivity, 270));
			    		diaView.setMinimumHeight(200);
			    		TextView dialogTitle = (TextView)diaView.findViewById(R.id.dialogTitle);
			    		dialogTitle.setText("设置文字编码");
			    		seekDialog = new Dialog(selfActivity,R.style.dialog);
			    		seekDialog.setContentView(diaView);    		
			    		LayoutParams lp = seekDialog.getWindow().getAttributes();
						lp.alpha = 0.9f;
						seekDialog.getWindow().setAttributes(lp);  
						seekDialog.setCanceledOnTouchOutside(true);
			    		seekDialog.show();
			    		
			    		loadCharsetNames(diaView);
			    		
					}else if(str.equals("删除")){
						
						menuDialog.dismiss();
						
						// The confirm button closes the reading screen; cancel only closes the
						// question.
						View diaView = View.inflate(selfActivity, R.layout.ask_dialog, null);
			    		diaView.setMinimumWidth(AndroidHelper.dip2px(selfActivity, 270));
			    		diaView.setMinimumHeight(AndroidHelper.dip2px(selfActivity, 140));
			    		seekDialog = new Dialog(selfActivity,R.style.dialog);    		  		
			    		seekDialog.setContentView(diaView);    		
			    		seekDialog.setCanceledOnTouchOutside(true);      		
			    		LayoutParams lp = seekDialog.getWindow().getAttributes();
			    		lp.alpha = 0.9f;
			    		seekDialog.getWindow().setAttributes(lp);
			    		
			    		Button confirmBtn = (Button)diaView.findViewById(R.id.confirmBtn);
			    		confirmBtn.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								selfActivity.finish();
						        overridePendingTransition(R.anim.left_in,
						    				R.anim.right_out);
							}
			    		});
			    		
			    		Button cancelBtn = (Button)diaView.findViewById(R.id.cancelBtn);
			    		cancelBtn.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {					
								seekDialog.dismiss();
							}
			    		});
			    		
			    		seekDialog.show();
						
					}else if(str.equals("我的书签")){
						
						menuDialog.dismiss();
						
						Intent intent = new Intent(selfActivity,BookMarkActivity.class);
			        	
			        	Bundle b = new Bundle();
						b.putSerializable("book", book); //数据以键-值对的形式附加
						intent.putExtras(b);
						
			        	// Request code 100 is handled in onActivityResult, which jumps to the
			        	// position of the bookmark that comes back.
			        	startActivityForResult(intent,100);  
			            overridePendingTransition(R.anim.up_in,
			    				R.anim.hold);
						
					}else if(str.equals("添加书签")){
						
						// The bookmark records the current offset, percentage and first visible
						// line of the open book.
						int pos = page.getNowPos();
						String line = page.getFisrtLine();			
						WeiduDbHelper db = WeiduDbHelper.INSTANCE;
						BookMark mark = new BookMark();
						mark.setBookId(book.getId());
						mark.setBookName(book.getBookName());
						mark.setBookPercent(page.getNowPer());
						mark.setBookPos(pos);
						mark.setBookTxt(line);
						mark.setCreateTime(new Date());
						
						db.AddBookMark(selfActivity, mark);
						
						menuDialog.dismiss();
						
						String msg = "添加书签成功!";
				        Toast toast = Toast.makeText(selfActivity, msg, Toast.LENGTH_SHORT);
				        toast.setGravity(Gravity.CENTER, 0, 0);
				        toast.show();
						
					}else if(str.equals("翻页方式")){
						
						menuDialog.dismiss();
						
						View diaView = View.inflate(selfActivity, R.layout.dragmode_dialog, null);    		
			    		diaView.setMinimumWidth(AndroidHelper.dip2px(selfActivity, 270));
			    		diaView.setMinimumHeight(AndroidHelper.dip2px(selfActivity, 200));
			    		seekDialog = new Dialog(selfActivity,R.style.dialog);    		  		
			    		seekDialog.setContentView(diaView);    		
			    		LayoutParams lp = seekDialog.getWindow().getAttributes();
			    		lp.alpha = 0.9f;
			    		seekDialog.getWindow().setAttributes(lp);  
			    		seekDialog.setCanceledOnTouchOutside(true);
			    		seekDialog.show();
			    		loadDragModes(diaView);
						
					}else if(str.equals("主题背景")){
						
						menuDialog.dismiss();
						
						View diaView = View.inflate(selfActivity, R.layout.theme_dialog, null);    		
			    		diaView.setMinimumWidth(AndroidHelper.dip2px(selfActivity, 270));
			    		diaView.setMinimumHeight(AndroidHelper.dip2px(selfActivity, 200));
			    		seekDialog = new Dialog(selfActivity,R.style.dialog);    		  		
			    		seekDialog.setContentView(diaView);    		
			    		LayoutParams lp = seekDialog.getWindow().getAttributes();
			    		lp.alpha = 0.9f;
			    		seekDialog.getWindow().setAttributes(lp);
			    		seekDialog.setCanceledOnTouchOutside(true);
			    		seekDialog.show();
			    		// Theme taps in loadTheme apply at once; they are saved to storage only
			    		// when this dialog closes.
			    		seekDialog.setOnDismissListener(new OnDismissListener(){
							@Override
							public void onDismiss(DialogInterface dialog) {
								page.saveParameter();
							}
			    		});
			    		loadTheme(diaView);
						
					}else if(str.equals("亮度调节")){
						
						menuDialog.dismiss();
						
						View diaView = View.inflate(selfActivity, R.layout.light_dialog, null);
			    		diaView.setMinimumWidth(AndroidHelper.dip2px(selfActivity, 270));
			    		diaView.setMinimumHeight(AndroidHelper.dip2px(selfActivity, 160));
			    		seekDialog = new Dialog(selfActivity,R.style.dialog);    		  		
			    		seekDialog.setContentView(diaView);    		
			    		LayoutParams lp = seekDialog.getWindow().getAttributes();
			    		lp.alpha = 0.9f;
			    		seekDialog.getWindow().setAttributes(lp); 
			    		seekDialog.setCanceledOnTouchOutside(true);
			    		seekDialog.show();
			    		
			    		
			    		// The bar covers brightness 0.1 to 1.0 in steps of 0.1 as progress 0 to 9.
			    		// Example: a saved 0.5 shows "50%" and progress 4.
			    		int slight = (int)(setting.getScreenLight() * 10);
			    		int nowLen = (int) (10 * (setting.getScreenLight() - 0.1f));
			    		
			    		final TextView lightPer = (TextView)diaView.findViewById(R.id.lightPer);
			    		lightPer.setText(slight + "0%");
			            
			            final SeekBar lightBar = (SeekBar)diaView.findViewById(R.id.lightBar);
			            lightBar.setMax(9);  
			            lightBar.setProgress(nowLen);
			            // Moving the bar changes the window brightness live; the value is saved to
			            // settings only when the finger lifts.
			            lightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								int v = seekBar.getProgress();
								setting.setScreenLight(v / 10.0f + 0.1f);	
							}
							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {}
							@Override
							public void onProgressChanged(SeekBar seekBar, int progress,
									boolean fromUser) {
								float v = 0.1f + progress / 10.0f;
								setScreenLight(v);	
								lightPer.setText((progress * 10 + 10) + "%");
							}
			            });
			            
			            CheckBox keepc = (CheckBox)diaView.findViewById(R.id.keepc);			            
			            // The stored flag is 1 for keep the screen on and 2 for off, and the
			            // window flag is changed right away.
			            if(setting.getScreenKeep() == 1){
			            	keepc.setChecked(true);
			            }else{
			            	keepc.setChecked(false);
			            }
			            keepc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if(buttonView.isChecked()){
									setting.setScreenKeep(1);
									getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								}else{
									setting.setScreenKeep(2);
									getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								}
							}
			    		});

					}else if(str.equals("字体设置")){
						
						menuDialog.dismiss();
						
						View diaView = View.inflate(selfActivity, R.layout.font_dialog, null);
			    		diaView.setMinimumWidth(AndroidHelper.dip2px(selfActivity, 270));
			    		diaView.setMinimumHeight(AndroidHelper.dip2px(selfActivity, 200));
			    		seekDialog = new Dialog(selfActivity,R.style.dialog);    		  		
			    		seekDialog.setContentView(diaView);    		
			    		LayoutParams lp = seekDialog.getWindow().getAttributes();
			    		lp.alpha = 0.9f;
			    		seekDialog.getWindow().setAttributes(lp);
			    		seekDialog.setCanceledOnTouchOutside(true);
			    		seekDialog.show();
			    		
				    		final TextView txtSize = (TextView)diaView.findViewById(R.id.txtSize);
				    		txtSize.setText(page.getFontSize() + "P");
				    		
				    		final TextView lineSize = (TextView)diaView.findViewById(R.id.lineSize);
				    		lineSize.setText(page.getLineHeight() + "P");
				    		
				    		SeekBar sizeBar = (SeekBar)diaView.findViewById(R.id.sizeBar);
				    		sizeBar.setMax(17);  
				    		
				    		// Math.ceil(4.25) is 5, so progress = 5 + font offset; with a maximum
				    		// of 17 the offset runs from -5 to 12.
				    		int nowLen = (int) Math.ceil(4.25) + page.getFontOffsetSize();
				    		sizeBar.setProgress(nowLen);
				    		sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
								@Override
								public void onStopTrackingTouch(SeekBar seekBar) {
								}
								@Override
								public void onStartTrackingTouch(SeekBar seekBar) {}
								@Override
								public void onProgressChanged(SeekBar seekBar, int progress,
										boolean fromUser) {									
									// Changing the font size also changes the shown line height,
									// so both labels are refreshed.
									int offset = progress - (int) Math.ceil(4.25);
									
									page.setFontOffsetSize(offset);
									
									txtSize.setText(page.getFontSize() + "P");
									
									lineSize.setText(page.getLineHeight() + "P");
									
								}
				    		});
				    		
				    		SeekBar lineBar = (SeekBar)diaView.findViewById(R.id.lineBar);
				    		lineBar.setMax(11);  
				    		
				    		// Math.ceil(5.5) is 6, so progress = 6 + line offset; with a maximum
				    		// of 11 the offset runs from -6 to 5.
				    		int nowLLen = (int) Math.ceil(5.5) + page.getLineOffsetSpacing();
				    		lineBar.setProgress(nowLLen);
				    		lineBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
								@Override
								public void onStopTrackingTouch(SeekBar seekBar) {
								}
								@Override
								public void onStartTrackingTouch(SeekBar seekBar) {}
								@Override
								public void onProgressChanged(SeekBar seekBar, int progress,
										boolean fromUser) {
									
									int offset = progress - (int) Math.ceil(5.5);
									
									page.setLineOffsetSpacing(offset);
									
									lineSize.setText(page.getLineHeight() + "P");									
								}
				    		});
			    		
						// Font and line changes apply live and are saved only when the dialog
						// closes.
						seekDialog.setOnDismissListener(new OnDismissListener(){
							@Override
							public void onDismiss(DialogInterface dialog) {
								page.saveParameter();
							}
			    		});
			    		
					}else if(str.equals("跳转页面")){
						
						menuDialog.dismiss();
						
						View diaView = View.inflate(selfActivity, R.layout.seek_dialog, null);
			    		diaView.setMinimumWidth(AndroidHelper.dip2px(selfActivity, 270));
			    		diaView.setMinimumHeight(AndroidHelper.dip2px(selfActivity, 200));
			    		
			    		
			    		// Saved before any change so that Cancel can return to it, since the seek
			    		// bar moves the page while it is dragged.
			    		final int pagePos = page.getNowPos();
			    		
			    		final EditText perInt = (EditText)diaView.findViewById(R.id.perInt);
			            final EditText perDec = (EditText)diaView.findViewById(R.id.perDec);
			    		
			    		seekDialog = new Dialog(selfActivity,R.style.dialog);    		  		
			    		seekDialog.setContentView(diaView);    		
			    		LayoutParams lp = seekDialog.getWindow().getAttributes();
			    		lp.alpha = 0.9f;
			    		seekDialog.getWindow().setAttributes(lp);  
			    		
			    		String per = page.getNowPer();
			    		
			    		// The percent string is split at its decimal point into the whole and
			    		// fractional edit boxes; an empty string leaves the boxes and the seek bar
			    		// unset.
			    		if(!per.equals("")){
			    		
			    			float perv = Float.parseFloat(per);
			    			String[] pers = per.split("\\.");
			    			String pInt = pers[0];
			    			String pDec = pers[1];
			    			// 100 percent is shown as 99.99, keeping the whole-number box at two
			    			// digits.
			    			if(pInt.equals("100")){
			    				pInt = "99";
			    				pDec = "99";
			    			}
			    			
			    			
				            if(perInt != null){
				            	perInt.setText(pInt);
				            }
				            
				            if(perDec != null){
				            	perDec.setText(pDec);
				            }
				            
				            SeekBar seekBar = (SeekBar)diaView.findViewById(R.id.seekBar);
				            seekBar.setMax(1000);
				            
				            // The bar has 1000 steps over the book. Example: "37.52" gives
				            // (int)(1000 * 37.52 / 100) = 375.
				            int nowLen = (int)(1000 * perv / 100f);
				            seekBar.setProgress(nowLen);
				            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	
								@Override
								public void onStopTrackingTouch(SeekBar seekBar) {
								}
	
								@Override
								public void onStartTrackingTouch(SeekBar seekBar) {
								}
	
								@Override
								public void onProgressChanged(SeekBar seekBar,
										int progress, boolean fromUser) {
									
									// Progress 375 becomes the fraction 0.375, which moves the
									// page at once; the boxes are then refilled from the page's
									// own percentage.
									double perv = progress * 1.0 / 1000.0;
									
									page.setNowPos(perv);
									
									String[] pers = page.getNowPer().split("\\.");
					                String pInt = pers[0];
					                String pDec = pers[1];
					                if(pInt.equals("100")){
					                	pInt = "99";
					                	pDec = "99";
					                }
					               
					                if(perInt != null){
					                	perInt.setText(pInt);
					                }
					                
					                if(perDec != null){
					                	perDec.setText(pDec);
					                }
								}
				            	
				            });
				            
			    		}
			    		
			    		Button confirmBtn = (Button)diaView.findViewById(R.id.confirmBtn);
			    		confirmBtn.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								
								// Joins the two boxes back into a percentage and jumps only when
								// it differs from the current one. Example: "37" and "52" give
								// 37.52 / 100 = 0.3752.
								String pInt = perInt.getText().toString();
								String pDec = perDec.getText().toString();
								if(!pInt.equals("") && !pDec.equals("")){
									String per = pInt + "." + pDec;
									if(!per.equals(page.getNowPer())){
										double perv = Double.parseDouble(per) / 100; 
										page.setNowPos(perv);
									}
								}
								
								seekDialog.dismiss();
							}
			    		});
			    		
			    		Button cancelBtn = (Button)diaView.findViewById(R.id.cancelBtn);
			    		cancelBtn.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								
								// Restores the offset saved when the dialog opened, undoing any
								// seek-bar dragging.
								page.setFitNowPos(pagePos);
								
								seekDialog.dismiss();
								
							}
			    		});
			    		
			    		seekDialog.show();
						
					}
				}
			}
		});
    }
    
    /**
     * Lists the encodings with the book's stored one marked, or the auto-detect entry when none is
     * stored.
     */
    private void loadCharsetNames(View view){
	    
	    ListView charsetList = (ListView)view.findViewById(R.id.list);
	    CharsetNames cs = new CharsetNames();
	    
	    String charset = "自动识别";
	    String c = book.getBookCharset();
	    if(c != null){
	    	if(!c.equals("")){
	    		charset = c;
	    	}
	    }	    
	    
	    List<IconText> sorce = cs.getList(charset);
	    final DragModeAdapter adaper = new DragModeAdapter(sorce, this);
	    charsetList.setAdapter(adaper);
	    charsetList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				
				Object obj = v.getTag();
				if(obj != null){
					IconText tt = (IconText)obj;
					// Tapping the entry that is already selected does nothing and leaves the
					// dialog open.
					if(!tt.getSelected()){
						String ch = tt.getText();
						cs.setSelected(ch);
						adaper.notifyDataSetChanged();
						// Auto-detect is stored as an empty string, the same value initBook treats
						// as "no charset".
						if(ch.equals("自动识别")){
							ch = "";
						}
						
						WeiduDbHelper db = WeiduDbHelper.INSTANCE;
						db.UpdateBookCharset(selfActivity, book.getId(), ch);
						book.setBookCharset(ch);
						
						page.setCharset(ch);
						
						seekDialog.dismiss();
					}
				}			
			}
	    });
    }
    
    /**
     * Lists the page-turn modes with the saved one marked. Picking a different one saves it and
     * replaces this activity with the one that implements that mode, passing the current position
     * along.
     */
    private void loadDragModes(View view){
	    
	    ListView modeList = (ListView)view.findViewById(R.id.list);
	    DragModes ts = new DragModes();
	    
	    List<IconText> sorce = ts.getList(setting.getDragMode());
	    final DragModeAdapter adaper = new DragModeAdapter(sorce, this);
	    modeList.setAdapter(adaper);
	    modeList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				if(seekDialog != null){
					seekDialog.dismiss();
				}
				Object obj = v.getTag();
				if(obj != null){
					IconText tt = (IconText)obj;
					if(tt.getId() != setting.getDragMode()){
						List<IconText> sorce = ts.getList(tt.getId());
						DragModeAdapter adaper = new DragModeAdapter(sorce, selfActivity);
					    modeList.setAdapter(adaper);
					    setting.setDragMode(tt.getId());
					    
					    // finish() only schedules this activity's destruction, so starting the
					    // next activity after it still works and onDestroy later saves the
					    // position.
					    selfActivity.finish();	
					    
					    Intent intent = null;
					    // Mode 2 opens the touch reader and mode 1 the curl reader.
					    if(tt.getId() == 2){
					    	intent = new Intent(selfActivity,ReadBookByTouchPageActivity.class);
					    }else if(tt.getId() == 1){
					    	intent = new Intent(selfActivity,ReadBookByCurlPageActivity.class);					    	
					    }
				    	
				    	Bundle b = new Bundle();
				    	book.setBookPercent(page.getNowPer());
				    	book.setBookPos(page.getNowPos());
				    	b.putSerializable("book", book);
				    	intent.putExtras(b);
				    	startActivity(intent);
				    	overridePendingTransition(R.anim.fade_in,
			    				R.anim.fade_out);
					}
				}
			}
	    });
    }
    
    /**
     * Shows the theme grid with the current theme marked; a tap rebuilds the adapter so the mark
     * moves to the chosen theme.
     */
    private void loadTheme(View view){
	    
	    GridView themeList = (GridView)view.findViewById(R.id.themeList);
	    Themes ts = new Themes();
	    
	    List<Theme> sorce = ts.getList(setting.getPageParameter().getThemeId());
	    ThemeAdapter adaper = new ThemeAdapter(sorce, this);
	    themeList.setAdapter(adaper);
	    themeList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				Object obj = v.getTag();
				if(obj != null){
					Theme te = (Theme)obj;
					List<Theme> sorce = ts.getList(te.getId());
					ThemeAdapter adaper = new ThemeAdapter(sorce, selfActivity);
				    themeList.setAdapter(adaper);
				    
				    // The theme applies to the page and the clock at once; saving happens in the
				    // dismiss listener set where this dialog is created.
				    page.setTheme(te);
		            timeLabel.setTextColor(te.getFontColor());
		            
		            setIconSunOrNeight(te.isSun());
				}
			}
	    });
    }
    
    /**
     * Refreshes the clock on each minute tick and on time-zone changes.
     */
    protected BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_TICK)
					|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				setTime();
			}
		}
	};
	
	/**
	 * Updates the battery icon from each battery-changed broadcast.
	 */
	protected BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				setBattery(intent);
			}
		}
	};
	
	/**
	 * Registered once in regReceiver and unregistered in onDestroy.
	 */
	private MyPhoneStateListener phoneListener;

	/**
	 * 电话状态发生变化监听器
	 * 
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		/**
		 * On an incoming ring, speech is paused, not shut down, and the dialog views that exist
		 * are switched to the paused look so the user can resume afterwards.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:			
				if(isSound){
					isSound = false;
					if(mSpeech != null){
						mSpeech.stop();
					}
					if(soundami != null){
						soundami.setVisibility(View.GONE);
					}
					if(soundimg != null){
						soundimg.setVisibility(View.VISIBLE);
					}
					if(jybtn != null){
						jybtn.setBackgroundResource(R.drawable.sound_off);
					}
					if(jylabel != null){
						jylabel.setText("播放");
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Saves the position before releasing the timer, the speech engine and the call listener.
	 */
	@Override
	protected void onDestroy() {
		saveNowPos();
		try {
			if(timer != null){
				timer.cancel();
			}
		} catch (Exception e) {
		}
		if(mSpeech != null){
			mSpeech.stop();
			mSpeech.shutdown();
		}
		if(phoneListener != null){
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}
	
	/**
	 * Retries loading the book when none was found at creation, then registers the clock and
	 * battery receivers again.
	 */
	@Override
	protected void onResume() {
		
		if(book == null){
			initBook();
		}
		
		regReceiver();
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		saveNowPos();
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that case is ignored so onPause still completes.
		try {
			unregisterReceiver(mTimeReceiver);
			unregisterReceiver(mBatteryReceiver);
		} catch (IllegalArgumentException e) {
		}

		super.onPause();
	}
	
	/**
	 * Writes the position here too, since the activity may be killed after this call without
	 * reaching onDestroy.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		saveNowPos();
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Runs on the timer thread. It reloads the stored record and writes the current position only
	 * when it is further into the book, so periodic saves only move the stored position forward.
	 */
	private void saveMaxNowPos(){
		
		Log.e("AutoSaveTask","saveMaxNowPos----");
		if(book == null){
			return;
		}
		Book bk = WeiduDbHelper.INSTANCE.HaveBook(this, book.getId());
		if(bk != null && page != null){
			if(page.getNowPos() > bk.getBookPos()){				
				Log.e("AutoSaveTask","AutoSaveTask----");
				saveNowPos();
			}
		}
	}
	
	/**
	 * Writes the current offset and percentage of the open book without any comparison; it does
	 * nothing when the book or page is missing.
	 */
	private void saveNowPos(){
		if(book != null && page != null){
			WeiduDbHelper db = WeiduDbHelper.INSTANCE;
			db.UpdateBookPos(this, book.getId(), page.getNowPos(),page.getNowPer());
		}
	}
	
	/**
	 * Periodic task scheduled in init(); it delegates to saveMaxNowPos.
	 */
	class AutoSaveTask extends TimerTask {
        public void run() {
        	saveMaxNowPos();
        }
    } 
	
	/**
	 * Code 100 comes back from the bookmark list with the chosen bookmark's book and jumps to its
	 * position. Codes 0 and 1 come back from the speech settings; both close the settings sheet
	 * and restart speech, which works because isSound was cleared before leaving.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		if(requestCode == 100){
			if(data != null){
				Bundle b = data.getExtras();
				if(b != null){
					if(b.containsKey("book")){
						Book bk = (Book)b.getSerializable("book");
						page.setFitNowPos(bk.getBookPos());
					}
				}
			}
		}else if(requestCode == 0){
			if(soundSetDialog != null){
				soundSetDialog.dismiss();
			}
			initSpeech();
		}else if(requestCode == 1){
			if(soundSetDialog != null){
				soundSetDialog.dismiss();
			}
			initSpeech();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Releases the page, copies the current position into the book, hands the book back both
	 * through AppVers.readBook and as the "read" result extra, then closes the screen.
	 */
	private void selfBack(){
		if(page != null){
			page.recycle();
		}
		
		// 测试页没有打开过的书时 book 为 null
		if(book != null){
			book.setBookPercent(page.getNowPer());
			book.setBookPos(page.getNowPos());
		}
		
		AppVers.readBook = book;		
		Intent i = new Intent();
		Bundle be = new Bundle();
		be.putSerializable("read", book);
		i.putExtras(be);		
		setResult(RESULT_OK, i);
		
		selfActivity.finish();
		overridePendingTransition(R.anim.left_in,
				R.anim.right_out);
	}
	
	/**
	 * Handles hardware keys for reading: the menu key opens the menu, volume keys turn pages, and
	 * back leaves the screen; other keys get the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = true;
		int action = event.getAction();  
		int keyCode = event.getKeyCode();  
		switch(keyCode){
			case KeyEvent.KEYCODE_MENU:
				// The menu is opened but the event is reported as not consumed.
				consumed = false;
			    page.doOnLongClick();  
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Turning only on key up keeps one press to one page turn, and both volume events
				// are consumed, so the system volume does not change.
				if(action == KeyEvent.ACTION_UP){					
					page.prePage();					
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if(action == KeyEvent.ACTION_UP){
					page.nextPage();
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back acts on key down; the matching key up is consumed and does nothing.
				if(action == KeyEvent.ACTION_DOWN){
					selfBack();
			    }
				break;
			default:
				consumed = super.dispatchKeyEvent(event);
				break;
		}
		return consumed;
	}
	
	/**
	 * Sets both toolbar icons for the opposite of the given mode: false shows the sun icons, true
	 * shows the night and plain sound icons.
	 */
	private void setIconSunOrNeight(Boolean isSun){
		if(!isSun){
        	themebtn.setImageResource(R.drawable.sun);
        	soundbtn.setImageResource(R.drawable.icon_sound_sun);
        }else{
        	themebtn.setImageResource(R.drawable.night);
        	soundbtn.setImageResource(R.drawable.icon_sound);
        }
	}
	
	/**
	 * Matches a "<", everything up to the next ">", and that ">"; the pattern is compiled once and
	 * reused by every call.
	 */
	String regxpForHtml = "<([^>]*)>";
	Pattern pattern = Pattern.compile(regxpForHtml);
	
	// Removes all HTML tags from the paragraph before it is spoken
	private String cleanHtml(String strParagraph) { 	 
 
        // Example: "<p>你好</p>" becomes "你好"; text without tags comes back unchanged.
        Matcher matcher = pattern.matcher(strParagraph);
 
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {    	
            matcher.appendReplacement(sb, "");    	
        }
 
        matcher.appendTail(sb);
        return sb.toString();
    }
}
