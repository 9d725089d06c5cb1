/*
 * Holds error, url and name strings as public fields, nothing more.
 */
package ipd.zcalliance.merchants.entity;

public class UploadPic {
    public String error;
    public String url;
    public String name;
}
