/*
 * One order held as read-only strings with getters, plus its product list. OrderPrintActivity
 * reads Intent extras with many of the same names (snm, smo, sad, emo, ead, total, pay) and a
 * MyorderprodModle list under "data".
 */
package ipd.zcalliance.merchants.objectpojo;

import java.util.List;

public class MyorderModle {
    private String id;
    private String time;
    /**
     * Counts and money amounts are Strings, so callers must parse them if they need numbers.
     */
    private String num;
    private String total;
    private String fare;
    private String serial;
    private String state;
    private String pay;
    private String node;
    private String snm;
    private String smo;
    private String sad;
    private String enm;
    private String emo;
    private String ead;
    private String cnm;
    private String cmo;
    /**
     * Unlike MyorderprodModle, this class does not implement Serializable.
     */
    private List<MyorderprodModle> prod;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getNum() {
        return num;
    }

    public String getTotal() {
        return total;
    }

    public String getFare() {
        return fare;
    }

    public String getSerial() {
        return serial;
    }

    public String getState() {
        return state;
    }

    public String getPay() {
        return pay;
    }

    public String getNode() {
        return node;
    }

    public String getSnm() {
        return snm;
    }

    public String getSmo() {
        return smo;
    }

    public String getSad() {
        return sad;
    }

    public String getEnm() {
        return enm;
    }

    public String getEmo() {
        return emo;
    }

    public String getEad() {
        return ead;
    }

    public String getCnm() {
        return cnm;
    }

    public String getCmo() {
        return cmo;
    }

    public List<MyorderprodModle> getProd() {
        return prod;
    }
}
