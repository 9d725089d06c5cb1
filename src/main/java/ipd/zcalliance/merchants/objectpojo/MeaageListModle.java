/*
 * Read-only title, msg and creat strings; being Serializable, an instance can travel in an Intent
 * extra.
 */
package ipd.zcalliance.merchants.objectpojo;

import java.io.Serializable;

public class MeaageListModle implements Serializable {
    private String title;
    private String msg;
    private String creat;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getCreat() {
        return creat;
    }
}
