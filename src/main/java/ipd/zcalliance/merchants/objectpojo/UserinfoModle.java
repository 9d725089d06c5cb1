/*
 * Read-only name, certificate and cover strings; nothing in the class assigns them.
 */
package ipd.zcalliance.merchants.objectpojo;

public class UserinfoModle {
    private String name;
    private String certificate;
    private String cover;

    public String getName() {
        return name;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getCover() {
        return cover;
    }
}
