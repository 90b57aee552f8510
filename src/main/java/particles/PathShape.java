/*
 * Holds start and end coordinates plus a points list, adding no behaviour to DrawObject.
 */
package particles;

import java.util.ArrayList;

public final class PathShape extends DrawObject {
  public float startX;
  public float startY;
  public float endX;
  public float endY;
  public ArrayList points;

  public static final int TYPE = 0;
}
