/*
 * Holds eight public strings: lp, cars, brand, count, the three courier_ fields and star. Each is
 * also reachable through a getter and setter that read and assign that same field, so direct
 * access and the accessors always agree.
 */
package ipd.zcalliance.merchants.objectpojo;

public class SendorTelForJson {
    public String lp;
    public String cars;
    public String brand;
    public String count;
    public String courier_mobile;
    public String courier_real;
    public String courier_id;
    public String star;
    /**
     * Nothing here converts count or star to numbers. Callers that parse them must handle null or
     * non-numeric text.
     */
    public String getCars() {
        return cars;
    }

    public void setCars(String cars) {
        this.cars = cars;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCourier_id() {
        return courier_id;
    }

    public void setCourier_id(String courier_id) {
        this.courier_id = courier_id;
    }

    public String getCourier_mobile() {
        return courier_mobile;
    }

    public void setCourier_mobile(String courier_mobile) {
        this.courier_mobile = courier_mobile;
    }

    public String getCourier_real() {
        return courier_real;
    }

    public void setCourier_real(String courier_real) {
        this.courier_real = courier_real;
    }

    public String getLp() {
        return lp;
    }

    public void setLp(String lp) {
        this.lp = lp;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }
}
