/*
 * Read-only record of id, mobile and name strings, exposed through getters only.
 */
package ipd.zcalliance.merchants.objectpojo;

public class CourModel {
    private String id;
    private String mobile;
    private String name;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }
}
