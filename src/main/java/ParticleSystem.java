/*
 * Pools a fixed array of FadingLine particles. spawn reuses inactive slots, placing each particle
 * at a point with a random colour and a random velocity in a random quadrant. paint updates,
 * positions and draws only the active particles. No particle is created after init, so the array
 * length caps how many are live.
 */
import com.pelvoza.J2ME.FadingLine;
import com.pelvoza.J2MEShared.math.ColorFade;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ParticleSystem implements GameConstants
{
  private FadingLine[] particles;
  private Canvas canvas;
  /**
   * Static, so the generator from the latest constructor serves every instance.
   */
  static private ColorFade random;
  
  private static final int PARTICLE_LIFETIME = 50;
  private static final int PARTICLE_MAX_SPEED = 15000;
  private static final int PARTICLE_FRICTION = 40;
  public static final int EMIT_COUNT = 30;
  private final int[] COLORS = 
  {
    PARTICLE_COLOR_YELLOW,
    PARTICLE_COLOR_ORANGE,
    PARTICLE_COLOR_WHITE,
  };  
  
  public ParticleSystem(int noParticles, ColorFade rng, Canvas canvas)
  {
    this.canvas = canvas;
    random = rng;
    init(noParticles);
  }

  public void init(int noParticles)
  {
    particles = new FadingLine[noParticles];
    for (int i = 0; i < particles.length; i++)
    {
      particles[i] = new FadingLine(noParticles, PARTICLE_LIFETIME, false);
      particles[i].fixedPoint = true;
      particles[i].setMaxDelta(PARTICLE_MAX_SPEED, PARTICLE_MAX_SPEED);
      particles[i].setMaxVelocity(PARTICLE_MAX_SPEED, PARTICLE_MAX_SPEED);
      particles[i].setFriction(PARTICLE_FRICTION, PARTICLE_FRICTION);
    }
  }

  public void emit(int x, int y)
  {
    spawn(x, y, EMIT_COUNT);
  }

  public void spawn(int x, int y, int total)
  {
    // cap out max per frame
    if (total > particles.length)
      total = particles.length;

    for (int i = 0; i < total; i++)
    {
      int idx = findFreeSlot();
      // findFreeSlot scans from 0 each time; when no slot is inactive the loop stops early, so
      // fewer than total particles may spawn.
      if (idx == -1)
        break;

      // The reused slot's tickCount is set back to 0.
      particles[idx].tickCount = 0;
      particles[idx].setPosition(x, y);
      int colIdx1 = random.nextInt(COLORS.length);
      particles[idx].setBaseColor(COLORS[colIdx1]);
      
      int velMaxX = particles[idx].maxVelX;
      int velMaxY = particles[idx].maxVelY;
      
      int dirX = 1;
      int dirY = 1;
      
      // Draws of 5 to 9 flip the sign and 0 to 4 keep it, chosen separately for each axis.
      if (random.nextInt(10) > 4)
        dirX *= -1;
      
      if (random.nextInt(10) > 4)
        dirY *= -1;
      
      // The particle's maxVelX and maxVelY, set by init through setMaxVelocity, serve as the
      // bounds for the random speed.
      particles[idx].addDelta(random.nextInt(velMaxX) * dirX, random.nextInt(velMaxY) * dirY);
      particles[idx].activate();
    }
  }

  public int findFreeSlot()
  {
    for (int i = 0; i < particles.length; i++)
      if (!particles[i].active)
        return i;
    return -1;
  }
  
  public void paint(Graphics g) {
    for (int i = 0; i < particles.length; i++) {
    	if (particles[i].active) {
    		// Particles advance only inside paint, so they move only when painted.
    		particles[i].update();
    		particles[i].updateShade();
    		
    		JamCanvas.updateScreenPosition(particles[i]);
    		particles[i].draw(g, canvas);
    	}
    }
  }

}
