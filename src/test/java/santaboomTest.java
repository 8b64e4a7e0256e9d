import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.Test;

// Plays santaboom frame by frame: init() runs setup() on Processing's own thread, which is then
// paused so that each redraw() + handleDraw() below steps exactly one frame of the real draw().
public class santaboomTest
{
  // santaboom as main starts it, noting each text line drawn in the last frame
  static class Game extends santaboom
  {
      ArrayList shown = new ArrayList();

      public void fontText(float x, float y, String text, float spacing)
      {
          shown.add("");
          super.fontText(x, y, text, spacing);
      }
      public void drawChar(String c, float x, float y, float w, float h)
      {
          // Appends to the entry the last fontText() opened, so drawChar() needs a prior
          // fontText(); with an empty list this throws.
          shown.set(shown.size()-1, shown.get(shown.size()-1) + c);
          super.drawChar(c, x, y, w, h);
      }
  }

  static Game start() throws InterruptedException
  {
      Game game = new Game();
      // setup() has run once frameCount leaves 0; noLoop() and stop() then halt the animation
      // thread, and the sleep gives it time to settle so that it never draws alongside the frames
      // stepped here.
      game.init();
      while (game.frameCount == 0) Thread.sleep(10);
      game.noLoop();
      game.stop();
      Thread.sleep(200);
      return game;
  }

  static void frame(Game game)
  {
      game.shown.clear();
      // Under noLoop() handleDraw() calls draw() only after redraw() has asked for a frame, so
      // both calls are needed for each step.
      game.redraw();
      game.handleDraw();
  }

  static santaboom.gift lowest(Game game)
  {
      santaboom.gift low = null;
      for (Iterator iter = game.gifts.iterator(); iter.hasNext(); )
      {
          santaboom.gift g = (santaboom.gift)iter.next();
          // A larger y is lower on screen.
          if (low == null || g.y > low.y) low = g;
      }
      return low;
  }

  // moves the mouse so that the stocking is under the lowest gift, or far from it
  static void aim(Game game, boolean catching)
  {
      santaboom.gift g = lowest(game);
      // With no gifts falling the mouse stays where it was.
      if (g != null)
      {
          // 125 is half the 250-pixel width, so a dodge goes to the far side.
          float centre = catching ? g.x : (g.x < 125 ? 240 : 10);
          // mouseX is the stocking's left edge, so half its size is taken off to centre it.
          game.mouseX = (int)(centre - game.sock.sz/2);
      }
  }

  // clicks, then steps frames until the round ends; gives the number of gifts that were falling
  // before the last frame
  static int playRound(Game game, boolean catching)
  {
      game.mousePressed();
      assertTrue(game.playing);
      int falling = 0;
      // The cap makes a round that never ends fail instead of hanging.
      for (int i = 0; i < 2000 && game.playing; i++)
      {
          // Counted before the frame, since the frame that ends a round empties the list.
          falling = game.gifts.size();
          aim(game, catching);
          frame(game);
      }
      assertFalse(game.playing);
      return falling;
  }

  @Test
  public void startShowsTheFirstRoundOffer() throws InterruptedException
  {
      Game game = start();
      game.mouseX = 60;
      frame(game);

      assertEquals(250, game.width);
      assertEquals(250, game.height);
      assertEquals(3, game.lives);
      assertEquals(0, game.gameround);
      assertFalse(game.playing);
      assertTrue(game.shown.contains("SCORE 0"));
      assertTrue(game.shown.contains("CLICK FOR ROUND 1"));
      assertEquals(60, game.sock.x, 0);
      // two spare stockings beside the score, none in a third place
      assertEquals(game.MYRED, game.get(205, 18));
      assertEquals(game.MYRED, game.get(225, 18));
      assertEquals(game.color(200), game.get(245, 18));
      assertEquals(0, game.gifts.size());
  }

  @Test
  public void aCaughtRoundScoresEveryGiftAndOffersTheNext() throws InterruptedException
  {
      Game game = start();
      float santaStart = game.s.x;
      int dropped = 0;
      game.mousePressed();
      assertEquals(1, game.gameround);
      while (game.playing)
      {
          // a second click while the round runs changes nothing
          game.mousePressed();
          assertEquals(1, game.gameround);
          assertEquals(10, game.giftcounter + dropped, 0);
          HashSet before = new HashSet(game.gifts);
          aim(game, true);
          frame(game);
          HashSet added = new HashSet(game.gifts);
          // Only the gifts dropped in this frame remain; each must start at Santa's x.
          added.removeAll(before);
          for (Iterator iter = added.iterator(); iter.hasNext(); dropped++)
          {
              assertEquals(game.s.x, ((santaboom.gift)iter.next()).x, 0);
          }
      }
      assertEquals(10, dropped);
      assertEquals(10, game.score);
      assertEquals(3, game.lives);
      assertTrue(game.gifts.isEmpty());
      assertNotEquals(santaStart, game.s.x, 0);
      frame(game);
      assertTrue(game.shown.contains("SCORE 10"));
      assertTrue(game.shown.contains("CLICK FOR ROUND 2"));
  }

  @Test
  public void aMissCostsALifeAndBurstsEveryFallingGift() throws InterruptedException
  {
      Game game = start();
      int falling = playRound(game, false);
      assertEquals(2, game.lives);
      assertEquals(0, game.score);
      assertTrue(game.gifts.isEmpty());
      assertTrue(falling > 1);
      assertEquals(falling, game.splosions.size());
      frame(game);
      assertTrue(game.shown.contains("CLICK FOR ROUND 1"));
  }

  @Test
  public void theLastMissEndsTheGameAndAClickStartsANewOne() throws InterruptedException
  {
      Game game = start();
      // Catching first leaves a score of 10 for the game-over text.
      playRound(game, true);
      for (int life = 0; life < 3; life++)
      {
          playRound(game, false);
      }
      assertEquals(0, game.lives);
      assertTrue(game.gameFinished);
      frame(game);
      assertTrue(game.shown.contains("GAME OVER!  SCORE 10"));
      assertTrue(game.shown.contains("CLICK TO REPLAY! "));

      game.mousePressed();
      assertTrue(game.playing);
      assertFalse(game.gameFinished);
      assertEquals(0, game.score);
      assertEquals(3, game.lives);
      assertEquals(1, game.gameround);
      assertEquals(4, game.SANTACCEL, 0);
      assertEquals(29, game.dropinterval, 0);
  }

  @Test
  public void eachRoundIsHarderAndTheDropIntervalStopsAtFive() throws InterruptedException
  {
      Game game = start();
      // a retry after a miss replays the round number but keeps the harder settings
      playRound(game, false);
      assertEquals(0, game.gameround);
      assertEquals(4, game.SANTACCEL, 0);
      assertEquals(0.2f, game.GRAV, 1e-6);
      assertEquals(29, game.dropinterval, 0);
      game.mousePressed();
      assertEquals(1, game.gameround);
      assertEquals(5, game.SANTACCEL, 0);
      assertEquals(0.25f, game.GRAV, 1e-6);
      assertEquals(28, game.dropinterval, 0);

      // Each start lowers the interval by one, so 28 - 30 would give -2; it is held at 5, while
      // the acceleration climbs unchecked to 5 + 30 = 35.
      for (int i = 0; i < 30; i++) game.startRound();
      assertEquals(5, game.dropinterval, 0);
      assertEquals(35, game.SANTACCEL, 0);
  }

  @Test
  public void aGiftIsCaughtOnlyInsideTheStockingWindowAndMissedOnlyBelowTheBottom()
      throws InterruptedException
  {
      Game game = start();
      // With no gravity, move() leaves y alone and each case tests exactly the position set.
      game.GRAV = 0;
      game.sock.x = 100;
      santaboom.gift g = game.new gift(0, 0);
      g.xsz = 20;
      g.ysz = 10;
      // the stocking centre is 110 and the reach either side is (20+10)*0.7 = 21
      float[][] cases = {
          {110, 190, game.OK},          // above the stocking
          {130.9f, 200, game.CAUGHT},   // at its top, just within reach
          {89.1f, 240, game.CAUGHT},    // at the bottom of the window
          {131.1f, 220, game.OK},       // just out of reach
          {110, 241, game.OK},          // below the window, still on screen
          {20, 251, game.MISSED},       // past the bottom
      };
      for (int i = 0; i < cases.length; i++)
      {
          g.x = cases[i][0];
          g.y = cases[i][1];
          assertEquals("case " + i, (int)cases[i][2], g.move());
      }
  }

  @Test
  public void theFontUpperCasesAndSkipsCharactersWithoutAGlyph() throws InterruptedException
  {
      Game game = start();
      game.shown.clear();
      game.fontText(0, 0, "score ~#", 10);
      // The entry records every character handed to drawChar(), so "~#" appears here; the missing
      // glyph is handled inside drawChar(), which the next call checks only by not throwing.
      assertEquals("SCORE ~#", game.shown.get(0));
      game.drawChar("~", 0, 0, 7, 12);
  }
}
