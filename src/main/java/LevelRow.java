/**
 * One parsed level row. Level.parseRows fills it in column order group, x, y, kind, width, height,
 * label.
 */
class LevelRow
{
  public static final byte KIND_NONE = 0;
  public static final byte KIND_X = 1;
  public static final byte KIND_Y = 2;
  public static final byte KIND_Z = 3;
  public static final byte KIND_W = 4;
  
  int group;
  short x;
  short y;
  byte kind;
  short width;
  short height;
  String label;
}
