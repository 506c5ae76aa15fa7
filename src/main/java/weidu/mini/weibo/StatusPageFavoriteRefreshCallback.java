/*
 * Favorites pull refresh, reusing the public refresh handling unchanged.
 */
package weidu.mini.weibo;

class StatusPageFavoriteRefreshCallback extends StatusPagePublicRefreshCallback {

	StatusPageFavoriteRefreshCallback(StatusPageActivity activity) {
		super(activity);
	}
}
