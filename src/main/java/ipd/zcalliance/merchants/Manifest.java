/*
 * Holds one custom permission name as a nested string constant.
 */
package ipd.zcalliance.merchants;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "ipd.zcalliance.merchants.permission.JPUSH_MESSAGE";
    }
}
