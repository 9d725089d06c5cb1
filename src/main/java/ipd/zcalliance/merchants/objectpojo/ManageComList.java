/*
 * Response holder pairing an error string with a list of Goods entries. Each entry carries id,
 * name, photo, price and an int punit.
 */
package ipd.zcalliance.merchants.objectpojo;

import java.util.List;

public class ManageComList {
    public String error;
    public List<Goods> goods;

    /**
     * Non-static inner class, so creating a Goods requires an enclosing ManageComList instance.
     */
    public class Goods{
        public String id;
        public String name;
        public String photo;
        public String price;
        public int punit;

        @Override
        public String toString() {
            return "Goods{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", photo='" + photo + '\'' +
                    ", price='" + price + '\'' +
                    ", punit=" + punit +
                    '}';
        }
    }
}
