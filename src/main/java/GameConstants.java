/**
 * Shared constant table that game classes implement so they can use the names unqualified;
 * Creature, GameState, Level and ParticleSystem all do so. Every field is implicitly public,
 * static and final, so the primitive and String values are compile-time constants copied into each
 * class that reads them, and changing one means recompiling those classes. The int arrays differ:
 * final fixes only the reference, so their elements stay writable and all readers share one array.
 * Some groups are parallel tables read by a common index, and two pairs of bounds classify sprite
 * types.
 */
public interface GameConstants
{
  public static final int TICK_INTERVAL = 25;
  public static final byte DEBUG_LEVEL = 5;
  public static final String VERSION = "1.039";
  /**
   * Both debug switches are compile-time false, so the compiler may leave out code guarded by
   * them.
   */
  public static final boolean DEBUG = false;
  public static final boolean DEBUG_VERBOSE = false;

  // screen orientations
  public final static byte ORIENTATION_PORTRAIT = 0;
  /**
   * Byte values 0 and 1; ORIENTATION_DEFAULT further down holds the same value as
   * ORIENTATION_PORTRAIT.
   */
  public final static byte ORIENTATION_LANDSCAPE = 1;

  /**
   * Values 0 and 1, which fit the side argument that Creature.drawAt uses as the first image array
   * index.
   */
  public static final byte SIDE_LEFT = 0;
  public static final byte SIDE_RIGHT = 1;

  // colours
  public static final int COLOR_TEXT = 0x00FFFFFF;
  /**
   * Colours use the 0xRRGGBB layout that MIDP Graphics.setColor accepts, which ignores the top
   * byte. COLOR_TEXT, COLOR_TITLE and COLOR_HIGHLIGHT all hold white but are separate constants,
   * so changing one leaves the others.
   */
  public static final int COLOR_TITLE = 0xFFFFFF;
  public static final int COLOR_BLACK = 0;
  public static final int COLOR_HIGHLIGHT = 0xFFFFFF;
  public static final int COLOR_MAGENTA = 0xFF00FF;
  public static final int COLOR_LAVENDER = 0xD9DCFD;
  /**
   * 0xFF00 is 0x00FF00, pure green, and 0xFF is pure blue; the hex literals just drop leading
   * zeros.
   */
  public static final int COLOR_GREEN = 0xFF00;
  public static final int COLOR_BLUE = 0xFF;

  /**
   * Consecutive byte codes 0 to 36, well inside the byte range of -128 to 127.
   */
  static final byte STATE_0 = 0;
  static final byte STATE_1 = 1;
  static final byte STATE_2 = 2;
  static final byte STATE_3 = 3;
  static final byte STATE_4 = 4;
  static final byte STATE_5 = 5;
  static final byte STATE_6 = 6;
  static final byte STATE_7 = 7;
  static final byte STATE_8 = 8;
  static final byte STATE_9 = 9;
  static final byte STATE_10 = 10;
  static final byte STATE_11 = 11;
  static final byte STATE_12 = 12;
  static final byte STATE_13 = 13;
  static final byte STATE_14 = 14;
  static final byte STATE_15 = 15;
  static final byte STATE_16 = 16;
  static final byte STATE_17 = 17;
  static final byte STATE_18 = 18;
  static final byte STATE_19 = 19;
  static final byte STATE_20 = 20;
  static final byte STATE_21 = 21;
  static final byte STATE_22 = 22;
  static final byte STATE_23 = 23;
  static final byte STATE_24 = 24;
  static final byte STATE_25 = 25;
  static final byte STATE_26 = 26;
  static final byte STATE_27 = 27;
  static final byte STATE_28 = 28;
  static final byte STATE_29 = 29;
  static final byte STATE_30 = 30;
  static final byte STATE_31 = 31;
  static final byte STATE_32 = 32;
  static final byte STATE_33 = 33;
  static final byte STATE_34 = 34;
  static final byte STATE_35 = 35;
  static final byte STATE_36 = 36;

  // char constants
  public static final byte CHAR_NONE = -1;
  /**
   * CHAR_NONE is -1, so it cannot collide with these non-negative codes; the values 3, 14 and 24
   * have no name.
   */
  public static final byte CHAR_0 = 0;
  public static final byte CHAR_1 = 1;
  public static final byte CHAR_2 = 2;
  public static final byte CHAR_4 = 4;
  public static final byte CHAR_5 = 5;
  public static final byte CHAR_6 = 6;
  public static final byte CHAR_7 = 7;
  public static final byte CHAR_8 = 8;
  public static final byte CHAR_9 = 9;
  public static final byte CHAR_10 = 10;
  public static final byte CHAR_11 = 11;
  public static final byte CHAR_12 = 12;
  public static final byte CHAR_13 = 13;
  public static final byte CHAR_15 = 15;
  public static final byte CHAR_16 = 16;
  public static final byte CHAR_17 = 17;
  public static final byte CHAR_18 = 18;
  public static final byte CHAR_19 = 19;
  public static final byte CHAR_20 = 20;
  public static final byte CHAR_21 = 21;
  public static final byte CHAR_22 = 22;
  public static final byte CHAR_23 = 23;
  public static final byte CHAR_25 = 25;
  public static final byte CHAR_26 = 26;
  public static final byte CHAR_27 = 27;
  public static final byte CHAR_28 = 28;
  public static final byte CHAR_29 = 29;
  public static final byte CHAR_30 = 30;
  public static final byte CHAR_31 = 31;

  public static final byte EFFECT_0 = 0;
  public static final byte EFFECT_1 = 1;
  public static final byte EFFECT_2 = 2;
  public static final byte EFFECT_3 = 3;
  public static final byte EFFECT_4 = 4;
  
  /**
   * Ten byte codes 0 to 9, declared in the same plain numbered form as the EFFECT, PHASE, FADE,
   * MODE and PICKUP groups.
   */
  public static final byte LAYER_0 = 0;
  public static final byte LAYER_1 = 1;
  public static final byte LAYER_2 = 2;
  public static final byte LAYER_3 = 3;
  public static final byte LAYER_4 = 4;
  public static final byte LAYER_5 = 5;
  public static final byte LAYER_6 = 6;
  public static final byte LAYER_7 = 7;
  public static final byte LAYER_8 = 8;
  public static final byte LAYER_9 = 9;

  
  /**
   * The grid values are short; GRID_NONE is -1 while the others are positive, so it cannot be
   * mistaken for a real grid value.
   */
  public static final short GRID_SIZE = 40;
  public static final short GRID_OFFSET = 15;
  public static final short GRID_STEP = 3;
  public static final short GRID_UNIT = 1;
  public static final short GRID_NONE = -1;

  public static final short TRANSITION_0 = 0;
  public static final short TRANSITION_1 = 1;
  public static final short TRANSITION_2 = 2;
  public static final short TRANSITION_3 = 3;
  public static final short TRANSITION_4 = 4;

  /**
   * The named sprite codes cover 32 to 37, 64 and 66 to 79; 65 and 38 to 63 have no name.
   */
  public static final short SPRITE_32 = 32;
  public static final short SPRITE_33 = 33;
  public final static short SPRITE_34 = 34;
  public final static short SPRITE_35 = 35;
  public final static short SPRITE_36 = 36;
  public final static short SPRITE_37 = 37;
  public final static short SPRITE_64 = 64;
  public final static short SPRITE_66 = 66;
  public final static short SPRITE_67 = 67;
  public final static short SPRITE_68 = 68;
  public final static short SPRITE_69 = 69;
  public final static short SPRITE_70 = 70;
  public final static short SPRITE_71 = 71;
  public final static short SPRITE_72 = 72;
  public final static short SPRITE_73 = 73;
  public final static short SPRITE_74 = 74;
  public final static short SPRITE_75 = 75;
  public final static short SPRITE_76 = 76;
  public final static short SPRITE_77 = 77;
  public final static short SPRITE_78 = 78;
  public final static short SPRITE_79 = 79;

  /**
   * Inclusive bounds that Creature.isPowerUp and isEnemy test against spriteType. The ranges
   * do not overlap. SPRITE_32 to 37 are power-ups, and SPRITE_64 to 79 are enemies, including the
   * 69 to 71 that isEnemyShot tests.
   */
  public static final short POWERUP_MIN = 32;
  /**
   * ENEMY_MAX of 128 does not fit in a byte, so these bounds are declared short.
   */
  public static final short POWERUP_MAX = 63;
  public static final short ENEMY_MIN = 64;
  public static final short ENEMY_MAX = 128;

  /**
   * ACTOR_NONE is 0 and ACTOR_INVALID is -1, so the two values stay distinct.
   */
  public static final byte ACTOR_NONE = 0;

  public static final byte ACTOR_INVALID = -1;

  /**
   * ACTOR_POOL_SIZE and SPRITE_COUNT both equal 50 but are independent, so editing one does not
   * change the other.
   */
  public static final byte ACTOR_POOL_SIZE = 50;

  // bit flags
  public static final byte FLAG_NONE = 0;
  /**
   * Each FLAG is a single distinct bit, so flags combine with | and are tested with &, and
   * FLAG_NONE tests as unset. GameState tests its own FLAG_FIRST and FLAG_SECOND, which share the
   * values 1 and 2 but are separate constants.
   */
  public static final byte FLAG_1 = 1;
  public static final byte FLAG_2 = 2;
  public static final byte FLAG_4 = 4;
  public static final byte FLAG_8 = 8;
  
  public final static byte ORIENTATION_DEFAULT = 0;

  public static final int RENDER_SCALE = 100;
  public static final int TILE_SIZE = 32;
  public static final int BORDER = 5;
  public static final int PADDING = 10;
  public static final int LINE_SPACING = 4;
  public static final int SHADOW_OFFSET = 3;

  public final static int SPRITE_COUNT = 50;

  /**
   * ANIM_FRAMES and WALK_FRAMES are both 7, and ANIM_FRAME_SIZE and FRAME_COUNT are both 8; each
   * is its own constant.
   */
  public final static int ANIM_FRAMES = 7;
  public final static int ANIM_FRAME_DELAY = 40;
  public final static int ANIM_FRAME_SIZE = 8;

  public static final int ANIM_DURATION = 5000;

  public final static int ANIM_FRAME_TIME = 150;

  /**
   * The little bug base's shots: LITTLE_BUG_BASE_SHOT_X, _Y and _ANGLES are parallel. Index i of
   * each describes one shot, so they must keep the same length.
   */
  public final static int[] LITTLE_BUG_BASE_SHOT_X = { 4, 39 };
  /**
   * Both shots share y 17 and angle 4825; only x differs.
   */
  public final static int[] LITTLE_BUG_BASE_SHOT_Y = { 17, 17 };
  public final static int[] LITTLE_BUG_BASE_SHOT_ANGLES = { 4825, 4825 };


  public static final int TIMER_SECOND = 1000;

  public static final int TIMER_STEP = 25;
  public static final int TIMER_ANIM = 7000;
  public static final int TIMER_SHORT = 75;
  
  /**
   * The big bug base's nine shots, in parallel tables. One index reads offset x, offset y and
   * angle, so edit all three together.
   */
  public final static int[] BIG_BUG_BASE_SHOT_X = { 62, 54, 31, 4, 4, 16, 27, 42, 56 };
  /**
   * Example of one index: entry 0 reads x 62, y 27, angle 0, and entry 6 reads x 27, y 63, angle
   * 4825. All three tables hold nine entries.
   */
  public final static int[] BIG_BUG_BASE_SHOT_Y = { 27, 14, 2, 18, 36, 51, 63, 59, 40 };
  /**
   * Entries 6 and 7 share the angle 4825 that also appears in the little bug base and bugship
   * tables.
   */
  public final static int[] BIG_BUG_BASE_SHOT_ANGLES = { 0, 968, 1608, 2467, 3840, 3604, 4825, 4825, 5663 };
  

  public static final byte PHASE_0 = 0;
  public static final byte PHASE_1 = 1;
  public static final byte PHASE_2 = 2;
  public static final byte PHASE_3 = 3;

  public static final int SPRITE_DURATION = 15000;
  
  public static final int SPRITE_DELAY = 4000;

  public static final int SPRITE_SPEED = 1;
  public static final int PARTICLE_SPEED_FACTOR = 1;
  public static final int FRICTION_MULTIPLIER = 25;

  public static final int CREDITS_X = 15;
  public static final int CREDITS_Y = 15;

  public static final int FADE_STEPS = 50;
  public static final int FADE_SPEED = 2;

  public static final byte FADE_0 = 0;
  public static final byte FADE_1 = 1;
  public static final byte FADE_2 = 2;
  public static final byte FADE_3 = 3;

  public static final int FADE_DELAY = 125;

  public static final byte SETUP_DEFAULT = 0;

  public static final int TUMBLE_DELAY = 4500;
  public static final int TUMBLE_STEP = 50;
  public static final int TUMBLE_SPEED = 2;


  public static final int TUMBLE_COUNT = 5;


  public static final byte MODE_0 = 0;
  public static final byte MODE_1 = 1;
  public static final byte MODE_2 = 2;
  public static final byte MODE_3 = 3;
  public static final byte MODE_4 = 4;

  public static final byte PICKUP_0 = 0;
  public static final byte PICKUP_1 = 1;
  public static final byte PICKUP_2 = 2;
  public static final byte PICKUP_3 = 3;
  public static final byte PICKUP_4 = 4;
  public static final byte PICKUP_5 = 5;

  // char state
  public static final byte CHAR_STATE_0 = 0;
  public static final byte CHAR_STATE_1 = 1;
  public static final byte CHAR_STATE_2 = 2;
  public static final byte CHAR_STATE_3 = 3;
  public static final byte CHAR_STATE_4 = 4;
  public static final byte CHAR_STATE_5 = 5;

  public static final int STATE_DURATION = 600;

  public static final int FRAME_COUNT = 8;

  public static final int CYCLE_LENGTH = 3;
  public static final int CYCLE_DELAY = 50;
  public static final int CYCLE_STEP = 10;

  public static final int ANIM_STEP = 4;

  public static final int ANIM_SPEED = 25;
  public static final int ANIM_SIZE = 16;

  public static final int MOVE_SPEED = 2;
  public static final int MOVE_DURATION = 1000;
  public static final int MOVE_DELAY = 100;
  public static final int MOVE_DISTANCE = 650;
  public static final int MOVE_STEP = 125;
  public static final int MOVE_SIZE = 16;

  public static final int WAVE_DELAY = 3000;
  public static final int WAVE_COUNT = 10;
  public static final int WAVE_DURATION = 10000;

  // item types
  public static final int ITEM_TYPE_0 = 0;
  public static final int ITEM_TYPE_1 = 1;
  public static final int ITEM_TYPE_2 = 2;
  public static final int ITEM_TYPE_5 = 5;



  // sprite index
  public static final int SPRITE_INDEX_START = 300;
  public static final int SPRITE_INDEX_END = 500;

  public static final int WALK_FRAMES = 7;

  public static final int WALK_SPEED = 50;

  /**
   * Written in the C-style int NAME[] form, which Java treats the same as int[] NAME.
   */
  public static final int BUGSHIP_LASER_X[] = { 11, 32 };
  /**
   * BUGSHIP_LASER_X, _Y and _ANGLES are parallel two-entry tables read with the same index.
   */
  public static final int BUGSHIP_LASER_Y[] = { 20, 20 };
  /**
   * Both laser entries share y 20 and angle 4825; only x differs.
   */
  public static final int BUGSHIP_LASER_ANGLES[] = { 4825, 4825 };

  /**
   * ENEMY_COUNT is a short while ENEMY_TYPES is an int, though both hold 8.
   */
  public static final short ENEMY_COUNT = 8;
  public static final byte ENEMY_HEALTH = 10;

  
  public static final int HIGHLIGHT_COUNT = 2;
  public static final int HIGHLIGHT_DELAY = 125;

  public static final int PLATFORM_COUNT = 2;
  public static final int PLATFORM_INTERVAL = 3;

  public static final int COLLISION_RANGE = 100;
  public static final int COLLISION_X = 10;
  public static final int COLLISION_Y = 10;
  
  public static final int SPEED_DEFAULT = 20;

  public static final int LEVEL_LENGTH = 190000;

  public static final int SPRITE_EDGE = 4;

  // LEFT is -1
  public static final int DIR_LEFT = -1;


  public static final int PHONE_SCALE = 4;

  public static final int SPEED_LEVELS = 8;
  
  public static final int SPEED_X = 20;
  public static final int SPEED_Y = 20;
    
  /**
   * COLOR_GREY 0xAAAAAA and COLOR_GUN 0x777777 both have equal red, green and blue channels, and
   * COLOR_GUN is the darker one.
   */
  public static final int COLOR_GREY = 0xAAAAAA;

  public static final int EFFECT_STEP = 10;

  public static final int EFFECT_DURATION = 5000;

  public static final int EFFECT_DELAY = 1500;

  // particle system
  public static final int PARTICLE_SYSTEM_LIFETIME = 15000;
  public static final int PARTICLE_SYSTEM_INTERVAL = 1000;
  public static final int PARTICLE_SYSTEM_DELAY = 200;

  /**
   * These three fill ParticleSystem.COLORS, which picks one per particle through nextInt of the
   * array length, so a colour added there needs no other change.
   */
  public static final int PARTICLE_COLOR_YELLOW = 0x00FFCB2A; // yellow
  public static final int PARTICLE_COLOR_ORANGE = 0x00CB5C00; // orange
  public static final int PARTICLE_COLOR_WHITE = 0x00FFFFFF; // white


  public static final int FONT_HEIGHT = 18;

  /**
   * Ends in a slash, so a file name can be appended directly.
   */
  public static final String LEVEL_DATA_PATH = "leveldata/";

  public static final int LOAD_DELAY = 300;
  
  public static final int COLOR_GUN = 0x777777;


  /**
   * The HIT codes 0 to 6 are int, unlike the byte-coded groups above.
   */
  public static final int HIT_0 = 0;
  
  public static final int HIT_1 = 1;
  
  public static final int HIT_2 = 2;
  
  public static final int HIT_3 = 3;

  public static final int HIT_4 = 4;

  public static final int HIT_5 = 5;
  
  public static final int HIT_6 = 6;


  public static final int ENEMY_TYPES = 8;

  public static final int ENEMY_STATES = 4;

}
