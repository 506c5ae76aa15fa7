/*
 * Runs an online book-search screen with six views that setTab switches between: search results
 * (-1), site rankings (0), recommended books (1), categories (2), downloads (3) and point-unlocked
 * book groups (4). Remote lists come from the ShuPeng singleton through callbacks. Each callback
 * stores its result in a field and calls setList, which builds the adapter for whichever tab
 * selectIndex names at that moment. The download tab reads rows from WeiduDbHelper and asks
 * DownService by broadcast for the waiting and running URLs. It then updates the per-book views
 * kept in activeViews as status broadcasts arrive through TaskResultReceiver, which is registered
 * while that tab is selected and dropped in onPause. A channel menu and an add-book dialog share
 * the popDialog field and lead on to other activities.
 */
package weidu.mini.shupeng;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;

import weidu.mini.adapter.GroupAdapter;
import weidu.mini.adapter.MenuIconAdapter;
import weidu.mini.adapter.UserMenuAdapter;
import weidu.mini.com.BestBookListActivity;
import weidu.mini.com.R;
import weidu.mini.config.AppSetting;
import weidu.mini.convertView4shupeng.DownItemView;
import weidu.mini.data.AddMenus;
import weidu.mini.data.BookGroups;
import weidu.mini.download.FileDownloader;
import weidu.mini.explorer.ExplorerActivity;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.helper.StringHelper;
import weidu.mini.pojo.BookDownInfo;
import weidu.mini.pojo.BookGroup;
import weidu.mini.pojo.IconText;
import weidu.mini.pojo4shupeng.BookBase;
import weidu.mini.pojo4shupeng.Desc;
import weidu.mini.pojo4shupeng.HotBooks;
import weidu.mini.pojo4shupeng.Match;
import weidu.mini.pojo4shupeng.OneCategories;
import weidu.mini.pojo4shupeng.OneCategory;
import weidu.mini.pojo4shupeng.OneTop;
import weidu.mini.pojo4shupeng.SearchResult;
import weidu.mini.pojo4shupeng.SiteTop;
import weidu.mini.pojo4shupeng.Top;
import weidu.mini.pojo4shupeng.Tops;
import weidu.mini.shupeng.ShuPeng.HotBooksCallback;
import weidu.mini.shupeng.ShuPeng.OneCategoriesCallback;
import weidu.mini.shupeng.ShuPeng.OneTopsCallback;
import weidu.mini.shupeng.ShuPeng.SearchResultCallback;
import weidu.mini.shupeng.ShuPeng.TopsCallback;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.SDCard;

/**
 * Each tab keeps its data in its own field, and setTab only fetches when that field is still null.
 * Switching back to a tab therefore shows what was already loaded instead of requesting it again.
 */
public class SearchHomeActivity extends Activity {
	public static final String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
	private List<SiteTop> tops;
	private List<OneCategory> sortList;
	private List<OneTop> topList;
	private List<BookBase> hotbookList;
	private List<BookGroup> bbbookList;
	private List<Match> queryList;
	private ShuPeng shupeng;
	private ListView list, bblist, querylist;
	private ExpandableListView sortlist, toplist;
	/**
	 * h_p and s_p are the current 1-based pages of the recommended list and of the search results.
	 * h_size and s_size are the page sizes passed to ShuPeng (30 and 20).
	 */
	private int h_p = 1, h_size = 30, s_p = 1, s_size = 20;
	/**
	 * key is the trimmed search text and from is the "from" extra of the launching intent.
	 * bookcount and linkcount hold the counts from the last search reply and are reset to null on
	 * every new search.
	 */
	private String key, from = "", bookcount, linkcount;
	private EditText keyinput;
	private TextView lefttxt, centertxt, righttxt;
	private ImageView arrow, leftjt, rightjt;
	private Button navbtn, downbtn, hotbtn, querybtn, resultbtn, bbjpbtn;
	private BookAdapter adapater;
	private GroupAdapter bbadapater;
	private BookQueryAdapter queryadapater;
	private BookTopsAdapter topadapater;
	private BookCategoryAdapter sortadapater;

	private List<BookDownInfo> downList;
	private ScrollView downscroll;
	private LinearLayout downlayout;

	private RelativeLayout prelayout, relayout, nextlayout, headlayout;
	private LinearLayout tablayout, loadingLayout;
	/**
	 * popDialog is shared by the channel menu, the ranking-site menu and the add-book dialog, so
	 * any dismiss() call acts on whichever of them was created last.
	 */
	Dialog popDialog;
	/**
	 * True while the channel menu is open. The dialog's dismiss listener resets it, however that
	 * dialog gets closed.
	 */
	Boolean showChannelSelect =false; 

	private RelativeLayout bottomlayout;
	/**
	 * -2 matches no tab, so the first setTab call from onCreate always passes the early-return
	 * check and builds its view.
	 */
	private int selectIndex = -2;
	/**
	 * An empty string means no ranking site has been chosen yet. loadTop then picks the first site
	 * from the reply.
	 */
	private String siteTopId = "";

	private TaskResultReceiver taskResultReceiver;

	/**
	 * Upper bound on the download rows loadDown reads from the database.
	 */
	int downPageSize = 12;
	/**
	 * Maps a download URL to the row view on screen so that status broadcasts, which carry only a
	 * URL, can update the right row.
	 */
	Map<String, DownItemView> activeViews = new ConcurrentHashMap<String, DownItemView>();
	AppSetting setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchhome);

		shupeng = ShuPeng.getInstance();
		setting = AppSetting.getInstance(this);

		list = (ListView) findViewById(R.id.list);
		sortlist = (ExpandableListView) findViewById(R.id.sortlist);
		toplist = (ExpandableListView) findViewById(R.id.toplist);
		querylist = (ListView) findViewById(R.id.querylist);
		downscroll = (ScrollView) findViewById(R.id.downscroll);
		downlayout = (LinearLayout) findViewById(R.id.downlayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		keyinput = (EditText) findViewById(R.id.keyinput);
		bbjpbtn = (Button) findViewById(R.id.bbjpbtn);
		querybtn = (Button) findViewById(R.id.querybtn);
		resultbtn = (Button) findViewById(R.id.resultbtn);
		hotbtn = (Button) findViewById(R.id.hotbtn);
		navbtn = (Button) findViewById(R.id.navbtn);
		downbtn = (Button) findViewById(R.id.downbtn);
		arrow = (ImageView) findViewById(R.id.arrow);
		lefttxt = (TextView) findViewById(R.id.lefttxt);
		centertxt = (TextView) findViewById(R.id.centertxt);
		righttxt = (TextView) findViewById(R.id.righttxt);
		leftjt = (ImageView) findViewById(R.id.leftjt);
		rightjt = (ImageView) findViewById(R.id.rightjt);
		bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);

		headlayout = (RelativeLayout) findViewById(R.id.headlayout);
		
		// final so the anonymous click and dismiss listeners below can swap its image.
		final ImageView arrowIcon = (ImageView) findViewById(R.id.arrowIcon);
		LinearLayout channelButton = (LinearLayout) findViewById(R.id.channelButton);
		channelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// A second tap on the channel button closes the open menu instead of opening
				// another one.
				if (showChannelSelect) {
					popDialog.dismiss();
				} else {
					showChannelSelect=true;

					arrowIcon.setImageResource(R.drawable.arrow_down);
					View diaView = View.inflate(SearchHomeActivity.this,
							R.layout.group_dialog, null);
					loadListMenu(diaView); // load bookroom menu;
					popDialog = new Dialog(SearchHomeActivity.this,
							R.style.group);
					popDialog.setContentView(diaView);
					WindowManager.LayoutParams lp = popDialog.getWindow()
							.getAttributes();

					Point p = AndroidHelper.ScreenSize(SearchHomeActivity.this);
					// Moves the dialog up by half the screen height minus half of 190dp, then down
					// by 50dp. For example, if dip2px gives 100 for 50 and 380 for 190 and p.y is
					// 1280, the offset is 100 - (640 - 190) = -350.
					int offsetY = AndroidHelper.dip2px(SearchHomeActivity.this, 50)- (int)(p.y / 2.0	- AndroidHelper.dip2px(SearchHomeActivity.this,	190) / 2.0);
					lp.y = offsetY;
					// Shifts the dialog to the left by 92dp, converted to pixels.
					lp.x = AndroidHelper.dip2px(SearchHomeActivity.this, -92);
					lp.alpha = 0.7f;
					popDialog.getWindow().setAttributes(lp);
					popDialog.setCanceledOnTouchOutside(true);
					popDialog.show();
					
					//监听关闭对话框的事件
					popDialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							// Runs for every way the dialog can close (second tap, touch outside,
							// or the menu's item handler), so the flag and arrow icon stay in step
							// with the dialog.
							showChannelSelect=false;
							arrowIcon.setImageResource(R.drawable.arrow_up);
						}
					});
				}

			}
		});
		
		
		RelativeLayout queryLayout = (RelativeLayout) findViewById(R.id.queryLayout);
		queryLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap on the query area shows or hides the header that holds the search box.
				// The back button below only hides it.
				if (headlayout.getVisibility() == View.VISIBLE) {
					headlayout.setVisibility(View.GONE);
				} else {
					headlayout.setVisibility(View.VISIBLE);
				}
			}
		});

		ImageButton backbtn = (ImageButton) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				headlayout.setVisibility(View.GONE);
			}
		});

		RelativeLayout returnbtn = (RelativeLayout) findViewById(R.id.returnbtn);
		returnbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		prelayout = (RelativeLayout) findViewById(R.id.prelayout);
		prelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Asks for the previous page. loadList decides from selectIndex what that means
				// and refuses to go below page 1.
				loadList(-1, true);
			}
		});

		relayout = (RelativeLayout) findViewById(R.id.relayout);
		relayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The centre bar does something different on each tab. On rankings it opens a menu
				// of sites, on recommended books it reloads page 1, and on downloads it opens the
				// bookshelf. On other tabs it does nothing.
				if (selectIndex == 0) {
					if (tops != null) {
						arrow.setImageResource(R.drawable.arrow_down);
						View diaView = View.inflate(SearchHomeActivity.this,
								R.layout.group_dialog_up, null);
						popDialog = new Dialog(SearchHomeActivity.this,
								R.style.group);
						popDialog.setContentView(diaView);
						WindowManager.LayoutParams lp = popDialog.getWindow()
								.getAttributes();
						Point p = AndroidHelper
								.ScreenSize(SearchHomeActivity.this);
						// Places the site menu near the bottom bar. With p.y 1280 and dip2px(150)
						// = 300, the offset is 640 - 300 = 340.
						int offsetY = (int) (p.y / 2.0 - AndroidHelper.dip2px(
								SearchHomeActivity.this, 150));
						lp.y = offsetY;
						lp.alpha = 0.9f;
						popDialog.getWindow().setAttributes(lp);
						popDialog.setCanceledOnTouchOutside(true);
						popDialog.show();
						
						//监听关闭对话框的事件
						popDialog.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								arrow.setImageResource(R.drawable.arrow_up);
							}
						});
						
						
						ListView mlist = (ListView) diaView
								.findViewById(R.id.mlist);

						// One menu entry per ranking site, in the order of tops. The menu row id
						// is the site id parsed as an int, so each site id must be a numeric
						// string or parseInt throws NumberFormatException.
						List<IconText> sorce = new ArrayList<IconText>();
						if (tops != null) {
							for (SiteTop site : tops) {
								IconText menu = new IconText();
								menu.setText(site.getName());
								menu.setId(Integer.parseInt(site.getId()));
								sorce.add(menu);
							}
						}
						UserMenuAdapter adaper = new UserMenuAdapter(sorce,
								SearchHomeActivity.this);

						mlist.setAdapter(adaper);
						mlist.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View view, int arg2, long arg3) {
								// The row's tag_1 carries the site id. setTop reloads the ranking
								// only when a different site is picked. Every pick closes the
								// menu.
								Object obj = view.getTag(R.id.tag_1);
								if (obj != null) {
									String tempid = obj.toString();
									if (!siteTopId.equals(tempid)) {
										siteTopId = tempid;
										setTop();
									}
								}
								popDialog.dismiss();
							}
						});

					}
				} else if (selectIndex == 1) {
					// Refresh resets to page 1. isPaging is false, so the callback does not touch
					// h_p, which is already 1.
					h_p = 1;
					loadHot(h_p, false);
				} else if (selectIndex == 3) {
					// 从下载管理返回 ，显示书架
					Intent intent = new Intent(SearchHomeActivity.this,
							BookRoomActivity.class);
					Bundle b = new Bundle();
					b.putString("from", "SearchHomeActivity");
					intent.putExtras(b);
					// Request code 10000 is checked in onActivityResult, where a returned intent
					// with extras also closes this screen.
					startActivityForResult(intent, 10000);
				}
			}
		});

		nextlayout = (RelativeLayout) findViewById(R.id.nextlayout);
		nextlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadList(1, true);
			}
		});

		resultbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTab(0);
			}
		});

		hotbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTab(1);
			}
		});

		navbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTab(2);
			}
		});

		downbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTab(3);
			}
		});

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {

				// Rows of the recommended list carry a BookBase as their tag. It goes to
				// BookViewActivity under "key", while search rows below use "skey".
				Object obj = view.getTag();
				if (obj != null) {
					BookBase book = (BookBase) obj;
					Intent intent = new Intent(SearchHomeActivity.this,
							BookViewActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("key", book);
					b.putString("from", "SearchHomeActivity");
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Tells the adapter when scrolling has stopped. onScroll keeps it told which rows
				// are visible, so it can act on only those rows.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (adapater != null)
						adapater.onStopScroll();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (adapater != null) {
					adapater.setVisibleItemCount(visibleItemCount);
					adapater.setFirstVisibleItem(view, firstVisibleItem);
				}
			}
		});

		sortlist.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// A category row carries its category id string in tag_1 and a Desc in its plain
				// tag. Both are converted to ints for BookListActivity, so they must be numeric.
				Object obj = v.getTag(R.id.tag_1);
				if (obj != null) {
					String cid = (String) obj;
					obj = v.getTag();
					if (obj != null) {
						Desc desc = (Desc) obj;
						Intent intent = new Intent(SearchHomeActivity.this,
								BookListActivity.class);
						Bundle b = new Bundle();
						b.putInt("cid", Integer.valueOf(cid));
						b.putInt("scid", Integer.valueOf(desc.getScid()));
						b.putString("from", "SearchHomeActivity");
						intent.putExtras(b);
						startActivity(intent);
					}
				}
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});

		toplist.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Ranking rows carry a BookBase tag, handled the same way as the recommended list.
				Object obj = v.getTag();
				if (obj != null) {
					BookBase book = (BookBase) obj;
					Intent intent = new Intent(SearchHomeActivity.this,
							BookViewActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("key", book);
					b.putString("from", "SearchHomeActivity");
					intent.putExtras(b);
					startActivity(intent);
				}
				return false;
			}
		});

		querylist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (queryadapater != null)
						queryadapater.onStopScroll();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (queryadapater != null) {
					queryadapater.setVisibleItemCount(visibleItemCount);
					queryadapater.setFirstVisibleItem(view, firstVisibleItem);
				}
			}
		});

		querylist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				Object obj = view.getTag();
				if (obj != null) {
					// Search rows carry a Match rather than a BookBase, so it is passed under the
					// separate "skey" extra.
					Match book = (Match) obj;
					Intent intent = new Intent(SearchHomeActivity.this,
							BookViewActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("skey", book);
					b.putString("from", "SearchHomeActivity");
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});

		querybtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new search starts again from page 1 and clears the previous reply's counts.
				// Empty input after trimming, such as "   ", only shows a prompt.
				key = keyinput.getText().toString().trim();
				if (!key.equals("")) {
					s_p = 1;
					linkcount = null;
					bookcount = null;
					// isPaging is false because s_p was just set to 1. The result callback
					// switches to tab -1 when matches come back.
					loadSearch(s_p, false);
				} else {
					showMsg("请输入关键字！");
				}
			}
		});

		bbjpbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTab(4);
			}
		});

		bblist = (ListView) findViewById(R.id.bblist);
		bblist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Each group row carries a BookGroup tag. The group id decides which stored open
				// flag in AppSetting applies.
				final BookGroup gp = (BookGroup) view.getTag();

				// Groups with ids 1 to 3 have their own stored flag. Any other id leaves open at
				// 0, so such a group asks for points on every tap.
				int open = 0;
				int gid = gp.getId();
				if (gid == 1) {
					open = setting.getG1();
				} else if (gid == 2) {
					open = setting.getG2();
				} else if (gid == 3) {
					open = setting.getG3();
				}
				if (open == 0) {
					
					// ov is the locally stored point balance minus the group price. With 120
					// points and price 100, ov = 20 and the spend dialog appears. With 80 points,
					// ov = -20 and the earn-points dialog appears instead.
					final int ov = setting.getOffer() - gp.getPrice();
					final int p = gp.getPrice();
					if (ov >= 0) {
						// The positive button is labelled as cancel and does nothing. The negative
						// button, labelled as confirm, spends the points.
						Dialog dialog = new AlertDialog.Builder(
								SearchHomeActivity.this)
								.setIcon(android.R.drawable.ic_menu_help)
								.setTitle("本集合需要使用" + p + "积分才能开启")
								.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										})
								.setNegativeButton(
										"确定使用",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// PointsManager decides whether the spend succeeds,
												// whatever the local balance said. Only on success
												// is the group's flag set to 1, so later taps open
												// the group directly.
												boolean isok=PointsManager.getInstance(SearchHomeActivity.this).spendPoints(p);
												
												if (isok) {
													if (gp.getId() == 1) {
														setting.setG1(1);
													} else if (gp.getId() == 2) {
														setting.setG2(1);
													} else if (gp.getId() == 3) {
														setting.setG3(1);
													}
													
													Intent intent = new Intent(
															SearchHomeActivity.this,
															BestBookListActivity.class);
													Bundle b = new Bundle();
													b.putSerializable("key",
															gp);
													intent.putExtras(b);
													startActivity(intent);
												} else {
													Toast.makeText(SearchHomeActivity.this, "非常抱歉您的积分不够！", Toast.LENGTH_SHORT).show();
												}
												
											}
										}).create();
						dialog.show();
					} else {
						// Shown when the stored balance is below the price. It reports the balance
						// and offers the offers wall as a way to earn more.
						Dialog dialog = new AlertDialog.Builder(SearchHomeActivity.this)
						.setIcon(android.R.drawable.ic_menu_help)
						.setTitle("您目前积分："+ setting.getOffer()+"，本集合需要" + p + "积分才能开启")
						.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(
									DialogInterface dialog,
										int which) {
								}
							})
						.setNegativeButton(
							"马上赚取积分",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Opens the offers wall. No balance is re-read here;
									// loadBBlist refreshes the stored balance the next time the
									// groups tab loads.
									OffersManager.getInstance(SearchHomeActivity.this).showOffersWall();
								}
							}).create();
						dialog.show();
					}
				} else {
					//直接OK
					Intent intent = new Intent(SearchHomeActivity.this,BestBookListActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("key", gp);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
		
		// Without a "defaultIndex" extra the screen opens on the recommended-books tab (1).
		int defaultIndex = 1;
		Intent i = getIntent();
		if (i != null) {
			Bundle b = i.getExtras();
			if (b != null) {
				if (b.containsKey("defaultIndex")) {
					defaultIndex = b.getInt("defaultIndex");
				}
				if (b.containsKey("from")) {
					from = b.getString("from");
				}
			}
		}
		setTab(defaultIndex);

	}

	private void clearSearchList() {
		// Does nothing when no search has returned results. Otherwise it drops the key, page,
		// counts, list and adapter, so leaving the results view forgets the search.
		if (queryList != null) {
			key = null;
			s_p = 1;
			bookcount = null;
			linkcount = null;
			queryList = null;
			queryadapater = null;
		}
	}

	private void setTab(int index) {

		// Re-selecting the current tab is a no-op. This also lets loadSearch call setTab(-1) on
		// every result page without rebuilding the bars.
		if (selectIndex == index)
			return;

		selectIndex = index;
		// The results view has no tab button of its own, so all five buttons lose their highlight.
		// The bottom bar shows previous and next paging.
		if (index == -1) { // 搜索结果

			bbjpbtn.setBackgroundResource(R.drawable.transparent_bg);
			resultbtn.setBackgroundResource(R.drawable.transparent_bg);
			hotbtn.setBackgroundResource(R.drawable.transparent_bg);
			navbtn.setBackgroundResource(R.drawable.transparent_bg);
			downbtn.setBackgroundResource(R.drawable.transparent_bg);

			bblist.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			sortlist.setVisibility(View.GONE);
			toplist.setVisibility(View.GONE);
			querylist.setVisibility(View.VISIBLE);
			downscroll.setVisibility(View.GONE);

			bottomlayout.setVisibility(View.VISIBLE);

			prelayout.setVisibility(View.VISIBLE);
			lefttxt.setText("上一页");
			leftjt.setVisibility(View.VISIBLE);

			nextlayout.setVisibility(View.VISIBLE);
			righttxt.setText("下一页");
			rightjt.setVisibility(View.VISIBLE);

			relayout.setVisibility(View.VISIBLE);
			String str = "搜索结果";
			centertxt.setText(str);
			arrow.setVisibility(View.GONE);

			// Every tab except downloads drops the download receiver, so status broadcasts reach
			// this screen only while the download list is visible.
			unregDownService();

		} else if (index == 0) { // top
			bbjpbtn.setBackgroundResource(R.drawable.transparent_bg);
			resultbtn.setBackgroundResource(R.drawable.tab_bg2_h);
			hotbtn.setBackgroundResource(R.drawable.transparent_bg);
			navbtn.setBackgroundResource(R.drawable.transparent_bg);
			downbtn.setBackgroundResource(R.drawable.transparent_bg);

			bblist.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			sortlist.setVisibility(View.GONE);
			toplist.setVisibility(View.VISIBLE);
			querylist.setVisibility(View.GONE);

			downscroll.setVisibility(View.GONE);

			bottomlayout.setVisibility(View.VISIBLE);

			prelayout.setVisibility(View.GONE);

			nextlayout.setVisibility(View.GONE);

			// If a site was already chosen and the site list is loaded, its ranking is requested
			// again. On first entry loadTop fetches the sites and picks one.
			if (!siteTopId.equals("") && tops != null) {
				setTop();
			}
			if (tops == null) {
				loadTop();
			}
			// Clearing happens after the new tab is set, so the next visit to the results view
			// starts with no stale search.
			clearSearchList();
			unregDownService();
		} else if (index == 1) { // 新书推荐
			bbjpbtn.setBackgroundResource(R.drawable.transparent_bg);
			resultbtn.setBackgroundResource(R.drawable.transparent_bg);
			hotbtn.setBackgroundResource(R.drawable.tab_bg2_h);
			navbtn.setBackgroundResource(R.drawable.transparent_bg);
			downbtn.setBackgroundResource(R.drawable.transparent_bg);

			bblist.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			sortlist.setVisibility(View.GONE);
			toplist.setVisibility(View.GONE);
			querylist.setVisibility(View.GONE);
			downscroll.setVisibility(View.GONE);

			bottomlayout.setVisibility(View.VISIBLE);
			prelayout.setVisibility(View.VISIBLE);
			lefttxt.setText("上一页");
			leftjt.setVisibility(View.VISIBLE);

			relayout.setVisibility(View.VISIBLE);
			centertxt.setText("刷新");
			arrow.setVisibility(View.GONE);

			nextlayout.setVisibility(View.VISIBLE);
			righttxt.setText("下一页");
			rightjt.setVisibility(View.VISIBLE);

			// Only the first visit fetches. Later visits show hotbookList through the adapter
			// already attached to list.
			if (hotbookList == null) {
				loadHot(h_p, false);
			}

			clearSearchList();
			unregDownService();
		} else if (index == 2) {
			bbjpbtn.setBackgroundResource(R.drawable.transparent_bg);
			resultbtn.setBackgroundResource(R.drawable.transparent_bg);
			hotbtn.setBackgroundResource(R.drawable.transparent_bg);
			navbtn.setBackgroundResource(R.drawable.tab_bg2_h);
			downbtn.setBackgroundResource(R.drawable.transparent_bg);

			bblist.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			sortlist.setVisibility(View.VISIBLE);
			toplist.setVisibility(View.GONE);
			querylist.setVisibility(View.GONE);
			downscroll.setVisibility(View.GONE);

			// Categories have no paging, so the bottom bar is hidden.
			bottomlayout.setVisibility(View.GONE);
			if (sortList == null) {
				loadSort();
			}
			clearSearchList();
			unregDownService();
		} else if (index == 3) {
			// Register before loadDown, which sends the AllTask broadcast; a reply sent before
			// registration would never reach this screen.
			regDownService();
			bbjpbtn.setBackgroundResource(R.drawable.transparent_bg);
			resultbtn.setBackgroundResource(R.drawable.transparent_bg);
			hotbtn.setBackgroundResource(R.drawable.transparent_bg);
			navbtn.setBackgroundResource(R.drawable.transparent_bg);
			downbtn.setBackgroundResource(R.drawable.tab_bg2_h);

			bottomlayout.setVisibility(View.VISIBLE);
			prelayout.setVisibility(View.GONE);
			lefttxt.setText("下载");
			leftjt.setVisibility(View.INVISIBLE);

			relayout.setVisibility(View.VISIBLE);
			centertxt.setText("点击显示已经下载的书籍");
			arrow.setVisibility(View.GONE);

			nextlayout.setVisibility(View.GONE);
			righttxt.setText("已下载");
			rightjt.setVisibility(View.INVISIBLE);

			bblist.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			sortlist.setVisibility(View.GONE);
			toplist.setVisibility(View.GONE);
			querylist.setVisibility(View.GONE);

			downscroll.setVisibility(View.VISIBLE);
			// loadDown reads the rows and asks for task states. The list itself is built later,
			// when the Task reply reaches TaskResultReceiver.
			loadDown();
			clearSearchList();
		} else if (index == 4) { // 特推集合
			bbjpbtn.setBackgroundResource(R.drawable.tab_bg2_h);
			resultbtn.setBackgroundResource(R.drawable.transparent_bg);
			hotbtn.setBackgroundResource(R.drawable.transparent_bg);
			navbtn.setBackgroundResource(R.drawable.transparent_bg);
			downbtn.setBackgroundResource(R.drawable.transparent_bg);

			bblist.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			sortlist.setVisibility(View.GONE);
			toplist.setVisibility(View.GONE);
			querylist.setVisibility(View.GONE);
			downscroll.setVisibility(View.GONE);

			bottomlayout.setVisibility(View.GONE);

			// The groups are loaded once. If the network check fails, bbbookList stays null and
			// the next visit tries again.
			if (bbbookList == null) {
				loadBBlist();
			}
			clearSearchList();
			unregDownService();
		}
	}

	private void loadList(int offsetP, Boolean isPaging) {
		if (selectIndex == -1) { // 搜索结果
			// offsetP is -1 or 1. On page 1, pressing previous gives p = 0, so only the first-page
			// message appears. On page 2, p = 1 loads page 1 with isPaging true, so s_p follows
			// when results arrive.
			int p = s_p + offsetP;
			if (p > 0) {
				loadSearch(p, isPaging);
			} else {
				showMsg("已经是第一页了！");
			}
		} else if (selectIndex == 0) { // top

		} else if (selectIndex == 2) { // 分类

		} else if (selectIndex == 1) { // 新书推荐
			// Same rule for the recommended list: h_p only moves once a non-empty page comes back.
			int p = h_p + offsetP;
			if (p > 0) {
				loadHot(p, isPaging);
			} else {
				showMsg("已经是第一页了！");
			}
		} else if (selectIndex == 3) { // 下载页
			// On the download tab the direction picks the left or right bar label. That label
			// becomes downbtn's text, and the list reloads only when the text actually changes.
			String label;
			if (offsetP < 0) {
				label = lefttxt.getText().toString();
			} else {
				label = righttxt.getText().toString();
			}
			String current = downbtn.getText().toString();
			if (!label.equals(current)) {
				downbtn.setText(label);
				// 加载
				loadDown();
			}
		}
	}

	private void loadBBlist() {
		if (AndroidHelper.checkNetWork(this)) {
			
			// A balance of 0 is not stored, so an earlier positive balance stays in AppSetting. A
			// positive balance overwrites it.
			int pointsBalance=PointsManager.getInstance(this).queryPoints();
			if (pointsBalance>0) {
				//保留到本地
				AppSetting setting=AppSetting.getInstance(this);
				setting.setOffer(pointsBalance);
			}
			
			
			// The groups come from BookGroups rather than from ShuPeng. The network check above
			// only decides whether they are shown.
			BookGroups gps = new BookGroups();
			bbbookList = gps.getGroupList();
			bbadapater = new GroupAdapter(bbbookList, this);
			bblist.setAdapter(bbadapater);
		}
	}

	private void loadTop() {
		if (AndroidHelper.checkNetWork(this)) {
			loadingLayout.setVisibility(View.VISIBLE);
			shupeng.tops(new TopsCallback() {
				@Override
				public void Loaded(Tops data) {
					// tops keeps the whole site list. A null reply shows a failure message and
					// hides the loading view here, because setTop is not reached.
					if (data != null) {
						tops = data.getTops();
						if (siteTopId.equals("")) {
							// On first load the first site becomes the selection. This reads index
							// 0, so the reply must contain at least one site.
							SiteTop st = tops.get(0);
							siteTopId = st.getId();
						}
						setTop();
					} else {
						showMsg("获取失败！");
						loadingLayout.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	private void setTop() {
		// Shown here as well as in loadTop, because setTop is also entered from the site menu and
		// from setTab without going through loadTop.
		if(loadingLayout.getVisibility() == View.GONE){
			loadingLayout.setVisibility(View.VISIBLE);
		}
		int siteIndex = -1;
		SiteTop selectedSite =null;
		// The id collected below is from the matching site. If no site matches, selectedSite stays null and
		// an empty id list is sent.
		for (SiteTop st : tops) {
			// siteIndex counts the sites visited, so after a match it is that site's index in
			// tops.
			siteIndex++;
			if (st.getId().equals(siteTopId)) {
				selectedSite =st;
				break;
			}
		}
		// The bar shows the site's name followed by "排行榜" and the menu arrow.
		if (siteIndex != -1) {
			if (siteIndex > -1 && siteIndex < tops.size()) {
				SiteTop st = tops.get(siteIndex);
				centertxt.setText(st.getName() + "排行榜");
				relayout.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.VISIBLE);
			}else {
				relayout.setVisibility(View.GONE);
			}
		}
		
		// The ids of the chosen site's rankings go to oneTops as ints, so each Top id must be
		// numeric.
		List<Integer> siteTopIds=new ArrayList<Integer>();
		if (selectedSite!=null) {
			for(Top top:selectedSite.getTops()){
			siteTopIds.add(Integer.parseInt(top.getId()));
			}
		}

		// The reply replaces topList. setList then rebuilds the ranking adapter only if the
		// rankings tab is still selected when the reply arrives.
		shupeng.oneTops(siteTopIds, new OneTopsCallback() {
			@Override
			public void Loaded(List<OneTop> datas) {
				if (datas != null) {
					topList = datas;
					setList();
				}
				// Hidden even on a null reply, which leaves the previous ranking on screen.
				loadingLayout.setVisibility(View.GONE);
			}
		});

	}

	private void loadSort() {
		if (AndroidHelper.checkNetWork(this)) {
			loadingLayout.setVisibility(View.VISIBLE);
			shupeng.oneCategorys(new OneCategoriesCallback() {

				@Override
				public void Loaded(OneCategories data) {
					if (data != null) {
						// The loading view is hidden after both a success and a failure.
						sortList = data.getCategorys();
						setList();
					} else {
						showMsg("获取失败！");
					}
					loadingLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	private void loadHot(final int p, final Boolean isPaging) {
		if (AndroidHelper.checkNetWork(this)) {
			loadingLayout.setVisibility(View.VISIBLE);
			shupeng.hotBooks(p, h_size, new HotBooksCallback() {
				@Override
				public void Loaded(HotBooks datas) {
					if (datas != null) {
						// hotbookList is replaced by the returned page. Only a non-empty page
						// rebuilds the adapter and, when paging, advances h_p. An empty page
						// leaves the previous page on screen and h_p unchanged.
						hotbookList = datas.getSimplebooks();
						if (hotbookList.size() > 0) {
							setList();
							if (isPaging)
								h_p = p;
						} else {
							showMsg("已经没有了！");
						}
					} else {
						// With a null reply, an earlier successful load means the pages ran out,
						// so the message is "none left". With no earlier load it reports a failed
						// fetch.
						if (hotbookList != null) {
							showMsg("已经没有了！");
						} else {
							showMsg("获取失败！");
						}
					}
					loadingLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	private void loadSearch(final int p, final Boolean isPaging) {
		if (AndroidHelper.checkNetWork(this)) {
			// Disabled while the request is being issued, so repeated taps do not start
			// overlapping searches from the same press.
			querybtn.setEnabled(false);
			loadingLayout.setVisibility(View.VISIBLE);
			shupeng.search(key, p, s_size, "all", new SearchResultCallback() {
				@Override
				public void Loaded(SearchResult data) {
					if (data != null) {
						bookcount = data.getBookcount();
						linkcount = data.getLinkcount();
						queryList = data.getMatches();
						if (queryList.size() > 0) {
							// setTab must come first: setList picks its adapter from selectIndex,
							// so the results adapter is built only once the view is -1.
							setTab(-1);
							setList();
							if (isPaging)
								s_p = p;
						} else {
							showMsg("已经没有了！");
						}
					} else {
						// A null reply after earlier results means no further page. With no
						// results at all it reports that no book was found.
						if (queryList != null) {
							showMsg("已经没有了！");
						} else {
							showMsg("很抱歉，没有找到您想要的书.");
						}
					}
					loadingLayout.setVisibility(View.GONE);
				}
			});
			querybtn.setEnabled(true);

			// hide key-board
			View forusV = getCurrentFocus();
			// Only the focused view's window token can hide the soft keyboard. When nothing has
			// focus there is nothing to hide.
			if (forusV != null) {
				InputMethodManager im = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(forusV.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void loadDown() { // 加载下载列表
		WeiduDbHelper db = WeiduDbHelper.INSTANCE;
		// Only runs while downbtn's text is "下载". loadList on the download tab can set that text
		// to another label, in which case nothing is loaded.
		String label = downbtn.getText().toString();
		if (label.equals("下载")) {
			int state = 0;
			// Reads up to downPageSize rows starting at offset 0. downList is replaced before the
			// task states arrive, and TaskResultReceiver marks those rows.
			downList = db.GetBookDownList(this, state, downPageSize, 0, true);
			loadingLayout.setVisibility(View.VISIBLE);
			// Requests the task lists from the download side. The Task answer comes back
			// in TaskResultReceiver, which also hides the loading view.
			sendDownload("", "", DownService.AllTask);
		}

	}

	private void setList() {
		// Every tab's adapter is rebuilt from its list field. A null list leaves the current
		// adapter in place.
		if (selectIndex == -1) {
			if (queryList != null) {
				queryadapater = new BookQueryAdapter(queryList, this);
				querylist.setAdapter(queryadapater);
			}
		} else if (selectIndex == 0) {
			if (topList != null) {
				topadapater = new BookTopsAdapter(topList, this);
				toplist.setAdapter(topadapater);
			}
		} else if (selectIndex == 1) {
			if (hotbookList != null) {
				adapater = new BookAdapter(hotbookList, this);
				list.setAdapter(adapater);
			}
		} else if (selectIndex == 2) {
			if (sortList != null) {
				sortadapater = new BookCategoryAdapter(sortList, this);
				sortlist.setAdapter(sortadapater);
			}
		} else if (selectIndex == 3) {
			downlayout.removeAllViews();
			// With no download rows, a single button to the bookshelf replaces the list.
			boolean neeload = false;
			if (downList != null && downList.size() > 0) {
				neeload = true;
			}
			if (neeload == false) {
				// Opens the bookshelf with request code 10000, the same as the centre bar, so
				// onActivityResult treats both paths alike.
				Button btn = new Button(this);
				btn.setText("查看已经下载的书籍");
				btn.setTextSize(18);
				btn.setTextColor(Color.WHITE);
				btn.setGravity(Gravity.CENTER);
				btn.setBackgroundResource(R.drawable.bluegray_btn_s);
				btn.setSelected(true);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 从下载管理返回 ，显示书架
						Intent intent = new Intent(SearchHomeActivity.this,
								BookRoomActivity.class);
						Bundle b = new Bundle();
						b.putString("from", "SearchHomeActivity");
						intent.putExtras(b);
						startActivityForResult(intent, 10000);
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity=Gravity.CENTER;				
				lp.setMargins(0, 50, 0, 0);
				downlayout.addView(btn, lp);
				
			} else {
				// Row view ids run from 7981 upward, one per book, in downList order.
				int index = 7980;
				for (BookDownInfo bdi : downList) {
					++index;
					// A horizontal divider goes before each row, so the layout alternates between
					// dividers and rows.
					ImageView line = new ImageView(this);
					line.setBackgroundResource(R.drawable.line_h);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					downlayout.addView(line, lp);

					DownItemView downtemView = new DownItemView(this);
					downtemView.setId(index);
					downtemView.name.setText(bdi.getBookName());
					// Keyed by URL so status broadcasts can find the view. A later rebuild
					// overwrites the entry for the same URL; only Complete removes one.
					activeViews.put(bdi.getBookURL(), downtemView);

					// With a known positive size, the text becomes "done/totalk" and the bar runs
					// 0..size. With FileDownloader.UNKNOWN_SIZE the text is "done/未知k". A size of
					// 0 or less keeps getBookShowSize and shows an empty 0/100 bar.
					String txt = bdi.getBookShowSize();
					if (bdi.getBookSize() > 0) {
						String maxStr = "未知";
						// UNKNOWN_SIZE as a size makes the code show "未知" instead of a number. The
						// same check is in showDownloadInfo.
						if (bdi.getBookSize() != FileDownloader.UNKNOWN_SIZE)
							maxStr = StringHelper.byteToK(bdi.getBookSize()) + "";

						txt = StringHelper.byteToK(bdi.getBookComplate()) + "/"
								+ maxStr + "k";
						downtemView.downBar.setMax(bdi.getBookSize());
						downtemView.downBar.setProgress(bdi.getBookComplate());
					} else {
						downtemView.downBar.setMax(100);
						downtemView.downBar.setProgress(0);
					}
					downtemView.size.setText(txt);

					// 0 is idle ("点击开始"), 1 is waiting ("等待开始") and 2 is downloading ("点击暂停"). Any
					// other state keeps the button's default look.
					int taskState = bdi.getTaskState();

					if (taskState == 0) {
						downtemView.opbtn.setText("点击开始");
						downtemView.opbtn.setBackgroundResource(R.drawable.bluegray_btn_s);
						downtemView.opbtn.setSelected(false);
					} else if (taskState == 1) {
						downtemView.opbtn.setText("等待开始");
						downtemView.opbtn.setBackgroundResource(R.drawable.green_btn);
					} else if (taskState == 2) {
						downtemView.opbtn.setText("点击暂停");
						downtemView.opbtn.setBackgroundResource(R.drawable.bluegray_btn_s);
						downtemView.opbtn.setSelected(true);
					}

					// The plain tag gives the click handler its book. tag_1 gives it the row's
					// loading view to show while a request is pending.
					downtemView.opbtn.setTag(bdi);
					downtemView.opbtn.setTag(R.id.tag_1, downtemView.loading);
					downtemView.opbtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Object tag = v.getTag();
							TextView tv = (TextView) v;
							if (tag != null) {
								BookDownInfo b = (BookDownInfo) tag;
								String url = b.getBookURL();
								String txt = tv.getText().toString();
								// The button's label chooses the action. Start and retry both send
								// AddTask; pause sends EndTask; the waiting and reading labels do
								// nothing.
								if (txt.endsWith("点击开始")
										|| txt.endsWith("点击重试")) {
									// The download name is the book name plus "." plus the format.
									String name = b.getBookName() + "."
											+ b.getBookFormat();
									sendDownload(url, name, DownService.AddTask);
									// The button stays hidden and the loading view stays visible
									// until showDownloadInfo receives a status for this URL and
									// shows the button again.
									tv.setVisibility(View.GONE);
									View pv = (View) v.getTag(R.id.tag_1);
									pv.setVisibility(View.VISIBLE);
								} else if (txt.endsWith("点击暂停")) {
									sendDownload(url, "", DownService.EndTask);
									tv.setVisibility(View.GONE);
									View pv = (View) v.getTag(R.id.tag_1);
									pv.setVisibility(View.VISIBLE);
								} else if (txt.endsWith("等待开始")) {
								} else if (txt.endsWith("点击阅读")) {
								}
							}
						}
					});

					downtemView.playout.setTag(bdi);
					downtemView.playout.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							Object tag = v.getTag();
							// The long-press handler reads the book from the layout's tag and asks
							// for confirmation before deleting it.
							final BookDownInfo bk = (BookDownInfo) tag;
							View diaView = View.inflate(SearchHomeActivity.this,R.layout.ask_dialog, null);
							TextView message = (TextView) diaView
									.findViewById(R.id.dialogMessage);

							message.setText("确定删除这本书?");
							diaView.setMinimumWidth(AndroidHelper.dip2px(SearchHomeActivity.this, 270));
							diaView.setMinimumHeight(AndroidHelper.dip2px(SearchHomeActivity.this, 140));
							final Dialog askDialog = new Dialog(SearchHomeActivity.this, R.style.dialog);
							askDialog.setContentView(diaView);
							askDialog.setCanceledOnTouchOutside(true);
							WindowManager.LayoutParams lp = askDialog
							.getWindow().getAttributes();
							lp.alpha = 0.9f;
							askDialog.getWindow().setAttributes(lp);

							Button confirmBtn = (Button) diaView.findViewById(R.id.confirmBtn);
							confirmBtn.setText("确 定");
							confirmBtn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									String url = bk.getBookURL();
									// Tell the download side first (DelTask), then remove the file
									// and the database row, then rebuild the list.
									sendDownload(url, "", DownService.DelTask);
									// The file path is relative, built as "book", a separator, the
									// name, "." and the format. SDCard.delFile takes this relative
									// form.
									String path = "book"
										+ File.separator
										+ bk.getBookName()
										+ "."
										+ bk.getBookFormat();
									// A book whose bookState is 0 is stored under the same name
									// with "_t" appended, so that is the file removed.
									if (bk.getBookState() == 0) {
										path = path + "_t";
									}
									SDCard.delFile(path);
									WeiduDbHelper db = WeiduDbHelper.INSTANCE;
									db.DeleteBookDown(SearchHomeActivity.this, url);

									// The list is reloaded from the database, so the deleted row
									// disappears once the Task reply rebuilds the views.
									loadDown();
									askDialog.dismiss();
								}
							});
							Button cancelBtn = (Button) diaView
									.findViewById(R.id.cancelBtn);
							cancelBtn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									askDialog.dismiss();
								}
							});

							askDialog.show();
							// Returning true consumes the long press, so no normal click follows
							// it.
							return true;
						}
					});
					downlayout.addView(downtemView);
				}
			}
		}
	}

	private void sendDownload(String url, String name, int op) {
		Intent intent = new Intent();
		intent.setAction(DownService.taskbroadCastString);
		// Limiting the broadcast to this app's package means only receivers inside the app get the
		// task requests.
		intent.setPackage(getPackageName());
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("name", name);
		b.putInt("op", op);
		intent.putExtras(b);
		sendBroadcast(intent);
	}

	private void showMsg(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		// Centres the toast and moves it 30 pixels down. The application context is used, so the
		// toast does not depend on this activity's window.
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration follows the tab. Coming back to the foreground on another tab registers
		// nothing, because setTab(3) handles that case.
		if (selectIndex == 3) {
			regDownService();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping the receiver while paused stops updates to the row views when the screen is not
		// visible. onResume re-registers it.
		if (selectIndex == 3) {
			unregDownService();
		}
	}

	/**
	 * Maps a status code to the button state of one item. Ok, NoNetWork and Stop all reset it to
	 * start, Error offers retry, Update shows progress, Complete removes the item and Have changes
	 * nothing.
	 */
	private void showDownloadInfo(String url, int code, int max, int size) {
		// Entries are matched by URL, and the loop stops at the first match. A URL with no row on
		// screen changes nothing.
		Set<Entry<String, DownItemView>> entries = activeViews.entrySet();
		for (Entry<String, DownItemView> entry : entries) {
			String viewUrl = entry.getKey();
			DownItemView downView = entry.getValue();
			if (url.equals(viewUrl)) {
				if (code == DownService.Wait) {
					downView.opbtn.setText("等待开始");
					downView.opbtn.setBackgroundResource(R.drawable.green_btn);
					downView.opbtn.setSelected(true);
					downView.opbtn.setVisibility(View.VISIBLE);
					downView.loading.setVisibility(View.GONE);
				} else if (code == DownService.Start) {
					downView.opbtn.setText("点击暂停");
					downView.opbtn.setBackgroundResource(R.drawable.bluegray_btn_s);
					downView.opbtn.setSelected(true);
					downView.opbtn.setVisibility(View.VISIBLE);
					downView.loading.setVisibility(View.GONE);
				} else if (code == DownService.Stop) {
					downView.opbtn.setText("点击开始");
					downView.opbtn.setBackgroundResource(R.drawable.bluegray_btn_s);
					downView.opbtn.setSelected(false);
					downView.opbtn.setVisibility(View.VISIBLE);
					downView.loading.setVisibility(View.GONE);
				} else if (code == DownService.Have) {
				} else if (code == DownService.NoNetWork) {
					downView.opbtn.setText("点击开始");
					downView.opbtn.setBackgroundResource(R.drawable.bluegray_btn_s);
					downView.opbtn.setSelected(false);
					downView.opbtn.setVisibility(View.VISIBLE);
					downView.loading.setVisibility(View.GONE);
				} else if (code == DownService.Error) {
					downView.name.getText().toString();
					
					downView.opbtn.setText("点击重试");
					downView.opbtn.setBackgroundResource(R.drawable.red_btn);
					downView.opbtn.setSelected(true);
					downView.opbtn.setVisibility(View.VISIBLE);
					downView.loading.setVisibility(View.GONE);
				} else if (code == DownService.Update) {
					// The bar runs 0..max and the text reads "size/maxk". With max equal to
					// FileDownloader.UNKNOWN_SIZE the text is "size/未知k".
					downView.downBar.setMax(max);
					downView.downBar.setProgress(size);
					String txt = StringHelper.byteToK(size) + "";

					String maxStr = "未知";
					if (max != FileDownloader.UNKNOWN_SIZE)
						maxStr = StringHelper.byteToK(max) + "";

					txt = txt + "/" + maxStr + "k";
					downView.size.setText(txt);
					
				} else if (code == DownService.Complete) {
					// Removes only the row view; the divider added before it stays. Dropping the
					// map entry means later broadcasts for this URL find nothing.
					downlayout.removeView(downView);
					activeViews.remove(viewUrl);
				} else if (code == DownService.Ok) {
					downView.opbtn.setText("点击开始");
					downView.opbtn.setBackgroundResource(R.drawable.bluegray_btn_s);
					downView.opbtn.setSelected(false);
					downView.opbtn.setVisibility(View.VISIBLE);
					downView.loading.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	/**
	 * A new receiver is created on every call, after an earlier one is unregistered (onCreate's
	 * download tab, then onResume). Each registration must be paired with unregDownService.
	 */
	private void regDownService() {
		// Unregistering first keeps one receiver registered at a time, even when setTab(3) and
		// onResume both call this method.
		unregDownService();
		taskResultReceiver = new TaskResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownService.broadCastString);
		registerReceiver(taskResultReceiver, filter);
	}

	private void unregDownService() {
		// The field keeps its old receiver after unregistering, so later calls reach
		// unregisterReceiver again. The IllegalArgumentException that Android throws for a
		// receiver that is not registered is caught.
		if (taskResultReceiver != null) {
			try {
				unregisterReceiver(taskResultReceiver);
			} catch (IllegalArgumentException e) {
				// receiver was not registered
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A bookshelf opened with code 10000 that returns an intent with extras also closes this
		// screen. A plain back press returns no data, so the screen stays.
		if (10000 == requestCode && data != null) {
			Bundle b = data.getExtras();
			if (b != null) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * Builds the four-entry channel menu. The item handler compares each row's tag text with the
	 * entry labels, so labels and comparisons must match exactly.
	 */
	private void loadListMenu(View view) {
		ListView mlist = (ListView) view.findViewById(R.id.itemlist);
		
		List<IconText> sorce = new ArrayList<IconText>();
		new IconText();
		IconText menu2=new IconText();
		menu2.setText("我的书架");
		menu2.setSelected(false);
		sorce.add(menu2);
		IconText menu3 = new IconText();
		menu3.setText("在线找书");
		menu3.setSelected(false);
		sorce.add(menu3);
		IconText menu7=new IconText();
		menu7.setText("已下载书籍");
		menu7.setSelected(false);
		sorce.add(menu7);
		IconText menu8=new IconText();
		menu8.setText("添加书籍");
		menu8.setSelected(false);
		sorce.add(menu8);

		UserMenuAdapter adaper = new UserMenuAdapter(sorce, this);
		mlist.setAdapter(adaper);

		mlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// The menu closes before any action. "在线找书" has no branch, since this screen
				// already is online search.
				popDialog.dismiss();

				Object obj = v.getTag();
				
				if(obj.toString().equals("我的书架")){
					finish();
				}else if (obj.toString().equals("已下载书籍")) {
					// This screen finishes and then starts the bookshelf. The request code 100
					// cannot come back here once the screen has finished.
					finish();
					Intent intent = new Intent(SearchHomeActivity.this, BookRoomActivity.class);
					startActivityForResult(intent, 100);	
				}else if (obj.toString().equals("添加书籍")) {
					//添加书籍
					askAddBook();
				}
			}
		});
	}
	/**
	 * Builds a small titled dialog and fills its grid with the add-book options.
	 */
	private void askAddBook() {
		View diaView = View.inflate(this, R.layout.onerow_dialog, null);

		diaView.setMinimumWidth(AndroidHelper
				.dip2px(this, 220));
		diaView.setMinimumHeight(AndroidHelper.dip2px(
				this, 90));
		TextView  title = (TextView) diaView
				.findViewById(R.id.dialogTitle);
		title.setText("添加书籍");

		// Overwrites popDialog, so the handlers in loadAddMenu dismiss this dialog and not the
		// channel menu.
		popDialog = new Dialog(this,
				R.style.dialog);
		popDialog.setContentView(diaView);
		WindowManager.LayoutParams lp = popDialog
				.getWindow().getAttributes();
		lp.alpha = 0.9f;
		popDialog.getWindow()
		.setAttributes(lp);
		popDialog.setCanceledOnTouchOutside(true);
		popDialog.show();
		
		// The grid is filled after show(). diaView is the same view the dialog displays, so
		// lookups here find its grid.
		loadAddMenu(diaView);
	}
	/**
	 * Only the local-books and downloaded-books entries of the grid have actions. Both close the
	 * dialog and this screen before opening the target activity.
	 */
	protected void loadAddMenu(View view) {
		GridView menuList = (GridView) view.findViewById(R.id.menuList);
		AddMenus diaM =new AddMenus();
		List<IconText>  iconTextList= diaM.getList();
		menuList.setAdapter(new MenuIconAdapter(iconTextList,this));
		menuList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int arg2, long arg3) {
				Object obj = v.getTag();
				if (obj != null) {
					String str = obj.toString();
					if (str.equals("本机书籍")) {
						popDialog.dismiss();
						finish();
						Intent intent = new Intent(SearchHomeActivity.this, ExplorerActivity.class);
						startActivityForResult(intent, 100);	
					} else if (str.equals("已下载书籍")) {
						popDialog.dismiss();
						finish();
						Intent intent = new Intent(SearchHomeActivity.this, BookRoomActivity.class);
						startActivity(intent);	
					} 
				}
			}
		});
	}
	
	/**
	 * Registered for DownService.broadCastString while the download tab is selected.
	 */
	public class TaskResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts with a "code" extra are handled. Every code except Task is a status
			// update for one URL.
			if (intent.getAction().equals(DownService.broadCastString)) {
				Bundle b = intent.getExtras();
				if (b != null && b.containsKey("code")) {
					int code = b.getInt("code");
					if (code == DownService.Task) {
						// Task answers the AllTask request sent by loadDown. It carries the URLs
						// in the "wait" and "ing" lists. The whole download list is rebuilt and
						// the loading view is hidden only when this reply arrives.
						if (b.containsKey("wait") && b.containsKey("ing")) {
							if (downList != null) {
								// Rows whose URL appears in the "wait" list become state 1
								// (waiting). The inner loop stops at the first equal URL.
								List<String> wait = (List<String>) b.getSerializable("wait");
								for (BookDownInfo bdi : downList) {
									for (String taskUrl : wait) {
										if (taskUrl.equals(bdi.getBookURL())) {
											bdi.setTaskState(1);
											break;
										}
									}
								}

								// The "ing" pass runs after the wait pass, so a URL in both lists
								// ends at state 2 (downloading).
								List<String> ing = (List<String>) b.getSerializable("ing");
								for (BookDownInfo bdi : downList) {
									for (String taskUrl : ing) {
										if (taskUrl.equals(bdi.getBookURL())) {
											bdi.setTaskState(2);
											break;
										}
									}
								}
							}
						}
						// The views are rebuilt even when the reply lacks either list. In that
						// case rows keep the task states read from the database.
						setList();
						loadingLayout.setVisibility(View.GONE);
					} else {
						// Status replies carry the URL plus "max" and "size". Missing ints read as
						// 0, and these values matter only for the Update code.
						String url = b.getString("url");
						int max = b.getInt("max");
						int size = b.getInt("size");
						showDownloadInfo(url, code, max, size);
					}
				}
			}
		}
	}
}
