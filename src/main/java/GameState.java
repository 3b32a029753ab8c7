/*
 * Holds game-wide difficulty state in static fields: lives, a running flag, two progress
 * percentages, two capped counters and two timers. Its methods are instance methods, but every
 * field is static, so all GameState objects share one state and each constructor call resets it.
 * addProgress clamps progress to 0..100, and recalcDifficulty turns it into the current speed and
 * two timer limits. startTimers records start times that the expiry checks compare, plus the
 * limit, against the clock. Bit 1 selects A or the first item and bit 2 selects B or the second.
 */
import com.pelvoza.J2ME.TextRenderer;

import javax.microedition.lcdui.Graphics;

public class GameState implements GameConstants
{
  private static byte lives;
  private static boolean running;

  // timer
  static final int SPEED_MAX = 700;
  static final int SPEED_START = 2200;
  static final int SPEED_MIN = 300;

  static final int FLAG_FIRST = 1;
  static final int TIMER_MAX = 1000;
  static final int TIMER_MIN = 400;
  static final int LEVEL_MAX = 5;
  static final int COUNTER_MAX = 3;
  public static final int FLAG_SECOND = 2;

  private static long firstTimerStart;
  private static long secondTimerStart;
  private static int currentSpeed;
  private static int firstTimerLimit;
  private static int secondTimerLimit;

  private static int progressA;
  private static int progressB;

  // flags
  static final byte BIT_A = 1;
  static final byte BIT_B = 2;

  static final byte BIT_A_ALT = 1;
  static final byte BIT_B_ALT = 2;


  private static byte counterA;
  private static byte counterB;

  public GameState()
  {
    lives = 2;
    running = true;
    counterA = 0;
    counterB = 0;
    firstTimerStart = 0;
    secondTimerStart = 0;

    currentSpeed = SPEED_MAX;
    firstTimerLimit = SPEED_MIN;
    secondTimerLimit = TIMER_MAX;

    progressA = 0;
    progressB = 0;

    // With both progress values at 0 this recomputes the same values: speed 700, first limit 300
    // and second limit 1000.
    recalcDifficulty();
  }

  public boolean isRunning()
  {
    return running;
  }

  public void setRunning(boolean running)
  {
    GameState.running = running;
  }

  public int getLives()
  {
    return lives;
  }

  public void loseLife()
  {
    // There is no lower bound, so lives can go negative.
    lives--;
  }

  public void addProgress(int flags, int amount)
  {
    // One call can raise or lower either or both progress values, since a negative amount
    // subtracts. Difficulty is recomputed only when a flag matched.
    boolean enabled = false;
    if (hasFlag(flags, FLAG_FIRST))
    {
      progressA += amount;
      progressA = clamp(progressA);
      enabled = true;
    }

    if (hasFlag(flags, FLAG_SECOND))
    {
      progressB += amount;
      progressB = clamp(progressB);
      enabled = true;
    }

    if (enabled)
    {
      recalcDifficulty();
    }
  }

  private static int clamp(int num)
  {
    if (num > 100)
      return 100;
    else if (num < 0)
      return 0;

    return num;
  }

  private static boolean hasFlag(int flags, int bit)
  {
    // True only when every bit of bit is present in flags, so a multi-bit mask needs all of its
    // bits.
    if ((flags & bit) == bit)
    {
      return true;
    }

    return false;
  }

  private void recalcDifficulty()
  {
    // y = mx + c
    firstTimerLimit = SPEED_MIN
        - ((SPEED_MIN - 1) * progressB / 100);

    // Both limits fall linearly as progressB rises: the first from 300 down to 1, the second from
    // 1000 down to 400. Integer division truncates, so at progressB 50 the first is 300 - 149 =
    // 151 and the second is 1000 - 300 = 700.
    secondTimerLimit = TIMER_MAX - ((TIMER_MAX - TIMER_MIN) * progressB / 100);

    // ranges from 700 to 2200, based on progress A
    currentSpeed = SPEED_MAX + ((SPEED_START - SPEED_MAX) * progressA / 100);
  }

  public void incCounters(int flags)
  {
    // if flag A set, add 1, max 5
    if ((flags & BIT_A_ALT) == BIT_A_ALT)
    {
      counterA++;

      if (counterA > LEVEL_MAX)
      {
        counterA = LEVEL_MAX;
      }
    }

    // if flag B set, add 1, max 3
    if ((flags & BIT_B_ALT) == BIT_B_ALT)
    {
      counterB++;

      if (counterB > COUNTER_MAX)
      {
        counterB = COUNTER_MAX;
      }
    }
  }

  public void decCounters(int flags)
  {
    // if flag A set, subtract 1, min 0
    if ((flags & BIT_A_ALT) == BIT_A_ALT)
    {
      counterA--;

      if (counterA < 0)
      {
        counterA = 0;
      }
    }

    // if flag B set, subtract 1, min 0
    if ((flags & BIT_B_ALT) == BIT_B_ALT)
    {
      counterB--;

      if (counterB < 0)
      {
        counterB = 0;
      }
    }
  }

  public void resetCounters()
  {
    counterA = 0;
    counterB = 0;
  }
  public byte getCounterA()
  {
    return counterA;
  }

  public byte getCounterB()
  {
    return counterB;
  }

  public boolean isFirstTimerExpired()
  {
    // Strictly greater, so expiry starts one millisecond after start plus limit. With a start of 0
    // the timer reads as expired until startTimers sets it.
    if (System.currentTimeMillis() > firstTimerStart + firstTimerLimit)
    {
      return true;
    }

    return false;
  }

  public boolean isSecondTimerExpired()
  {
    if (System.currentTimeMillis() > secondTimerStart + secondTimerLimit)
    {
      return true;
    }

    return false;
  }

  public void startTimers(int flags)
  {
    if ((flags & BIT_A_ALT) == BIT_A_ALT)
    {
      firstTimerStart = System.currentTimeMillis();
    }

    if ((flags & BIT_B_ALT) == BIT_B_ALT)
    {
      secondTimerStart = System.currentTimeMillis();
    }
  }

  public int getCurrentSpeed()
  {
    return currentSpeed;
  }

  public int getProgress(int flags)
  {
    // When both bits are set, A is returned; with neither set, the result is 0.
    if ((flags & BIT_A_ALT) == BIT_A_ALT)
    {
      return progressA;
    }
    else if ((flags & BIT_B_ALT) == BIT_B_ALT)
    {
      return progressB;
    }
    else
    {
      return 0;
    }
  }

  /**
   * Empty body, so painting draws nothing.
   */
  public void paint(TextRenderer t, Graphics g)
  {
  }
}
