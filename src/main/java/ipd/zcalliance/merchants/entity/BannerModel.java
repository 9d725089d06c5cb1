/*
 * Holds one image value read through getImg; nothing in the class assigns it.
 */
package ipd.zcalliance.merchants.entity;

public class BannerModel {
    private String img;

    public String getImg() {
        return img;
    }
}
