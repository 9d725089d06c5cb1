/*
 * Drawing contract for a highlight shape. It draws at an x, y point with padding, updates itself
 * from a Target, and reports its width and height.
 */
package ipd.zcalliance.merchants.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import ipd.zcalliance.merchants.materialshowcaseview.target.Target;

public interface Shape {
    void draw(Canvas canvas, Paint paint, int x, int y, int padding);

    void updateTarget(Target target);

    int getWidth();

    int getHeight();
}
