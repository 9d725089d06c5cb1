/*
 * Serializable response holder for an error string and a nested user record of six string fields.
 * Both levels provide a toString that quotes most values.
 */
package ipd.zcalliance.merchants.objectpojo;

import java.io.Serializable;

public class AddShopObjForJson implements Serializable {
    public user user;
    public String error;

    @Override
    public String toString() {
        return "AddShopObjForJson{" +
                "error='" + error + '\'' +
                ", user=" + user +
                '}';
    }

    /**
     * Non-static inner class, so each user keeps a reference to its enclosing AddShopObjForJson.
     * Java serialization therefore also writes the outer object, which works because it implements
     * Serializable too.
     */
    public class user implements Serializable {
        public String id;
        public String type;
        public String name;
        public String head;
        public String check;
        public String certificate;

        @Override
        public String toString() {
            return "user{" +
                    "id='" + id +
                    "'type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", head='" + head + '\'' +
                    ", check='" + check + '\'' +
                    ", certificate='" + certificate + '\'' +
                    '}';
        }
    }
}
