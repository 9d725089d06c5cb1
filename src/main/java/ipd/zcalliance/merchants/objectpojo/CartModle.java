/*
 * Declares an empty class with no fields or methods.
 */
package ipd.zcalliance.merchants.objectpojo;

public class CartModle {
}
