/*
 * User timeline first load, reusing the public first-load handling unchanged.
 */
package weidu.mini.weibo;

class StatusPageUserLoadCallback extends StatusPagePublicLoadCallback {

	StatusPageUserLoadCallback(StatusPageActivity activity) {
		super(activity);
	}
}
