/*
 * Read-only record of creat, txt and money strings; nothing in the class assigns them.
 */
package ipd.zcalliance.merchants.objectpojo;

public class CaiwuModle {
    private String creat;
    private String txt;
    private String money;

    public String getCreat() {
        return creat;
    }

    public String getTxt() {
        return txt;
    }

    public String getMoney() {
        return money;
    }
}
