/*
 * Declares an empty class with no fields or methods.
 */
package ipd.zcalliance.merchants.entity;

public class Telphone {
}
