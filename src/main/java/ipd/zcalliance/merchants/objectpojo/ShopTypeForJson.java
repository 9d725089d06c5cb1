/*
 * One category node with id, name, pid, img and type, plus a list of sub entries carrying the same
 * five fields. Nesting stops at two levels because sub has no list of its own.
 */
package ipd.zcalliance.merchants.objectpojo;

import java.util.List;

public class ShopTypeForJson {
    public List<sub> sub;
    public String id;
    public String name;
    public String pid;
    public String img;
    public String type;

    public class sub{
        public String id;
        public String name;
        public String pid;
        public String img;
        public String type;

        @Override
        public String toString() {
            return "sub{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", img='" + img + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints id, name, img and the sub list, which uses sub.toString. pid and type are omitted
        // at both levels.
        return "ShopTypeForJson{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", sub=" + sub +
                '}';
    }
}
