/*
 * Data holder with public fields only: three image values and three image URLs, plus the goods
 * fields listed in toString.
 */
package ipd.zcalliance.merchants.entity;

public class AddGoodsEntry {
    public String image1;
    public String image2;
    public String image3;
    public String img1_url;
    public String img2_url;
    public String img3_url;
    public String serial;
    /**
     * creat_time is the only long field and organic the only int; all the other fields are
     * strings.
     */
    public long creat_time;
    public String pack;
    public String creat_address;
    public String brand;
    public int organic;
    public String ctype;
    public String shelf;
    public String depict;
    public String arrival;
    public String deadline;

    @Override
    public String toString() {
        // Lists every field except the six image and URL fields.
        return "AddGoodsEntry{" +
                "serial='" + serial + '\'' +
                ", creat_time=" + creat_time +
                ", pack='" + pack + '\'' +
                ", creat_address='" + creat_address + '\'' +
                ", brand='" + brand + '\'' +
                ", organic=" + organic +
                ", ctype='" + ctype + '\'' +
                ", shelf='" + shelf + '\'' +
                ", depict='" + depict + '\'' +
                ", arrival='" + arrival + '\'' +
                ", deadline='" + deadline + '\'' +
                '}';
    }
}
