/*
 * User timeline pull refresh, reusing the public refresh handling unchanged.
 */
package weidu.mini.weibo;

class StatusPageUserRefreshCallback extends StatusPagePublicRefreshCallback {

	StatusPageUserRefreshCallback(StatusPageActivity activity) {
		super(activity);
	}
}
