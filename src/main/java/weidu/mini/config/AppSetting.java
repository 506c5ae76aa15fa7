/*
 * Loads the reader's saved settings from one preferences store, named by configName and reached
 * through a Native object, keeps them in fields, and writes each change straight back under its
 * own key. getInstance lazily creates one shared instance, and the constructor reads every stored
 * value once. That covers page layout, brightness, page-turn mode, proxy, keep-screen-on and three
 * group flags. Page and proxy parameters are stored as objects through saveObject and read back
 * with toObject, while all other values are stored as strings and parsed on load. A stored proxy
 * marked in use is pushed into Configuration.changeProperty both at load time and whenever it is
 * set.
 */
package weidu.mini.config;

import android.content.Context;
import android.content.SharedPreferences;

import weidu.mini.client.Configuration;
import weidu.mini.data.Themes;
import weidu.mini.pojo.Theme;
import weidu.mini.storage.Native;
import weidu.mini.ui.PageParameter;

public class AppSetting {

	/**
	 * Set only by getInstance, so the Context passed on the first call is the one kept. The
	 * constructor is public, so callers that use new get separate copies that this field does not
	 * track.
	 */
	private static AppSetting instance = null;
	private Context context;
	private Native nat;
	//外观主题
	private PageParameter pageParameter;
	//上网代理
	private ProxyParameter proxyParameter;
	//配置名
	private final String configName = "app_setting";
	//主题外观
	private final String pageKey = "page";
	//屏幕亮度
	private final String screenLightKey = "screen_light";
	//软件主题
	private final String themeKey = "theme";
	//翻页方式
	private final String dragModeKey = "drag_mode";
	//默认书籍
	private final String defaultBookKey = "default_book";
	//屏幕长亮
	private final String screenKeepKey = "screen_keep";
	//上网代理
	private final String proxyKey = "proxy";
	private final String offerKey="offer";
	/**
	 * Starts at 0 on each load because init reads no offerKey entry; only setOffer stores it.
	 */
	private int offer=0;
	private final String gKey1 = "g1open";
	private final String gKey2 = "g2open";
	private final String gKey3 = "g3open";
	/**
	 * Group flags default to 0 and are stored as strings under g1open, g2open and g3open.
	 */
	private int groupOpen1 = 0;
	private int groupOpen2 = 0;
	private int groupOpen3 = 0;
	//屏幕长亮
	private int screenKeep = 1;
	//屏幕亮度
	private float screenLight = 0.8f;

	private int dragMode = 1;
	

	/**
	 * Synchronized so that concurrent first calls create only one instance. Later calls ignore
	 * their context argument.
	 */
	public static synchronized AppSetting getInstance(Context context){
		if (instance == null){
			instance = new AppSetting(context);
		}
		return instance;
	}
	
	public AppSetting(Context context){
		this.context = context;
		//初始化参数
		init();
	}

	private void init(){
		//初始化存储参数
		nat = new Native(context);
		// If sp is null, every field keeps its declared default: brightness 0.8, drag mode 1,
		// keep-screen 1, group flags 0, page and proxy null.
		SharedPreferences sp = nat.get(configName);
		String value;
		//主题外观
		if (sp != null){
			if (sp.contains(pageKey)){
				value = sp.getString(pageKey, "");
				// An empty stored string counts as absent. pageParameter then stays null and
				// getPageParameter builds the defaults later.
				if (!value.equals("")){
					pageParameter = (PageParameter)nat.toObject(value);
				}
			}
			//屏幕亮度
			if (sp.contains(screenLightKey)){
				value = sp.getString(screenLightKey, "0.8");
				// Values are saved as val+"", for example 0.5f becomes "0.5". A stored text that
				// does not parse throws NumberFormatException out of the constructor.
				screenLight = Float.parseFloat(value);
			}
			//翻页方式
			if (sp.contains(dragModeKey)){
				value = sp.getString(dragModeKey, "1");
				dragMode = Integer.parseInt(value);
			}
			//上网代理
			if (sp.contains(proxyKey)){
				value = sp.getString(proxyKey, "");
				if (!value.equals("")){
					proxyParameter = (ProxyParameter)nat.toObject(value);
					// The proxy is applied only when isUse is true. Otherwise Configuration is
					// left untouched at startup.
					if (proxyParameter != null && proxyParameter.isUse()){
						Configuration.changeProperty(proxyParameter.getIp(), proxyParameter.getPort(), proxyParameter.getUser(), proxyParameter.getPwd());
					}
				}
			}
			//屏幕长亮
			if (sp.contains(screenKeepKey)){
				value = sp.getString(screenKeepKey, "1");
				screenKeep = Integer.parseInt(value);
			}
			
					if (sp.contains(gKey1)) {
						value = sp.getString(gKey1, "0");
						groupOpen1 = Integer.parseInt(value);
					}
					if (sp.contains(gKey2)) {
						value = sp.getString(gKey2, "0");
						groupOpen2 = Integer.parseInt(value);
					}
					if (sp.contains(gKey3)) {
						value = sp.getString(gKey3, "0");
						groupOpen3 = Integer.parseInt(value);
					}
		}
	}
	//屏幕长亮
	public int getScreenKeep(){
		return screenKeep;
	}
	public void setScreenKeep(int val){
		screenKeep = val;
		nat.save(configName, screenKeepKey, val+"");
	}
	
	//屏幕亮度
	public float getScreenLight(){
		return screenLight;
	}
	public void setScreenLight(float val){
		screenLight = val;
		nat.save(configName, screenLightKey, val+"");
	}
	
	//翻页方式
	public int getDragMode(){
		return dragMode;
	}
	public void setDragMode(int val){
		dragMode = val;
		nat.save(configName, dragModeKey, val+"");
	}
	
	/**
	 * Arbitrary keys share the same store as the fixed keys. A key such as "page" or "proxy" would
	 * therefore replace that setting's stored value.
	 */
	public void setCacheSign(String key,String val){
		
		nat.save(configName, key, val);
	}
	
	public String getCacheSign(String key){
	  return nat.get(configName,key);
	}
	
	public void setDefaultBook(int val){
		nat.save(configName, defaultBookKey, val+"");
	}
	
	public int getDefaultBook(){
		String val = nat.get(configName, defaultBookKey);
		// Returns -1 when nat.get gives an empty string. A stored "3" returns 3.
		return val.equals("")?-1:Integer.parseInt(val);
	}
	
	//外观主题对象
	public PageParameter getPageParameter(){
		// Defaults are built lazily and are not saved until setPageParameter is called: theme 1,
		// font 18, line spacing 6, margins 30 and 15. Colours and background are copied only when
		// Themes has a theme with id 1.
		if (pageParameter == null){
			pageParameter = new PageParameter();
			pageParameter.setThemeId(1);
			pageParameter.setFontInitSize(18);
			pageParameter.setFontSize(18);
			pageParameter.setLineSpacing(6);
			pageParameter.setMarginHeight(30);
			pageParameter.setMarginWidth(15);
			
			Themes themes = new Themes();
			Theme theme = themes.getTheme(pageParameter.getThemeId());
			if (theme != null){
				pageParameter.setBackColor(theme.getBackColor());
				pageParameter.setBackImage(theme.getBgImage());
				pageParameter.setFontColor(theme.getFontColor());
				pageParameter.setForeColor(theme.getForeColor());
			}
		}
		return pageParameter;
	}

	public void setPageParameter(PageParameter p){
		// A null argument is ignored, so neither the field nor the store changes.
		if (p != null){
			this.pageParameter = p;
			nat.saveObject(configName, pageKey, p);
		}
	}
	//上网代理
		public ProxyParameter getProxyParameter(){
			// Unlike the other getters, this one re-reads the store on each call, and a stored
			// proxy replaces the cached field. A new empty ProxyParameter is returned when nothing
			// is stored.
			String value;
			SharedPreferences sp = nat.get(configName);
			if (sp.contains(proxyKey)){
				value = sp.getString(proxyKey, "");
				if (!value.equals("")){
					proxyParameter = (ProxyParameter)nat.toObject(value);
				}
			}
			if (proxyParameter == null){
				proxyParameter = new ProxyParameter();
			}
			return proxyParameter;
		}

		public void setProxyParameter(ProxyParameter p){
			if (p != null){
				this.proxyParameter = p;
				nat.saveObject(configName, proxyKey, p);
				if (p.isUse()){
					Configuration.changeProperty(p.getIp(), p.getPort(), p.getUser(), p.getPwd());
				}else{
					// Turning the proxy off clears Configuration with four empty strings instead
					// of leaving the old address set.
					Configuration.changeProperty("","","","");
				}
			}
		}
	public int getOffer() {
		return offer;
	}

	public void setOffer(int offer) {
		this.offer = offer;
		nat.save(configName, offerKey, offer+"");
	}
	public int getG1(){
		return groupOpen1;
	}
	public void setG1(int groupOpen1){
		 this.groupOpen1 = groupOpen1; 
		 nat.save(configName, gKey1, groupOpen1+""); 
	}
	public int getG2(){ 
		return groupOpen2; 
	}
	public void setG2(int groupOpen2){ 
		this.groupOpen2 = groupOpen2; 
		 nat.save(configName, gKey2, groupOpen2+""); 
	}
	public int getG3(){ 
		return groupOpen3; 
	}
	public void setG3(int groupOpen3){ 
		this.groupOpen3 = groupOpen3; 
		 nat.save(configName, gKey3, groupOpen3+""); 
	}
}
