/*
 * Data holder for registration input with public String fields only, including card0 to card5; it
 * has no methods, so the fields are read and written directly.
 */
package ipd.zcalliance.merchants.entity;

public class RegisterObj {
    public String username;
    public String pwd;
    public String telNum;
    public String shopName;
    public String address;
    public String namePerson;
    public String idCard;
    public String area;
    public String mid;
    public String market;
    public String marketType;
    public String card0;
    public String card1;
    public String card2;
    public String card3;
    public String card4;
    public String card5;
    public String idCardName;
    public String license;
    public String shouChi;
    public String dengji;
    public String xuke;
    public String codeCard;
}
