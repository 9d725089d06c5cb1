/*
 * Holder for public code and error strings; toString wraps each value in single quotes.
 */
package ipd.zcalliance.merchants.objectpojo;

public class ComDescribedObj {
    public String code;
    public String error;

    @Override
    public String toString() {
        return "ComDescribedObj{" +
                "code='" + code + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
