/*
 * Parcelable wrapper for an error string, a count string and a list of Order records, each Order
 * holding a list of Prod lines, so the whole tree can be passed through an Android Parcel. At
 * every level writeToParcel writes fields in exactly the sequence the Parcel constructor reads
 * them. Nested lists pair writeTypedList with createTypedArrayList on the child's CREATOR.
 * Changing the sequence on one side only shifts every later value into the wrong field.
 */
package ipd.zcalliance.merchants.objectpojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderForJson implements Parcelable {
    public String error;
    public String count;
    public List<Order> order;

    /**
     * Reads error, then count, then the order list, mirroring writeToParcel. A null list written
     * by writeTypedList is read back as null, not as an empty list.
     */
    public OrderForJson(Parcel in) {
        error = in.readString();
        count = in.readString();
        order = in.createTypedArrayList(Order.CREATOR);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<OrderForJson> CREATOR = new Creator<OrderForJson>() {
        @Override
        public OrderForJson createFromParcel(Parcel in) {
            return new OrderForJson(in);
        }

        @Override
        public OrderForJson[] newArray(int size) {
            return new OrderForJson[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 signals that the flattened data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
        dest.writeString(count);
        dest.writeTypedList(order);
    }

    /**
     * Static nested class, so Order.CREATOR can build instances without an enclosing OrderForJson.
     */
    public static class Order implements Parcelable {
        public String id;
        public String time;
        public String num;
        public String total;
        public String fare;
        public String serial;
        public String state;
        public String pay;
        public String node;
        public String snm;
        public String smo;
        public String enm;
        public String emo;
        public String ead;
        public String sad;
        public List<Prod> prod;
        public String sendor;
        public String sendorTel;

        /**
         * Reads in the sequence time, serial, total, fare, state, pay, num, id, and so on. This
         * differs from declaration order but matches writeToParcel exactly, and that shared
         * sequence is what maps values back. sendor and sendorTel are neither written nor read, so
         * they are null after a Parcel round trip.
         */
        protected Order(Parcel in) {
            time = in.readString();
            serial = in.readString();
            total = in.readString();
            fare = in.readString();
            state = in.readString();
            pay = in.readString();
            num = in.readString();
            id = in.readString();
            node = in.readString();
            snm = in.readString();
            smo = in.readString();
            enm = in.readString();
            emo = in.readString();
            ead = in.readString();
            sad = in.readString();
            // Must stay last, after sad, because writeToParcel writes the product list last.
            prod = in.createTypedArrayList(Prod.CREATOR);
        }

        public static final Creator<Order> CREATOR = new Creator<Order>() {
            @Override
            public Order createFromParcel(Parcel in) {
                return new Order(in);
            }

            @Override
            public Order[] newArray(int size) {
                return new Order[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write sequence must stay identical to the constructor's read sequence. For
            // example, swapping serial and total here would load serial's value into total on
            // read.
            dest.writeString(time);
            dest.writeString(serial);
            dest.writeString(total);
            dest.writeString(fare);
            dest.writeString(state);
            dest.writeString(pay);
            dest.writeString(num);
            dest.writeString(id);
            dest.writeString(node);
            dest.writeString(snm);
            dest.writeString(smo);
            dest.writeString(enm);
            dest.writeString(emo);
            dest.writeString(ead);
            dest.writeString(sad);
            dest.writeTypedList(prod);
        }

        /**
         * One product line inside an order. It is static so createTypedArrayList in Order can
         * build it through Prod.CREATOR.
         */
        public static class Prod implements Parcelable {
            public String id;
            public String name;
            public String num;
            public String unit;
            public String img;
            public String price;
            public String numb;

            /**
             * Reads id, img, name, price, unit, num, numb, the same sequence writeToParcel below
             * uses, not declaration order.
             */
            protected Prod(Parcel in) {
                id = in.readString();
                img = in.readString();
                name = in.readString();
                price = in.readString();
                unit = in.readString();
                num = in.readString();
                numb = in.readString();
            }

            public static final Creator<Prod> CREATOR = new Creator<Prod>() {
                @Override
                public Prod createFromParcel(Parcel in) {
                    return new Prod(in);
                }

                @Override
                public Prod[] newArray(int size) {
                    return new Prod[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(img);
                dest.writeString(name);
                dest.writeString(price);
                dest.writeString(unit);
                dest.writeString(num);
                dest.writeString(numb);
            }
        }
    }
}
