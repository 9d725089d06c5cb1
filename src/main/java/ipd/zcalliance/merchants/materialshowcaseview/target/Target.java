package ipd.zcalliance.merchants.materialshowcaseview.target;

/**
 * Stand-in: only named as a type by shape.Shape; nothing in the app implements or calls it.
 */
public interface Target {
}
