/*
 * Composes a new post, a repost or a comment, chosen by the "key" extra. It offers a character
 * counter, an emoji grid, an attached picture and several toolbar buttons. onCreate reads the
 * extras, presets the text and the mode-specific checkbox row, and hands this activity to
 * listeners that share its fields. Picked or captured images come back through onActivityResult,
 * are read whole into imageBytes, shrunk by compressImage and previewed. Leaving goes through
 * finishWithResult, which returns result extras when called with posted true and otherwise asks
 * before discarding typed text; the back key routes there too.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Selection;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import weidu.mini.adapter.AccountAdapter;
import weidu.mini.adapter.FaceAdapter;
import weidu.mini.com.R;
import weidu.mini.emotion.EmojiMap;
import weidu.mini.model.CommentInfo;
import weidu.mini.model.Status;
import weidu.mini.oauth.ApiRequest;
import weidu.mini.storage.AccountStore;
import weidu.mini.util.NetworkUtil;

public class WriteViewActivity extends Activity {

	//Controls
	Dialog dialog;
	
	EditText editText;
	/**
	 * Hidden on every resume; shown by listeners elsewhere.
	 */
	GridView faceGrid;

	private ImageView picView;
	
	/**
	 * Raw bytes of the attached picture, null until an image result arrives. compressImage
	 * replaces them with a JPEG re-encoding when the image is wider than 800 pixels.
	 */
	byte[] imageBytes;
	
	WeiboService manager;
	LinearLayout loadingLayout;
	
	/**
	 * Mode from the "key" extra. "repost" and "comment" change the layout; any other value keeps
	 * the plain compose screen.
	 */
	String action = "";
	
	/**
	 * Cursor position from the "pos" extra. -1 puts the cursor at the end of the preset text, and
	 * 1 selects the first character instead.
	 */
	private int selectionPos = -1;

	/**
	 * Both ids stay -1 when the intent lacks "id" or "cid".
	 */
	long statusId = -1;
	long commentId = -1;
	
	private String userName = "";
	private String userName2 = "";
	
	boolean pending = false;
	boolean enabled = true;
	
	//Draft
	ApiRequest draft = null;

    /**
     * Null bytes give null. Options are applied only when given, for example to subsample a large
     * image.
     */
    private static Bitmap decodeBytes(byte[] bs, BitmapFactory.Options options) {
        if (bs != null) {
            if (options != null) {
                return BitmapFactory.decodeByteArray(bs, 0, bs.length,
                        options);
            }
            return BitmapFactory.decodeByteArray(bs, 0, bs.length);
        }
        return null;
    }

	/**
	 * Decodes imageBytes and, if a full-size decode runs out of memory, retries at half size with
	 * inSampleSize 2. Only images wider than 800 pixels are re-encoded: 1600x1200 becomes 800x600.
	 * Narrower images leave imageBytes exactly as read.
	 */
	private void compressImage() {
		Bitmap imageBitmap = null;
        try {
            imageBitmap = decodeBytes(this.imageBytes, null);
        } catch (OutOfMemoryError e) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            imageBitmap = decodeBytes(this.imageBytes, options);
        }
        if (imageBitmap != null) {
        	int imageW = imageBitmap.getWidth();
        	int imageH = imageBitmap.getHeight();
        	if (imageW > 800) {                            
                // The multiplication comes before the integer division, so 3000x1000 gives a
                // height of 800*1000/3000 = 266 rather than 0.
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 800, 800 * imageH / imageW, false);
                if (imageBitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Always JPEG at quality 100, whatever format the source bytes had.
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    this.imageBytes = baos.toByteArray();
                }
        	}
        	// Frees the decoded or scaled bitmap once its bytes are stored; callers decode their
        	// own preview copy afterwards.
        	if (!imageBitmap.isRecycled()) {
        		imageBitmap.recycle();
        	}
        }
	}

	/**
	 * Treats two GBK bytes as one character, so the count left is 140 minus half the GBK length,
	 * rounded up. "abc" is 3 bytes and gives 138; one Chinese character is 2 bytes and gives 139.
	 * Below zero, the confirm button is disabled and grayed and the count switches to the error
	 * color.
	 */
	void updateCount(TextView countText,
			Button confirmButton, String text) {
		try {
			int remain = (int) (140 - Math.ceil((double) text.getBytes("gbk").length / 2));
			countText.setText(Integer.toString(remain));
			if (remain < 0) {
				confirmButton.setEnabled(false);
				confirmButton.setBackgroundResource(R.drawable.gray_btn_bg);
				countText.setTextColor(getResources().getColor(
						R.drawable.count_e));
			} else {
				confirmButton.setEnabled(true);
				confirmButton.setBackgroundResource(R.drawable.blue_btn_s);
				countText.setTextColor(getResources().getColor(
						R.drawable.count_n));
			}
		} catch (UnsupportedEncodingException e) {
			// Without a GBK charset, the counter and button keep their previous state.
			e.printStackTrace();
		}
	}

	static void showToast(WriteViewActivity activity, String text) {
		Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
		// Centered, offset 30 pixels vertically.
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}
	
	/**
	 * With posted true, it returns "result"="ok", plus "st" and "ct" for whichever of status and
	 * comment are non-null, and then finishes. With posted false, empty text finishes at once;
	 * otherwise a confirmation dialog opens and its two listeners decide.
	 */
	void finishWithResult(boolean posted, Status status, CommentInfo comment) {
		// The draft goes to WeiboService on every path, including when the exit dialog is then
		// cancelled.
		if (draft != null) {
			WeiboService.getInstance();
			WeiboService.setRequest(draft);
		}
		if (posted) {					
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", "ok");
			if (status != null) { 
				bundle.putSerializable("st", status);
			}
			if (comment != null) {
				bundle.putSerializable("ct", comment);
			}
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			if (editText.getText().toString().equals("")) {
				finish();
				return;
			}
			
			View exitDialogView = View.inflate(this, R.layout.ask_dialog, null);
			((TextView)exitDialogView.findViewById(R.id.dialogMessage)).setText("输入的内容会被清除，确定要退出？");
			exitDialogView.setMinimumWidth(NetworkUtil.dipToPx(this, 270f));
			exitDialogView.setMinimumHeight(NetworkUtil.dipToPx(this, 150f));                            
			
			Dialog exitDialog = new Dialog(this, R.style.dialog);
			exitDialog.setContentView(exitDialogView);
			exitDialog.setCanceledOnTouchOutside(true);
	        WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
	    	// Alpha 0.9 makes the dialog window slightly translucent.
	    	lp.alpha = 0.9f;
	    	exitDialog.getWindow().setAttributes(lp);
			exitDialog.show();
			
			Button confirmBtn = (Button)exitDialogView.findViewById(R.id.confirmBtn);
			confirmBtn.setOnClickListener(new ExitDialogConfirmListener(this,exitDialog));
			
			Button cancelBtn = (Button)exitDialogView.findViewById(R.id.cancelBtn);
			cancelBtn.setOnClickListener(new ExitDialogCancelListener(this,exitDialog));
		}
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. An
	 * empty stream gives a zero-length array, never null.
	 */
	private static byte[] readAll(InputStream inStream) throws IOException {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] byteArray = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return byteArray;
	}
	
	/**
	 * Returns a fixed file, image.tmp, in a directory named after the package on external storage,
	 * and creates the directory if it is missing. Every call yields the same path, so each capture
	 * overwrites the last one.
	 */
	static File getTempImageFile(Context context) {
		File wbDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
		if (!wbDir.exists()) {
			wbDir.mkdir();
        }
		return new File(wbDir, "image.tmp");
	}

	static void insertText(EditText editText, String str, int pos) {
		int index = editText.getSelectionStart();
		StringBuffer sb = new StringBuffer(editText.getText().toString());
		sb.insert(index, str);
		// setText replaces the whole content and its selection, so the cursor is restored
		// explicitly below.
		editText.setText(sb.toString());
		if (pos < 99) {
			Selection.setSelection(editText.getText(), index + 1);
		} else if (pos == 99) {
			Selection.setSelection(editText.getText(), index + str.length());
		} else {
			Selection.setSelection(editText.getText(), index);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handle = false;
		switch (event.getKeyCode()) {	
        	// Back is consumed on both down and up, but the exit logic runs only on down, so it
        	// fires once per press.
        	case KeyEvent.KEYCODE_BACK:
        		if (event.getAction() == KeyEvent.ACTION_DOWN) {
        			finishWithResult(false, null, null);
                }
        		handle = true;
        		break;
			case KeyEvent.KEYCODE_SEARCH:
		        // On key down, opens an account chooser listing the stored accounts of this type.
		        // Nothing opens when there are none.
		        if (event.getAction() == KeyEvent.ACTION_DOWN) {
		        	AccountStore accountStore = new AccountStore(this);
					List accounts = accountStore.getAccounts("sina");
					if (accounts.size() > 0) {
						View atDialogView = View.inflate(this, R.layout.dragmode_dialog, null);
						atDialogView.setMinimumWidth(NetworkUtil.dipToPx(this, 270f));
						atDialogView.setMinimumHeight(NetworkUtil.dipToPx(this, 200f));                            
						((TextView)atDialogView.findViewById(R.id.dialogTitle)).setText("选择一个转发账号");
						dialog = new Dialog(this, R.style.dialog);
						dialog.setContentView(atDialogView);
				        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				    	lp.alpha = 0.9f;
				    	dialog.getWindow().setAttributes(lp);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
						ListView atFriendList = (ListView)atDialogView.findViewById(R.id.list);
						atFriendList.setSelector(R.drawable.item_s);
						AccountAdapter atFriendAdapter = new AccountAdapter(accounts,this);
						atFriendList.setAdapter(atFriendAdapter);
						atFriendList.setOnItemClickListener(new AtAccountItemClickListener(this));
					}
					// Both breaks leave handle false, so the search key is always passed back as
					// not consumed.
					handle = false;
			    	break;
		       }
		       handle = false;
		       break;
			default:
			    // All other keys get the default dispatch.
			    return super.dispatchKeyEvent(event);
		}
		
		return handle;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 8 returns chosen text under "sel". It is inserted with a trailing space,
		// and the cursor is placed after it.
		if (requestCode == 8) {            		
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                	if (extras.containsKey("sel")) {
                		String str = extras.getString("sel");
                		WriteViewActivity.insertText((EditText) this.findViewById(R.id.text), str + " ", 99);
                	}
                }
            }                    
			return;
		}
		
		// Request code 0 reads the picture from the returned content Uri. A cancelled result or a
		// missing Uri leaves any current picture unchanged.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK && intent != null) {
				Uri uri = intent.getData();
				if (uri != null) {
                    ContentResolver cr = getContentResolver();
                    try {
                        InputStream inputStream = cr.openInputStream(uri);
                        if (inputStream != null) {
                        	this.imageBytes = readAll(inputStream);
                            if (this.imageBytes != null) {
                                // compressImage runs first, so the preview decodes the possibly
                                // rescaled bytes at a quarter of their size.
                                this.compressImage();
                            	BitmapFactory.Options options = new BitmapFactory.Options();
                            	options.inSampleSize = 4;
                            	Bitmap bitmap = decodeBytes(this.imageBytes, options);
                            	if (bitmap != null) {
                            		picView.setImageBitmap(bitmap);
                            		picView.setVisibility(View.VISIBLE);
                            	}
                            }
                        }
                    } catch (FileNotFoundException fnfe) {
                        fnfe.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
			}
			return;
		}
		
        // Request code 101 reads the image from the temp file path rather than from the intent's
        // Uri.
        if (requestCode == 101) {	
			if (resultCode == RESULT_OK) {
				Uri uri = Uri.fromFile(WriteViewActivity.getTempImageFile(this));
				if (uri != null) {
					ContentResolver cr = getContentResolver();
			        if (cr != null) {
				        try {
				            InputStream inputStream = cr.openInputStream(uri);
				            if (inputStream != null) {
	                            try {
	                            	this.imageBytes = readAll(inputStream);
	                                if (this.imageBytes != null) {
	                                    this.compressImage();
	                                	// When a result intent exists, the preview comes from its
	                                	// "data" bitmap, and nothing is shown if that extra is
	                                	// missing. Only a null intent falls back to decoding the
	                                	// stored bytes at quarter size.
	                                	if (intent != null) {
		                                    Bundle extras = intent.getExtras();
		                                    if (extras != null) {
		                                    	Object obj = extras.get("data");
		                                    	if (obj != null) {	                		
		                                    		Bitmap bitmap = (Bitmap)obj;
		                                            if (bitmap != null) {
		                                            	picView.setImageBitmap(bitmap);
		                                            	picView.setVisibility(View.VISIBLE);
	                                            	}
		                                    	}
		                                    }
	                                	} else {
	                                    	BitmapFactory.Options options = new BitmapFactory.Options();
	                                    	options.inSampleSize = 4;
	                                    	Bitmap bitmap = decodeBytes(this.imageBytes, options);
	                                    	if (bitmap != null) {
		                                    	picView.setImageBitmap(bitmap);
		                                    	picView.setVisibility(View.VISIBLE);
	                                    	}				                                		
	                                	}
	                                }
	                            } catch (Exception e) {
	                                e.printStackTrace();
	                            }
				            }
				        } catch (FileNotFoundException fnfe) {
				            fnfe.printStackTrace();
				        }
			        }
		        }
			}
			return;
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.writeview);
        
        manager = WeiboService.getInstance();

        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
        
        //Views
        TextView titleText = (TextView)findViewById(R.id.bartitle);

        picView = (ImageView)findViewById(R.id.pic);
        
        Button confirmButton = (Button)findViewById(R.id.confirmbtn);

        TextView countText = (TextView)findViewById(R.id.count);
        
        editText = (EditText)findViewById(R.id.text);
        
        faceGrid = (GridView)findViewById(R.id.faceList);
        
        Button photoButton = (Button)findViewById(R.id.photobtn);
        Button picButton = (Button)findViewById(R.id.picbtn);
        
        Button atButton = (Button)findViewById(R.id.atbtn);
        Button trendsButton = (Button)findViewById(R.id.trendsbtn);
        Button faceButton = (Button)findViewById(R.id.facebtn);
        
        Button backButton = (Button)findViewById(R.id.backbtn);
        
        Intent intent = getIntent();
        if (intent != null) {   
        	Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Every extra is optional; a missing one keeps the field's default.
				if (bundle.containsKey("key")) {
					this.action = bundle.getString("key");
				}
				if (bundle.containsKey("id")) {
					this.statusId = bundle.getLong("id");
				}
				if (bundle.containsKey("cid")) {
					this.commentId = bundle.getLong("cid");
				}
				if (bundle.containsKey("uname")) {
					this.userName = bundle.getString("uname");
				}
				if (bundle.containsKey("uname2")) {
					this.userName2 = bundle.getString("uname2");
				}
				if (bundle.containsKey("pos")) {
					this.selectionPos = bundle.getInt("pos");
				}
				
				if (bundle.containsKey("status")) {
					String statusText = bundle.getString("status");
					// Preset text also runs updateCount straight away, so the counter and button
					// match it before the first edit.
					if (!statusText.equals("")) {
					    editText.setText(statusText);
					    updateCount(countText,confirmButton,statusText);
					    // selectionPos 1 selects the range 0 to 1 instead of placing a caret. Any
					    // other set value becomes the caret position, and -1 puts the caret after
					    // the text.
					    if (selectionPos != -1) {
					    	if (selectionPos == 1) {
					    		Selection.setSelection(editText.getText(), 0, 1);
					    	} else {
					    		Selection.setSelection(editText.getText(), selectionPos);
					    	}	
						} else {
						    Selection.setSelection(editText.getText(), statusText.length());
						}
					}
				}
			}	
		}
        
        // Reposts and comments hide both picture buttons and show the shared checkbox row with a
        // mode-specific label. Only comment mode starts with the box checked.
        if (action.equals("repost")) {
        	photoButton.setVisibility(View.GONE);
        	picButton.setVisibility(View.GONE);
        	
        	LinearLayout repostLayout = (LinearLayout)this.findViewById(R.id.selrow1);
        	repostLayout.setVisibility(View.VISIBLE);
        	
        	TextView repostText = (TextView)this.findViewById(R.id.seltext1);
        	repostText.setText("同时作为评论发布");
        	
        	CheckBox repostCheck = (CheckBox)this.findViewById(R.id.sel1);
        	repostLayout.setOnClickListener(new RepostCheckClickListener(this,repostCheck));
        	
        	titleText.setText("转发微博");
        } else if (action.equals("comment")) {
        	photoButton.setVisibility(View.GONE);
        	picButton.setVisibility(View.GONE);
        	
        	LinearLayout commentLayout = (LinearLayout)this.findViewById(R.id.selrow1);
        	commentLayout.setVisibility(View.VISIBLE);
        	
        	TextView commentText = (TextView)this.findViewById(R.id.seltext1);
        	commentText.setText("同时转发到我的微博");
        	
        	CheckBox commentCheck = (CheckBox)this.findViewById(R.id.sel1);
        	commentCheck.setChecked(true);
        	commentLayout.setOnClickListener(new CommentCheckClickListener(this,commentCheck));
        	
        	titleText.setText("评论");
        }	
        
        //Events
        backButton.setOnClickListener(new WriteBackClickListener(this));
        
        photoButton.setOnClickListener(new WritePhotoClickListener(this));
        picButton.setOnClickListener(new WritePicClickListener(this));
        
        atButton.setOnClickListener(new WriteAtClickListener(this));
        trendsButton.setOnClickListener(new WriteTrendsClickListener(this));
        faceButton.setOnClickListener(new WriteFaceClickListener(this));

        editText.setOnClickListener(new WriteTextClickListener(this));
        // The watcher gets the same counter and confirm button that updateCount updates.
        editText.addTextChangedListener(new WriteTextWatcher(this,countText,confirmButton));
     
        // Same view as the faceGrid field, looked up again.
        GridView faceList = (GridView) findViewById(R.id.faceList);
		EmojiMap emojiMap = new EmojiMap();
        // Fills the grid with the "默认" face set from EmojiMap.
        FaceAdapter faceAdapter = new FaceAdapter(emojiMap.getFaces("默认"),this);
        faceList.setAdapter(faceAdapter);
        faceList.setOnItemClickListener(new FaceItemClickListener(this));
        
        confirmButton.setOnClickListener(new WriteConfirmClickListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
    public void onResume() {
		// Hides the emoji grid whenever the activity returns to the foreground.
		if (faceGrid != null) {
			faceGrid.setVisibility(View.GONE);
		}
		super.onResume();
	}
	
}
