/*
 * Declares an empty class with no fields or methods.
 */
package ipd.zcalliance.merchants.adapter;

public class GuideAdapter {
}
