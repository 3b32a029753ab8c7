/**
 * One parsed level row. Level.parseRows fills it in column order group, xPercent, yOffset, type,
 * value, param, text.
 */
class LevelRow
{
  int group;
  short xPercent;
  short yOffset;
  byte type;
  short value;
  short param;
  String text;
}
