/*
 * Favorites first load, reusing the public first-load handling unchanged.
 */
package weidu.mini.weibo;

class StatusPageFavoriteLoadCallback extends StatusPagePublicLoadCallback {

	StatusPageFavoriteLoadCallback(StatusPageActivity activity) {
		super(activity);
	}
}
