package cn.domob.android.ads;

/**
 * Stand-in for the Domob ad SDK's setup class (cn.domob.android.ads.k): only the member the app
 * calls. Nothing is registered and no ad is ever served.
 */
public class k {

	//设置发布者 id
	public static void a(String publisherId) {
	}
}
