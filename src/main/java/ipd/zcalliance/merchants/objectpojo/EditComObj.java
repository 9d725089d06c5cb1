/*
 * Flat record of one item's attributes exposed as public fields with no accessors. Every field is
 * a String except organic, so absent string values stay null. toString concatenates the fields
 * into one line, each value wrapped in single quotes.
 */
package ipd.zcalliance.merchants.objectpojo;

public class EditComObj {
    public String id;
    public String y;
    public String type;
    public String need;
    public String arrival;
    public String deadline;
    public String serial;
    public String tid;
    public String tname;
    public String sid;
    public String name;
    public String level;
    public String price;
    public String bind;
    public String punit;
    public String bnum;
    public String bale;
    public String bunit;
    public String depict;
    public String norm;
    public String origin;
    public String brand;
    /**
     * As a primitive int, organic defaults to 0 rather than null when nothing sets it, so callers
     * cannot tell "unset" from an explicit 0.
     */
    public int organic;
    public String storage;
    public String shelf;
    public String photo;
    public String pack;
    public String pile;
    public String creat;
    public String tprice;

    @Override
    public String toString() {
        // organic is printed in quotes like the strings, e.g. organic='0' for a fresh instance.
        return "EditCom{" +
                "id='" + id +
                "'y='" + y +
                "'type='" + type +
                "'need='" + need +
                "'arrival='" + arrival +
                "'deadline='" + deadline + '\'' +
                ", serial='" + serial + '\'' +
                ", tid='" + tid + '\'' +
                ", tname='" + tname + '\'' +
                ", sid='" + sid + '\'' +
                ", name='" + name + '\'' +
                ", level='" + level + '\'' +
                ", price='" + price + '\'' +
                ", tprice='" + bind + '\'' +
                ", punit='" + punit + '\'' +
                ", bnum='" + bnum + '\'' +
                ", bale='" + bale + '\'' +
                ", bunit='" + bunit + '\'' +
                ", depict='" + depict + '\'' +
                ", norm='" + norm + '\'' +
                ", origin='" + origin + '\'' +
                ", brand='" + brand + '\'' +
                ", organic='" + organic + '\'' +
                ", storage='" + storage + '\'' +
                ", shelf='" + shelf + '\'' +
                ", photo='" + photo + '\'' +
                ", pack='" + pack + '\'' +
                ", pile='" + pile + '\''+
                '}';
    }
}
