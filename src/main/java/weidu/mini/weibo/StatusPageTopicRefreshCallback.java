/*
 * Topic pull refresh, reusing the public refresh handling unchanged.
 */
package weidu.mini.weibo;

class StatusPageTopicRefreshCallback extends StatusPagePublicRefreshCallback {

	StatusPageTopicRefreshCallback(StatusPageActivity activity) {
		super(activity);
	}
}
