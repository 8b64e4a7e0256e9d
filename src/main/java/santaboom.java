/*
 * A Processing sketch for a catching game: Santa drifts randomly along the top strip and drops
 * gifts, which fall under gravity until they land in the mouse-driven stocking or fall off the
 * bottom. draw() is the per-frame game loop: it moves Santa, spawns gifts on a frame countdown,
 * moves and scores gifts, and turns every falling gift into an explosion once one is missed.
 * mousePressed() starts the next round through startRound(), calling resetGame() first when the
 * game is over. The inner classes read the sketch's shared fields (GRAV, SANTACCEL, sock, width,
 * height), and all text is drawn with a small line-segment font built in setupFont().
 */
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import processing.core.PApplet;

// stocking catching game

// simple font defined as a set of line segments
// each character maps to a list of segment ids, drawn in drawChar()

public class santaboom extends PApplet 
{
  /**
   * Raw map from one-character strings to int arrays of segment ids, filled once in setupFont()
   * and read by drawChar(), so setupFont() must run before any text is drawn.
   */
  HashMap font = new HashMap ();    
  
  santa s;
  
  /**
   * Result codes returned by gift.move() and tested in draw(); OK means the gift is still falling.
   */
  int OK = 0;
  int CAUGHT = 1;
  int MISSED = 2;

  Stocking sock;  
  /**
   * Raw set, so elements are cast back to gift when iterated; removals inside loops go through the
   * iterator.
   */
  HashSet gifts = new HashSet();
  /**
   * Explosions from the last miss, redrawn every frame until startRound() replaces the set.
   */
  HashSet splosions = new HashSet();
  
  /**
   * Raised by one in every startRound(), with no upper limit.
   */
  float         SANTACCEL;      // speed of Santa movement 
    
  float         dropinterval;   // how often (in frames) Santa tries to drop a gift
  float         dropcounter = 0;  // countdown for next dropped present
  float         giftcounter;    // number of gifts remaining to be dropped this round

  float         GIFTSPERTURN = 10;  // number of gifts to drop each round  
  
  boolean       playing = false;  // show if actually playing, or loading a level  
  boolean       gameFinished = false; // show if there's a game to be started
  
  float         GRAV;                   // gravity acceleration coef

  int           score;                  // game score
  int           lives;                  // number of lives left  
  int           gameround;              // same as current difficulty level
  
  public void setup()
  {
      // Santa's SIZE field is computed from width when Santa is constructed, so Santa must be
      // created after size().
      size(250, 250);
      frameRate(40);
      setupFont();
  
      // Centred at x 125, just above the playfield, which starts at y 40.
      s = new santa(125, 38);
      sock = new Stocking(200);

      // Leaves playing false, so the first frames show the "click for round 1" prompt.
      resetGame();
  }
  public void draw()
  {
      background(200);

      if (playing)
      {
          s.move();
      }

      int i;
      // The stocking in play counts as one life; with 3 lives two icons are drawn, at x 200 and
      // 220.
      for (i = 0; i < lives-1; i++)                      // draw extra lives
      {
          // The thick black outline pass goes first, and the red pass without stroke is laid on
          // top, leaving the black as a border.
          drawStocking(200+20*i, 10, 10, true);      // front
          drawStocking(200+20*i, 10, 10, false);    // back    
      }

      // draw score
      stroke(0);
      strokeWeight(2);    
      fontText(10, 4, "SCORE " + score, 10);

      // Drawn before the playfield rectangle, so the grey field hides any part of Santa below y
      // 40.
      s.draw();


      // draw playfield
      noStroke();
      fill(100);
      rect(0,40,250,250);
      

      // draw score etc.
      strokeWeight(2);      
      stroke(0);

      if (!playing) 
      {
          if (!gameFinished)
          {
              // gameround is incremented by startRound(), so the prompt shows the number the next
              // round will have.
              centerText(0, 250, 120, "click for round "+ (gameround+1), 10);
          }
          else
          {
              centerText(0, 250, 120, "Game Over!  Score "+score, 10);
              centerText(0, 250, 140, "Click to Replay! ", 10);
          }
      }

      if (playing)
      {
          // decrement counters, drop presents
          dropcounter--;
          // In round 1 dropinterval is 29; counting from 29 down to -1 takes 30 frames, so a gift
          // drops about every 0.75 s at 40 fps.
          if (dropcounter < 0)
          {
              dropcounter = dropinterval;
              if (giftcounter > 0)
              {
                  // Each gift starts at Santa's current x on the playfield's top edge, with zero
                  // speed.
                  gifts.add(new gift(s.x, 40));
                  giftcounter--;
              }
          }

          // check for end of round          
          if (playing && giftcounter <= 0 && gifts.size() == 0)
          {
              // A round ends only when all its gifts have been dropped and every one has been
              // caught.
              playing = false;                                   
          }
      }
      
      // move gifts and check for gifts missed
      boolean missed = false;
      
      // Runs even when not playing; after a miss the set has been emptied, so nothing is left to
      // move.
      for (Iterator iter = gifts.iterator(); iter.hasNext(); ) 
      {
          gift g = (gift)iter.next();
          int result = g.move();

          if (result == CAUGHT)
          {
              // Removing through the iterator lets the loop keep going over the same set.
              iter.remove();
              score++;
          }

          if (result == MISSED)
          {
              // Missed gifts stay in the set; they are handled after the loop so the whole set can
              // be converted at once.
              missed = true;
          }

          g.draw();
      }

      // if you missed, lose a life and convert all gifts to splosions
      
      if (playing && missed)
      {
          // One miss costs a life and ends the round. Stepping gameround back repeats the round
          // number, but startRound() still raises SANTACCEL, GRAV and the drop rate again.
          lives--;
          playing = false;
          gameround--;
          
          // With gameFinished set, the next click calls resetGame() before startRound().
          if (lives == 0)
          {
              gameFinished = true;
          }

          // Every remaining gift becomes an explosion at its current position, and the set ends up
          // empty.
          for (Iterator iter = gifts.iterator(); iter.hasNext(); ) 
          {
              gift g = (gift)iter.next();
              splosions.add(new Splosion(g));
              iter.remove();
          }
      }

      // draw splosions
      Iterator iter;
      // Drawn while paused as well, so the explosions stay visible until the next round starts.
      for (iter = splosions.iterator(); iter.hasNext(); ) 
      {
          Splosion el = (Splosion)iter.next();
          el.draw();
      }
    
      // Drawn last so the stocking sits on top of the gifts.
      sock.move();
      sock.draw();
  }

  
  /**
   * startRound() applies its first increment right away, so round 1 plays with SANTACCEL 4, GRAV
   * 0.2 and dropinterval 29.
   */
  public void resetGame()
  {
      // reset to new game
      score = 0;
      lives = 3;
      dropinterval = 30;
      SANTACCEL = 3;
      gameround = 0;
      gameFinished = false;
      GRAV = 0.15f;
  }
  
  public void startRound()
  {

      gameround ++;
      giftcounter = GIFTSPERTURN;
      // From a fresh game, round 5 has SANTACCEL 8, GRAV 0.4 and dropinterval 25.
      SANTACCEL++;
      GRAV += 0.05f;
      dropinterval -= 1;
      // The floor of 5 frames is reached in round 25.
      if (dropinterval <5) dropinterval = 5;
      // A new set discards the explosions left by the previous miss.
      splosions = new HashSet();

      // The first gift of a round waits a full interval.
      dropcounter = dropinterval;
      playing = true;    
  }
  

  public void mousePressed() 
  {
      // Clicks are ignored while a round is being played.
      if (!playing)
      {
          if (gameFinished)
          {
              resetGame();
          }
          startRound();
      }
  }  
  
  class santa
  {
      float x, y, xs, ys;    
      /**
       * Computed once from width; with integer division 250/10 gives 25.
       */
      final float SIZE = width/10;   
      santa(float x, float y)
      {
          this.x = x;
          this.y = y;
      }
      public void move()
      {
          // xs accumulates random acceleration, so the speed drifts freely and only a wall bounce
          // damps it.
          xs+=random(-SANTACCEL, SANTACCEL);
          x+=xs;
          // At the walls x is clamped to 25 or 225, and the speed is halved and pointed back
          // inward, e.g. xs -6 becomes 3.
          if (x < SIZE){x=SIZE;xs=abs(xs)/2;}
          if (x >width- SIZE){x=width-SIZE;xs=abs(xs)/-2;}          
      }
      public void draw()
      {
          strokeWeight(2);        
          stroke(0);
          fill(0);

          // face and beard are hidden while moving upward
          int i = 1;
          // ys is never changed, so i stays 1 and the face-down branch is not taken.
          if (ys < 0)i = 0;
          
          // Black boots on both sides; the negative width makes the right boot extend leftward
          // from the right edge.
          rect(x - SIZE*0.5f, y+SIZE*0.4f, SIZE/3, SIZE/5);
          rect(x + SIZE*0.5f, y+SIZE*0.4f, -SIZE/3, SIZE/5);        
          fill(200);
          noStroke();
          // Grey strips drawn over the boots.
          rect(x - SIZE*0.5f, y+SIZE*0.48f, SIZE/3, SIZE/8);
          rect(x + SIZE*0.5f, y+SIZE*0.48f, -SIZE/3, SIZE/8);
          stroke(0);

          // draw skin
          if (i == 0)
          {
              fill(255);
              ellipse(x, y-SIZE/2, SIZE*2/3, SIZE*2/3);
          }

          fill(MYRED);
          ellipse(x, y, SIZE, SIZE);

          // draw sweater etc.          
          fill(255);
          // A white band across the body at Santa's y.
          rect(x - SIZE/2, y, SIZE, SIZE/8);        
          if (i != 0)
          {
              // A pink face circle above the body.
              fill(255,128,128);
              ellipse(x, y-SIZE/2, SIZE*2/3, SIZE*2/3);        
          }

          // draw beard, hat, pompom
          if (i != 0)
          {
              fill(255);
              // The white beard runs from the face line down to the body centre.
              triangle(x-SIZE*0.4f, y-SIZE/2, x+SIZE*0.4f, y-SIZE/2, x, y);
          }
          fill(MYRED);          
          // The hat's apex at y - 1.2 SIZE is where the pompom is drawn.
          triangle(x-SIZE/3, y-SIZE*0.75f, x + SIZE/3, y-SIZE*0.75f, x, y-SIZE*1.2f); 
                    
          fill(255);
          ellipse(x, y-SIZE*1.2f, SIZE/4, SIZE/4);
      }
  }
  
  class gift
  {
      float x, y, xs, ys, r, rs, xsz, ysz, ribwidth;
      int col, ribcol;

      final float SPEEDRANGE = width/50;
      float ROTRANGE = 0.3f;
      final float SIZEMIN = width/20.0f;
      final float SIZEMAX = width/10.0f;
      
      gift(float x, float y)
      {
          this.x = x;
          this.y = y;
          // Width and height are chosen independently, each between 12.5 and 25 px.
          xsz = random(SIZEMIN, SIZEMAX);
          ysz = random(SIZEMIN, SIZEMAX);
          rs = random(-ROTRANGE, ROTRANGE);

          // The ribbon is a quarter of the shorter side.
          ribwidth = min(xsz, ysz)/4;
          // Each channel is between 128 and 255, so colors stay light.
          col = color(random(128, 255), random(128, 255), random(128, 255));
          ribcol = color(random(128, 255), random(128, 255), random(128, 255));
      }
      
      public int move()
      {
          // GRAV is read from the outer field every frame, so speed grows linearly; with GRAV 0.2,
          // after 20 frames ys is 4 and the gift has fallen 42 px.
          ys+=GRAV;
          x+=xs;
          y+=ys;
          r+=rs;

          // The stocking is drawn with x as its left edge, so its centre is x + sz/2; a 20x20 gift
          // is caught within 28 px of that centre.
          if (abs(x - (sock.x + sock.sz/2)) < (xsz+ysz)*1.4f/2)
          {
              // The vertical catch window runs from the stocking's top at 200 down to 240.
              if (y>=sock.y && y <= sock.y+2*sock.sz)
              {
                  return CAUGHT;
              }
          }
          // Tested after the catch check, so a gift inside the catch window always counts as
          // caught.
          if (y > height)
          {
              return MISSED;
          }

          return OK;
      }
      public void draw()
      {
          // CENTER makes the rotation spin the box around its middle; rectMode is set back to
          // CORNER because the stockings and playfield use corner coordinates.
          rectMode(CENTER);
          ellipseMode(CENTER); // draw by center
          
          fill(col);
          noStroke();
          // push/pop keeps the translate and rotate local to this gift.
          pushMatrix();
          translate(x, y);
          rotate(r);
          rect(0, 0, xsz, ysz);
          
          fill(ribcol);
          // Vertical and horizontal ribbon bands crossing at the centre.
          rect(0, 0, ribwidth, ysz);
          rect(0, 0, xsz, ribwidth);
          // The bow is a circle of radius ribwidth sitting just above the top edge.
          ellipse(0, -ysz/2 - ribwidth/2, ribwidth*2, ribwidth*2);
          popMatrix();
          rectMode(CORNER);      
      }
  }
  
  /**
   * Number of vertices in each explosion polygon.
   */
  static int POINTCOUNT = 6;
  
  class Splosion
  {
      float x, y;             // position of splosion
      float[] xpoint;         // list of point coords
      float[] ypoint;         // list of point coords
      /**
       * Frame counter; a random start makes different explosions reshuffle on different frames.
       */
      int counter;

      Splosion(gift source)
      {
          xpoint = new float[POINTCOUNT];
          ypoint = new float[POINTCOUNT];                  
          // Gives 0 to 9.
          counter = (int)random(10);
          
          x = source.x;
          y = source.y;
          doPoints();
      }
      public void draw()
      {
          // render yellow splosion
          if (counter%10 == 0)
          {
              // Reshuffles the outline every 10 frames so the explosion flickers.
              doPoints();
          }
          counter++;
          
          strokeWeight(2);      
          stroke(0);
          
          fill(200,200,0);
          beginShape();
          int i;
          // i runs up to POINTCOUNT and wraps by modulo, repeating the first vertex to close the
          // outline, since endShape() is called without CLOSE.
          for (i = 0; i <= POINTCOUNT; i++)
          {
              vertex(x + xpoint[i%POINTCOUNT], y + ypoint[i%POINTCOUNT]);
          }
          endShape();
      }
      public void doPoints()
      {
          int i;
          for (i = 0; i < POINTCOUNT; i++)
          {
              // Each point lies within a 30 px box centred on the gift's position.
              xpoint[i] = random(-15, 15);
              ypoint[i] = random(-15, 15);
          }
      }   
  }

  // stocking catcher
  class Stocking 
  {
      /**
       * x is the left edge, y the fixed top, and sz the width.
       */
      float y, x, sz;

      Stocking(float y)
      {
          this.y = y;
          sz = 20;
      }
      public void move()
      {
          // mouseX becomes the left edge, so the stocking hangs to the right of the pointer.
          x = mouseX;
      }
      public void draw()
      {
          stroke(0);
          strokeWeight(2);
          drawStocking(x, y, sz, true);
          drawStocking(x, y, sz, false);
      }
  }
  
  final int MYRED = color(200, 0, 0);

  // stocking
  public void drawStocking(float x, float y, float size, boolean front)
  {
      // thick black outline when front is set, colored fill otherwise

      if (front)
      {
          // The front pass draws a thick black outline; the back pass below fills with no stroke.
          strokeWeight(6);
      }
      else
      {
          strokeWeight(0);
      }

      if (front)
      {
          stroke(0); 
          fill(0);
      }
      else
      {
          stroke(MYRED); 
          fill(MYRED);
      }        
      // The foot ellipse is centred on x, so the toe sticks out to the left of the leg.
      rect(x, y, size, size*1.5f);
      ellipse(x, y+size, size*1.5f, size);
      
      if (!front)
      {
          fill(255);
          stroke(255);
      }
      // Cuff above the leg, white on the back pass.
      rect(x, y-size/2, size, size/2);
  }

  //
  // ----------------------- simple fonts ---------------------------
  //
  
  public void centerText(float x, float width, float y, String text, float spacing)
  {
      // Each character is assumed to take spacing px; "click for round 1" is 17 characters, 170
      // px, so it starts at x 40.
      fontText(x + (width - spacing*text.length())/2, y, text, spacing);
  }  

  public void fontText(float x, float y, String text, float spacing)
  {
      // The font only has upper-case letter keys.
      text = text.toUpperCase();
      
      int i = 0;
      for (i = 0; i < text.length(); i++)
      {          
          // The glyph is spacing-3 wide, leaving a 3 px gap, and 12 px tall.
          drawChar(text.substring(i, i+1), x, y, spacing-3, 12);
          x += spacing;
      }
  }
  
  public void setupFont()
  {
      // Segment ids: 1 and 14 are the top and bottom bars, 2/6 the upper left/right sides, 9/13
      // the lower sides, 7/8 the halves of the middle bar, 4/11 the upper/lower centre strokes,
      // 3/5/10/12 diagonals meeting the centre, and 0 a short bar below the baseline.
      font.put("0", new int[]{1,2,5,6,9,10,13,14});
      font.put("1", new int[]{4,11});
      font.put("2", new int[]{1,6,8,7,9,14});
      font.put("3", new int[]{1,6,8,7,13,14});
      font.put("4", new int[]{2,7,8,6,13});
      font.put("5", new int[]{1,2,7,8,13,14});
      font.put("6", new int[]{1,2,7,8,13,14,9});
      font.put("7", new int[]{1,6,13});
      font.put("8", new int[]{1,2,6,7,8,9,13,14});
      font.put("9", new int[]{1,2,6,7,8,13,14});
      font.put("A", new int[]{9,2,1,6,13,7,8});
      font.put("B", new int[]{1,14,4,6,11,13,8});
      font.put("C", new int[]{1,2,9,14});
      font.put("D", new int[]{1,14,4,11,6,13});
      font.put("E", new int[]{1,2,7,9,14});
      font.put("F", new int[]{1,2,7,9});
      font.put("G", new int[]{1,2,9,14,13,8});
      font.put("H", new int[]{2,9,6,13,7,8});
      font.put("I", new int[]{1,4,11,14});
      font.put("J", new int[]{9,14,13,6});
      font.put("K", new int[]{2,9,7,5,12});
      font.put("L", new int[]{2,9,14});
      font.put("M", new int[]{9,2,3,5,6,13});
      font.put("N", new int[]{9,2,3,12,13,6});
      font.put("O", new int[]{1,2,9,14,13,6});
      font.put("P", new int[]{1,2,6,7,8,9});
      font.put("Q", new int[]{1,2,6,9,14,13,12});
      font.put("R", new int[]{1,2,6,7,8,9,12});
      font.put("S", new int[]{1,2,7,8,13,14});
      font.put("T", new int[]{1,4,11});
      font.put("U", new int[]{2,9,14,13,6});
      font.put("V", new int[]{2,9,10,5});
      font.put("W", new int[]{2,9,14,13,6,11});
      font.put("X", new int[]{3,10,5,12});
      font.put("Y", new int[]{3,5,11});
      font.put("Z", new int[]{1,5,10,14});
      // An empty array draws nothing, but fontText() still advances the position.
      font.put(" ", new int[]{});
      font.put(".", new int[]{0});
      font.put(",", new int[]{10});
      font.put("!", new int[]{4,11,0});
      font.put("?", new int[]{1,2,6,8,11,0});
      font.put("&", new int[]{1,3,6,8,9,12,14});
      font.put("+", new int[]{4,7,8,11});
  }

  public void drawChar(String c, float x, float y, float w, float h)
  {
      int[] points = (int[])font.get(c);
      if (points == null)
      {
          // Characters missing from the font are left blank, but still take up their width.
          return;
      }
    
      int i;
      
      for (i = 0; i < points.length; i++)
      {
          // Lines use the stroke settings the caller has already made.
          switch (points[i])
          {
              case 0: line(x+w/2 - w/6, y+h+h/4, x+w/2 + w/6, y+h+h/4); break;
              case 1: line(x, y, x+w, y); break;
              case 2: line(x, y, x, y+h/2); break;
              case 3: line(x, y, x+w/2, y+h/2); break;
              case 4: line(x+w/2, y, x+w/2, y+h/2); break;
              case 5: line(x+w, y, x+w/2, y+h/2); break;
              case 6: line(x+w, y, x+w, y+h/2); break;
              case 7: line(x, y+h/2, x+w/2, y+h/2); break;
              case 8: line(x+w/2, y+h/2, x+w, y+h/2); break;
              case 9: line(x, y+h/2, x, y+h); break;
              case 10: line(x, y+h, x+w/2, y+h/2); break;
              case 11: line(x+w/2, y+h/2, x+w/2, y+h); break;
              case 12: line(x+w/2, y+h/2, x+w, y+h); break;
              case 13: line(x+w, y+h/2, x+w, y+h); break;
              case 14: line(x, y+h, x+w, y+h); break;
          }
      }
  }

  public static void main(String[] args) 
  {
      // PApplet.main launches the class named by the last argument as a standalone sketch;
      // --bgcolor sets the color around the sketch area.
      PApplet.main(new String[] {"--bgcolor=#D4D0C8", "santaboom"});
  }

}
