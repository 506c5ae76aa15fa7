/*
 * Topic first load, reusing the public first-load handling unchanged.
 */
package weidu.mini.weibo;

class StatusPageTopicLoadCallback extends StatusPagePublicLoadCallback {

	StatusPageTopicLoadCallback(StatusPageActivity activity) {
		super(activity);
	}
}
