/*
 * Holds one public, mutable static base server URL, ending in a slash.
 */
package ipd.zcalliance.merchants.utils;

public class URLUtils {
	public static String Url="http://203.0.113.10:8080/";//公网
}
