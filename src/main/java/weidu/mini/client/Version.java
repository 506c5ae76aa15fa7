/*
 * Holds a fixed library version string, exposed only through getVersion.
 */
package weidu.mini.client;

public class Version {
	private static final String TITLE = "Weibo4J";
	private static final String VERSION = "1.2.1";

	public static String getVersion() {
		return VERSION;
	}
}
