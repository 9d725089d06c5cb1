/*
 * Bean wrapping an error string and a list of ShopTypeForJson nodes. Both are reached only through
 * getters and setters that store the given reference.
 */
package ipd.zcalliance.merchants.objectpojo;

import java.util.List;

public class TypeModle {

    private String error;

    private List<ShopTypeForJson> types;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<ShopTypeForJson> getTypes() {
        return types;
    }

    public void setTypes(List<ShopTypeForJson> types) {
        this.types = types;
    }
}
