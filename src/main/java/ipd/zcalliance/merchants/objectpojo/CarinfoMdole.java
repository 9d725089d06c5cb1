/*
 * Plain bean holding a flag string, an ord string and a nested CartModle. Each field is read and
 * replaced through its own getter and setter, and the setters store the given reference without
 * checks.
 */
package ipd.zcalliance.merchants.objectpojo;

public class CarinfoMdole {

    private String flag;
    private CartModle cars;
    private String ord;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public CartModle getCars() {
        return cars;
    }

    public void setCars(CartModle cars) {
        this.cars = cars;
    }



    public String getOrd() {
        return ord;
    }

    public void setOrd(String ord) {
        this.ord = ord;
    }

}
