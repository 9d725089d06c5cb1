/*
 * Holds public success and error strings, both unvalidated and null by default.
 */
package ipd.zcalliance.merchants.objectpojo;

public class DelComResultForJson {
    public String success;
    public String error;
}
