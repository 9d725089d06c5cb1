/*
 * Holds scode and error as public strings; toString prints both.
 */
package ipd.zcalliance.merchants.entity;

public class Result {
    public String scode;
    public String error;

    @Override
    public String toString() {
        return "Result{" +
                "scode='" + scode + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
