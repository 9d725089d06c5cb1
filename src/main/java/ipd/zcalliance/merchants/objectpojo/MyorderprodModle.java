/*
 * One product line of an order: image, name, price, num and unit, all as strings. It is
 * Serializable, so a list of them can be passed as an Intent extra, as OrderPrintActivity expects.
 */
package ipd.zcalliance.merchants.objectpojo;

import java.io.Serializable;

public class MyorderprodModle implements Serializable {
    private String img;
    private String name;
    private String price;
    private String num;
    private String unit;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getUnit() {
        return unit;
    }
}
