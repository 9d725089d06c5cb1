/*
 * Response holder with an error string and a nested user record. In that record type is an int,
 * and every other field, including the card0 to card5 slots, is a String.
 */
package ipd.zcalliance.merchants.objectpojo;

public class GetInfoData {
    public String error;
    public user user;

    public class user{
        public int type;
        public String name;
        public String mobile;
        public String address;
        public String c_address;
        public String idcard;
        public String market;
        public String card0;
        public String card1;
        public String card2;
        public String card3;
        public String card4;
        public String card5;
        public String real;
    }
}
