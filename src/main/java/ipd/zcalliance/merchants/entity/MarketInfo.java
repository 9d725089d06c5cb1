/*
 * Wraps the Market type, whose id and name have getters only; SearchAdater shows the name.
 */
package ipd.zcalliance.merchants.entity;

public class MarketInfo {

    public static class Market {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
