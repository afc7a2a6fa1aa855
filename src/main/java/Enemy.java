/**
 * Drives four kinds of enemy, chosen by kind, each as a small state machine stepped once per tick
 * and drawn from sprite parts. init reads a spawn record, loads the kind's images, builds its
 * shared clip table and sets stats and a starting state. update then advances pose, position and
 * frame for the current state and ends by calling the kind's AI method, which may switch state
 * based on where the player stands relative to this enemy. The transitions in update, the AI
 * methods and takeDamage all clear frame, so frame counts ticks within a state, and draw looks up
 * the current pose in per-kind part tables to queue clipped images with ObjectRenderer. All
 * instances share one static canvas reference, used for the map, the player and spawning effects.
 */
public final class Enemy extends GameObject {
   /**
    * Set only by the first constructor call; later owners passed in are ignored, so every enemy
    * uses that first canvas's map, player and effect list.
    */
   static GameCanvas canvas;
   /**
    * Selects a case in the kind's draw routine and in setHitbox; update rewrites it each tick from
    * the current state's table.
    */
   byte pose;
   byte altPose;
   boolean toggled;
   /**
    * Set by takeDamage and cleared by draw after one bar is queued, so the bar appears only on the
    * draw that follows a hit.
    */
   boolean showHealthBar;
   /**
    * Values 0 to 3 select the behaviour, images, clip table and draw routine; the value also
    * indexes frameClips.
    */
   byte kind;
   /**
    * Spawn x, recorded by init from the first spawn value.
    */
   short homeX;
   /**
    * Horizontal step per walking tick, passed to move as plus or minus speed depending on facing.
    */
   byte speed;
   /**
    * Per-kind value set in init: 5 for kinds 0 and 1, 10 for kind 2, 20 for kind 3.
    */
   byte power;
   static byte[][] poseData = new byte[12][];
   static byte[][] offsetData = new byte[12][];
   /**
    * Clip tables per kind, built by init for the first enemy of that kind and shared by all later
    * ones. Each entry holds four numbers and is picked by the first value of a draw part group.
    * The draw methods read slots 0 to 3 directly, so an enemy of a kind must be initialised before
    * anything of that kind is drawn.
    */
   static short[][][] frameClips = new short[12][][];
   static byte[][] flagData = new byte[12][];

   public Enemy(GameCanvas owner) {
      if(canvas == null) {
         canvas = owner;
      }

   }

   /**
    * Queues two bars 40 wide and 5 high at a fixed offset from the map scroll position: a
    * full-width one, then one scaled to health over maxHealth. Example: health 15 of 30 gives
    * 40*15/30 = 20 pixels. The multiply happens before the divide, so health 1 of 30 still gives 1
    * pixel rather than 0; a maxHealth of zero would throw ArithmeticException.
    */
   public static final void drawHealthBar(Enemy target) {
      ObjectRenderer.addShapeUnfilled((byte)1, GameMap.scrollX, GameMap.scrollY + 200, 40, 5, true, 36, 16711680, 60);
      ObjectRenderer.addShapeUnfilled((byte)1, GameMap.scrollX, GameMap.scrollY + 200, 40 * target.health / target.maxHealth, 5, true, 36, 16776960, 61);
   }

   /**
    * values is a spawn record read as x, y, kind, a facing flag where 0 means facing left, and
    * maximum health, so it needs at least five entries. Health, speed, power and state are set
    * only for kinds 0 to 3; any other kind keeps whatever those fields held before.
    */
   public void init(short[] values) {
      this.x = values[0];
      this.y = values[1];
      this.kind = (byte)values[2];
      if(values[3] == 0) {
         this.facingLeft = true;
      } else {
         this.facingLeft = false;
      }

      this.maxHealth = values[4];
      this.homeX = (short)this.x;
      this.showHealthBar = false;
      switch(this.kind) {
      case 0:
         ObjectRenderer.getBaseImage(10);
         ObjectRenderer.getImageVariant(10, 1);
         // Because the table is static, this null check builds it once per kind however many
         // enemies of that kind spawn.
         if(frameClips[this.kind] == null) {
            frameClips[this.kind] = new short[][]{{0, 0, 19, 33}, {19, 0, 22, 32}, {41, 0, 21, 31}, {62, 0, 15, 33}, {0, 34, 26, 32}, {27, 32, 25, 31}, {53, 33, 33, 27}, {77, 0, 15, 11}, {77, 12, 13, 11}, {77, 23, 16, 5}};
         }

         this.health = this.maxHealth;
         this.speed = 6;
         this.power = 5;
         // Kinds 0 and 2 start in state 21, where update walks them by speed, while kinds 1 and 3
         // start in state 9 and stand still until their AI reacts to the player.
         this.state = 21;
         return;
      case 1:
         ObjectRenderer.getBaseImage(11);
         if(frameClips[this.kind] == null) {
            frameClips[this.kind] = new short[][]{{0, 0, 31, 32}, {31, 0, 39, 27}, {71, 0, 10, 29}, {81, 6, 23, 13}, {81, 19, 22, 20}, {0, 33, 50, 4}, {52, 31, 28, 5}};
         }

         this.health = this.maxHealth;
         this.speed = 6;
         this.power = 5;
         this.state = 9;
         return;
      case 2:
         ObjectRenderer.getBaseImage(12);
         if(frameClips[this.kind] == null) {
            frameClips[this.kind] = new short[][]{{0, 0, 16, 15}, {16, 0, 20, 16}, {36, 0, 12, 15}, {48, 0, 12, 15}, {0, 16, 21, 14}, {21, 17, 20, 15}, {41, 19, 21, 14}, {0, 32, 37, 4}};
         }

         this.health = this.maxHealth;
         this.speed = 6;
         this.power = 10;
         this.state = 21;
         return;
      case 3:
         ObjectRenderer.getBaseImage(4);
         if(frameClips[this.kind] == null) {
            frameClips[this.kind] = new short[][]{{0, 0, 31, 40}, {31, 0, 29, 39}, {60, 0, 26, 41}, {86, 0, 5, 18}, {0, 40, 31, 40}, {31, 41, 25, 39}, {56, 41, 35, 27}};
         }

         this.health = this.maxHealth;
         this.speed = 10;
         this.power = 20;
         this.state = 9;
      default:
      }
   }

   /**
    * Clearing frame lets each state's per-frame tables start at their first entry; a state change
    * that skipped it would index those tables at a stale position and could run past their ends.
    */
   public void setState(byte state) {
      this.frame = 0;
      this.state = state;
   }

   /**
    * Moves target horizontally by dx when the map allows it; otherwise it snaps target to a tile
    * boundary and reverses its facing. The hitbox is refreshed from this enemy's pose first, so
    * the width used for the leading edge matches the current pose. With dx 0 the call still probes
    * the map at the leading edge, so standing states can also snap and turn.
    */
   public void move(GameObject target, int dx, int dy) {
      this.setHitbox(this.pose);
      int edge = dx + (target.facingLeft?0:target.width);
      // facingLeft true means stepping by -speed. The probe x is
      // the leading edge: x itself when facing left, x + width when facing right, plus the step.
      // The step is taken only when the point just below that edge is not walkable and the point 5
      // pixels above it is passable; otherwise the object snaps and turns.
      if(!canvas.map.isWalkable(target.x + edge, target.y + 1) && canvas.map.isPassable(target.x + edge, target.y - 5)) {
         target.x += dx;
      } else {
         // blocked: snap to the tile edge and turn around
         if(target.facingLeft) {
            // Facing left, the enemy is placed at the start of the tile to the right of the probed
            // one: with a tile width of 16, a probe x of 37 gives 37/16*16+16 = 48.
            target.x = (short)((target.x + edge) / GameMap.tileWidth * GameMap.tileWidth + GameMap.tileWidth);
         } else {
            // Facing right, the enemy's right side is lined up with the left side of the probed
            // tile: with a tile width of 16, width 19 and probe x 65, x becomes 64-19 = 45.
            target.x = (short)((target.x + edge) / GameMap.tileWidth * GameMap.tileWidth - this.width);
         }

         target.facingLeft = !target.facingLeft;
      }
   }

   /**
    * Sets width and height for the current kind and the given pose; a pose with no case here, or
    * an unknown kind, keeps the previous size.
    */
   public void setHitbox(int poseIndex) {
      switch(this.kind) {
      case 0:
         switch(poseIndex) {
         case 0:
            this.width = 19;
            this.height = 33;
            break;
         case 1:
            this.width = 22;
            this.height = 32;
            break;
         case 2:
            this.width = 21;
            this.height = 31;
            break;
         case 3:
            this.width = 15;
            this.height = 33;
            break;
         case 4:
            this.width = 26;
            this.height = 32;
            break;
         case 5:
            this.width = 25;
            this.height = 31;
            break;
         case 6:
            this.width = 53;
            this.height = 31;
            break;
         case 7:
            this.width = 50;
            this.height = 27;
            break;
         default:
         }
         break;
      case 1:
         switch(poseIndex) {
         case 0:
            this.width = 31;
            this.height = 32;
            break;
         case 1:
            this.width = 39;
            this.height = 38;
            break;
         case 2:
            this.width = 33;
            this.height = 39;
            break;
         default:
         }
         break;
      case 2:
         switch(poseIndex) {
         case 0:
            this.width = 37;
            this.height = 29;
            break;
         case 1:
            this.width = 25;
            this.height = 30;
            break;
         case 2:
            this.width = 37;
            this.height = 30;
            break;
         case 3:
            this.width = 37;
            this.height = 30;
            break;
         case 4:
            this.width = 37;
            this.height = 29;
            break;
         case 5:
            this.width = 37;
            this.height = 29;
            break;
         default:
         }
         break;
      case 3:
         switch(poseIndex) {
         case 0:
            this.width = 31;
            this.height = 40;
            break;
         case 1:
            this.width = 29;
            this.height = 39;
            break;
         case 2:
            this.width = 26;
            this.height = 59;
            break;
         case 3:
            this.width = 31;
            this.height = 40;
            break;
         case 4:
            this.width = 25;
            this.height = 39;
            break;
         case 5:
            this.width = 35;
            this.height = 27;
            break;
         default:
         }
         break;
      default:
      }
   }

   /**
    * Runs after each update tick of a kind 0 enemy, so frame here is the value update has already
    * advanced. In state 17 it turns toward the player on frame 1. In state 21 it starts the
    * wind-up state 31 when the player is within 40 horizontally, within 30 vertically and in
    * front. In state 31 it returns to walking on frame 10 if the player has moved away or behind.
    */
   public void updateMeleeAi(GameObject self, GameObject target) {
      // Centres are compared rather than x, so enemies of different widths judge distance the same
      // way; for example, x 100 with width 20 gives a centre of 110.
      int selfCenter = self.x + self.width / 2;
      int targetCenter = target.x + target.width / 2;
      switch(self.state) {
      case 17:
         if(this.frame == 1) {
            if(selfCenter < targetCenter) {
               self.facingLeft = false;
               return;
            }

            self.facingLeft = true;
            return;
         }
         break;
      case 21:
         if(Math.abs(selfCenter - targetCenter) < 40 && Math.abs(self.y - target.y) < 30) {
            // In front means the player lies on the side the enemy faces: enemy centre greater and
            // facing left, or smaller and facing right. Equal centres count as neither, so no
            // wind-up starts.
            if(selfCenter > targetCenter && self.facingLeft || selfCenter < targetCenter && !self.facingLeft) {
               self.frame = 0;
               self.state = 31;
               return;
            }
         }
         break;
      case 31:
         // Frame 10 is the last tick before update's frame > 10 test starts the attack, so this is
         // the only chance to cancel it.
         if(this.frame == 10 && (Math.abs(selfCenter - targetCenter) > 40 || Math.abs(self.y - target.y) > 30 || selfCenter > targetCenter && !self.facingLeft || selfCenter < targetCenter && self.facingLeft)) {
            self.frame = 0;
            self.state = 21;
            return;
         }
      }

   }

   /**
    * Shooter AI for kind 1, where only state 9 reacts. Within 100 horizontally and 30 vertically
    * it turns to face the player whatever its facing and starts the shot in state 10, so, unlike
    * the melee AI, the player need not be in front.
    */
   public void updateShooterAi(GameObject self, GameObject target) {
      int selfCenter = self.x + self.width / 2;
      int targetCenter = target.x + target.width / 2;
      switch(self.state) {
      case 9:
         if(Math.abs(selfCenter - targetCenter) < 100 && Math.abs(self.y - target.y) < 30) {
            if(selfCenter < targetCenter) {
               self.facingLeft = false;
            } else {
               self.facingLeft = true;
            }

            self.frame = 0;
            self.state = 10;
            return;
         }
      default:
      }
   }

   /**
    * Gunner AI for kind 2; it follows the same rules as the melee AI but uses a horizontal range
    * of 70 instead of 40.
    */
   public void updateGunnerAi(GameObject self, GameObject target) {
      int selfCenter = self.x + self.width / 2;
      int targetCenter = target.x + target.width / 2;
      switch(self.state) {
      case 17:
         if(this.frame == 1) {
            if(selfCenter < targetCenter) {
               self.facingLeft = false;
               return;
            }

            self.facingLeft = true;
            return;
         }
         break;
      case 21:
         if(Math.abs(selfCenter - targetCenter) < 70 && Math.abs(self.y - target.y) < 30) {
            if(selfCenter > targetCenter && self.facingLeft || selfCenter < targetCenter && !self.facingLeft) {
               self.frame = 0;
               self.state = 31;
               return;
            }
         }
         break;
      case 31:
         if(this.frame == 10 && (Math.abs(selfCenter - targetCenter) > 70 || Math.abs(self.y - target.y) > 30 || selfCenter > targetCenter && !self.facingLeft || selfCenter < targetCenter && self.facingLeft)) {
            self.frame = 0;
            self.state = 21;
            return;
         }
      }

   }

   /**
    * Boss AI for kind 3. In state 9 it starts walking in state 21 once the player is more than 70
    * away, more than 30 off vertically, or behind; while the player stays close and in front, the
    * boss keeps waiting. In state 21 a player within 50 both ways and in front triggers the attack
    * in state 10 directly, with no wind-up. In state 17 it turns on frame 1, as the other kinds
    * do.
    */
   public void updateBossAi(GameObject self, GameObject target) {
      int selfCenter = self.x + self.width / 2;
      int targetCenter = target.x + target.width / 2;
      switch(self.state) {
      case 9:
         if(Math.abs(selfCenter - targetCenter) > 70 || Math.abs(self.y - target.y) > 30 || selfCenter > targetCenter && !self.facingLeft || selfCenter < targetCenter && self.facingLeft) {
            self.frame = 0;
            self.state = 21;
            return;
         }
         break;
      case 17:
         if(this.frame == 1) {
            if(selfCenter < targetCenter) {
               self.facingLeft = false;
               return;
            }

            self.facingLeft = true;
            return;
         }
         break;
      case 21:
         if(Math.abs(selfCenter - targetCenter) < 50 && Math.abs(self.y - target.y) < 50) {
            if(selfCenter > targetCenter && self.facingLeft || selfCenter < targetCenter && !self.facingLeft) {
               self.frame = 0;
               self.state = 10;
               return;
            }
         }
         break;
      case 31:
         // Example: with the player's centre 80 to the right at the same height, 80 > 70, so the
         // boss turns right and walks on this tick.
         if(this.frame == 50 && (Math.abs(selfCenter - targetCenter) > 70 || Math.abs(self.y - target.y) > 30 || selfCenter > targetCenter && !self.facingLeft || selfCenter < targetCenter && self.facingLeft)) {
            if(selfCenter < targetCenter) {
               self.facingLeft = false;
            } else {
               self.facingLeft = true;
            }

            self.frame = 0;
            self.state = 21;
            return;
         }
      }

   }

   /**
    * Advances one tick for the current kind and state, then runs that kind's AI against the canvas
    * player. Dead enemies of kinds 0 to 2 are frozen, while the boss keeps updating so its down
    * state 7 can play. The per-frame tables are indexed by frame, so each table state ends or
    * wraps when frame reaches the table's length.
    */
   public void update() {
      if(this.health <= 0 && this.kind != 3) {
         return;
      }

      switch(this.kind) {
      case 0:
         switch(this.state) {
         case 10: {
            // The left shifts sum to zero, so facing left the lunge puts the enemy 32 pixels left
            // by frame 2 and back at its start on frame 4; facing right it does not move.
            int[] leftShift = new int[]{0, -2, -30, 3, 29};
            int[] rightShift = new int[]{0, 0, 0, 0, 0};
            if(this.facingLeft) {
               this.x += leftShift[this.frame];
            } else {
               this.x += rightShift[this.frame];
            }

            int[] poses = new int[]{4, 5, 6, 7, 4};
            this.pose = (byte)poses[this.frame];
            if(++this.frame == poses.length) {
               this.setState((byte)31);
            }

            // Poses 6 and 7 widen the hitbox to 53 and 50 during the strike, and pose 4 restores
            // it.
            this.setHitbox(this.pose);
            break;
         }
         case 17:
            this.pose = 4;
            // The hit reaction lasts six ticks, frames 1 to 6, then the enemy strikes back in
            // state 10.
            this.move(this, 0, 5);
            this.frame++;
            if(this.frame >= 6) {
               this.setState((byte)10);
            }
            break;
         case 21: {
            int[] leftShift = new int[]{0, 0, 0, 0};
            int[] rightShift = new int[]{0, 0, 0, 0};
            if(this.facingLeft) {
               this.x += leftShift[this.frame];
            } else {
               this.x += rightShift[this.frame];
            }

            int[] poses = new int[]{0, 1, 3, 2};
            this.pose = (byte)poses[this.frame];
            if(this.facingLeft) {
               this.move(this, -this.speed, 0);
            } else {
               this.move(this, this.speed, 0);
            }

            // Wraps the walk cycle so frames run 0, 1, 2, 3 and back to 0, showing poses 0, 1, 3,
            // 2.
            this.frame = this.frame + 1 >= poses.length?0:(byte)(this.frame + 1);
            break;
         }
         case 31:
            this.pose = 4;
            this.move(this, 0, 5);
            this.frame++;
            // The wind-up ends on frame 11 with the strike, unless updateMeleeAi cancels it on
            // frame 10.
            if(this.frame > 10) {
               this.setState((byte)10);
            }
            break;
         default:
         }

         this.updateMeleeAi(this, canvas.player);
         break;
      case 1:
         switch(this.state) {
         // There is no break, so after counting, state 17 runs the state 9 code too: the hit
         // shooter shows pose 0 and probes the map each tick. After six ticks it shoots back.
         case 17:
            this.frame++;
            if(this.frame >= 6) {
               this.setState((byte)10);
            }
         case 9:
            this.pose = 0;
            this.move(this, 0, 5);
            break;
         case 10: {
            // Both shift tables net to zero, -3+3 facing left and -5+3+2 facing right, so the
            // recoil always returns the shooter to where it started.
            int[] leftShift = new int[]{0, -3, 0, 3, 0, 0, 0, 0};
            int[] rightShift = new int[]{0, -5, 0, 3, 0, 0, 0, 2};
            if(this.facingLeft) {
               this.x += leftShift[this.frame];
            } else {
               this.x += rightShift[this.frame];
            }

            int[] poses = new int[]{0, 1, 1, 2, 2, 2, 2, 0};
            this.pose = (byte)poses[this.frame];
            // The shot is spawned on frame 3, 30 pixels ahead of x and 22 above y, with a step of
            // 10 in the facing direction. canvas.phase 3 selects different trailing arguments.
            if(this.frame == 3) {
               if(canvas.phase != 3) {
                  canvas.addEntry(this.x + (this.facingLeft?-30:30), this.y - 22, 11, !this.facingLeft, this.facingLeft?-10:10, 28, 5, 0, 0, canvas.effects);
               } else {
                  canvas.addEntry(this.x + (this.facingLeft?-30:30), this.y - 22, 11, !this.facingLeft, this.facingLeft?-10:10, 50, 4, 0, 2, canvas.effects);
               }
            }

            if(++this.frame == poses.length) {
               this.setState((byte)31);
            }

            // move with dx 0 refreshes the hitbox for the current pose and probes the map, as the
            // standing states do.
            this.move(this, 0, 0);
            break;
         }
         case 31:
            this.pose = 0;
            this.move(this, 0, 5);
            this.frame++;
            // After a shot the shooter waits 30 ticks in state 31 before returning to state 9,
            // which sets the interval between shots.
            if(this.frame >= 30) {
               this.setState((byte)9);
            }
            break;
         default:
         }

         this.updateShooterAi(this, canvas.player);
         break;
      case 2:
         switch(this.state) {
         case 10: {
            // Facing left, the gunner steps 12 right on frame 1 and 12 back on frame 5; facing
            // right it stays put.
            int[] leftShift = new int[]{0, 12, 0, 0, 0, -12};
            int[] rightShift = new int[]{0, 0, 0, 0, 0, 0};
            if(this.facingLeft) {
               this.x += leftShift[this.frame];
            } else {
               this.x += rightShift[this.frame];
            }

            int[] poses = new int[]{0, 1, 1, 1, 1, 0};
            this.pose = (byte)poses[this.frame];
            // The shot is spawned on frame 1, the same frame as the step.
            if(this.frame == 1) {
               canvas.addEntry(this.x + (this.facingLeft?-30:30), this.y - 22, 12, !this.facingLeft, this.facingLeft?-10:10, 28, 5, 0, 1, canvas.effects);
            }

            if(++this.frame == poses.length) {
               this.setState((byte)31);
            }

            this.setHitbox(this.pose);
            break;
         }
         case 17:
            this.pose = 0;
            this.move(this, 0, 5);
            this.frame++;
            if(this.frame >= 6) {
               this.setState((byte)10);
            }
            break;
         case 21: {
            int[] leftShift = new int[]{0, 0, 0, 0};
            int[] rightShift = new int[]{0, 0, 0, 0};
            if(this.facingLeft) {
               this.x += leftShift[this.frame];
            } else {
               this.x += rightShift[this.frame];
            }

            int[] poses = new int[]{2, 4, 3, 5};
            this.pose = (byte)poses[this.frame];
            if(this.facingLeft) {
               this.move(this, -this.speed, 5);
            } else {
               this.move(this, this.speed, 5);
            }

            this.frame = this.frame + 1 >= poses.length?0:(byte)(this.frame + 1);
            break;
         }
         case 31:
            this.pose = 0;
            this.move(this, 0, 5);
            this.frame++;
            // Same wait as the melee kind: frame 11 starts the attack unless updateGunnerAi
            // cancels it on frame 10.
            if(this.frame > 10) {
               this.setState((byte)10);
            }
            break;
         default:
         }

         this.updateGunnerAi(this, canvas.player);
         break;
      case 3:
         switch(this.state) {
         // Boss down state, entered from takeDamage. frame stops at 10 here, and updateBossAi has
         // no case that leaves state 7.
         case 7:
            this.pose = 5;
            this.move(this, 0, 5);
            if(this.frame < 10) {
               this.frame++;
            }
            break;
         case 9:
            this.pose = 0;
            this.move(this, 0, 5);
            break;
         case 10: {
            if(this.frame == 5) {
               // On frame 5 three entries are placed at the player's x and 20 to either side, 100
               // and 120 above the boss's own y rather than the player's.
               canvas.addEntry(canvas.player.x, this.y - 100, 5, this.facingLeft, 15, 12, 51, 0, 3, canvas.effects);
               canvas.addEntry(canvas.player.x - 20, this.y - 120, 5, this.facingLeft, 15, 12, 51, 0, 3, canvas.effects);
               canvas.addEntry(canvas.player.x + 20, this.y - 120, 5, this.facingLeft, 15, 12, 51, 0, 3, canvas.effects);
            }

            // Pose sequence for the nine attack frames, kept in the inherited data field, which
            // state 31 overwrites.
            this.data = new byte[]{0, 2, 2, 2, 2, 2, 2, 2, 0};
            int[] rightShift = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
            // Facing left the boss shifts 5 right on frame 1 and 5 back on frame 8.
            int[] leftShift = new int[]{0, 5, 0, 0, 0, 0, 0, 0, -5};
            if(this.facingLeft) {
               this.x += leftShift[this.frame];
            } else {
               this.x += rightShift[this.frame];
            }

            this.pose = this.data[this.frame];
            if(++this.frame >= this.data.length) {
               this.setState((byte)31);
            }
            break;
         }
         case 17:
            this.pose = 4;
            this.move(this, 0, 5);
            this.frame++;
            // The boss reacts faster than the other kinds: four ticks, frames 1 to 4, before it
            // attacks.
            if(this.frame > 3) {
               this.setState((byte)10);
            }
            break;
         case 21:
            this.pose = 3;
            if(this.facingLeft) {
               this.move(this, -this.speed, 5);
            } else {
               this.move(this, this.speed, 5);
            }

            // A walk lasts ten ticks before the boss pauses in state 31, unless updateBossAi
            // starts an attack first.
            if(++this.frame == 10) {
               this.setState((byte)31);
            }
            break;
         case 31: {
            this.data = new byte[]{0, 1, 1, 0};
            // The four-step cycle is indexed by frame % 4 because the pause runs for up to 51
            // ticks, longer than the table. Facing left the boss moves 2 left each tick; facing
            // right it moves 2, 4, 2, 0, which is 8 pixels per cycle.
            this.pose = this.data[this.frame % 4];
            byte[] steps = new byte[]{2, 4, 2, 0};
            this.move(this, this.facingLeft?-2:(int)steps[this.frame % 4], 5);
            // updateBossAi sees frame 50 first and may turn the boss toward the player; if it
            // does not, the next tick walks on.
            if(++this.frame > 50) {
               this.setState((byte)21);
            }
            break;
         }
         default:
         }

         this.updateBossAi(this, canvas.player);
         break;
      default:
      }

   }

   /**
    * Queues the health bar if a hit happened since the last draw, then the sprite. Only living
    * enemies are drawn, except the boss, which stays on screen when down.
    */
   public void draw() {
      if(this.showHealthBar) {
         drawHealthBar(this);
         this.showHealthBar = false;
      }

      if(this.health > 0 || this.kind == 3) {
         switch(this.kind) {
         case 0:
            this.drawMelee(this.x, this.y, this.pose, this.facingLeft);
            return;
         case 1:
            this.drawShooter(this.x, this.y, this.pose, this.facingLeft);
            return;
         case 2:
            this.drawGunner(this.x, this.y, this.pose, this.facingLeft);
            return;
         case 3:
            this.drawBoss(this.x, this.y, this.pose, this.facingLeft);
         default:
         }
      }

   }

   // Part tables hold groups of five: clip index, x offset when facing left, y offset, x offset otherwise, padding.
   private void drawMelee(int drawX, int drawY, int poseIndex, boolean facingLeft) {
      // poseIndex must be 0 to 7; any other value leaves parts null, and the loop throws
      // NullPointerException.
      byte[] parts = null;
      switch(poseIndex) {
      case 0:
         parts = new byte[]{0, 0, 0, 0, 0};
         break;
      case 1:
         parts = new byte[]{1, 0, 0, 0, 0};
         break;
      case 2:
         parts = new byte[]{2, 0, 0, 0, 0};
         break;
      case 3:
         parts = new byte[]{3, 0, 0, 0, 0};
         break;
      case 4:
         parts = new byte[]{4, 0, 0, 0, 0};
         break;
      case 5:
         parts = new byte[]{5, 0, 0, 0, 0};
         break;
      case 6:
         // Pose 6 is the strike: body clip 6 plus three smaller clips. For example, clip 9 goes at
         // x+4, y-9 when facing left and at x+33, y-9 otherwise.
         parts = new byte[]{6, 20, 0, 0, 0, 9, 4, -9, 33, 0, 7, 0, -9, 38, 0, 8, 12, -20, 28, 0};
         break;
      case 7:
         parts = new byte[]{6, 17, 0, 0, 0, 9, 1, -9, 33, 0, 8, 0, -9, 37, 0};
         break;
      default:
      }

      for(int part = 0; part < parts.length; part += 5) {
         // The x offset column is chosen by facing, index 1 when left and 3 otherwise, and the
         // flip argument is 0 when left and 1 otherwise, so one table serves both directions.
         // Image 10 is the one init loads for kind 0.
         ObjectRenderer.addImageItemShorts(10, drawX + parts[part + (!facingLeft?3:1)], drawY + parts[part + 2], frameClips[0][parts[part]], 36, facingLeft?(byte)0:(byte)1, 20);
      }

   }

   /**
    * Marks the bar for the next draw and subtracts amount with no lower bound. At zero or below,
    * the boss enters state 7, while other kinds spawn an animation a quarter of their width in
    * from x and then stop updating and drawing. A survivor enters the hit state 17, which resets
    * frame so that, for kinds 0, 2 and 3, the AI turns it toward the player on the next tick.
    */
   public void takeDamage(int amount) {
      this.showHealthBar = true;
      this.health -= amount;
      if(this.health <= 0) {
         if(this.kind == 3) {
            this.setState((byte)7);
         } else {
            GameCanvas.addAnimation(this.x + (this.facingLeft?this.width / 4:this.width / 4), this.y, 3, 1);
         }
      } else {
         this.setState((byte)17);
      }
   }

   private void drawShooter(int drawX, int drawY, int poseIndex, boolean facingLeft) {
      byte[] parts = null;
      switch(poseIndex) {
      case 0:
         parts = new byte[]{0, 0, 0, 0, 0};
         break;
      case 1:
         // In pose 1 clip 4 sits 13 to the side when facing left and 4 when facing right.
         parts = new byte[]{1, 0, -11, 0, 0, 4, 13, 0, 4, 0};
         break;
      case 2:
         parts = new byte[]{3, 10, -20, 0, 0, 2, 0, -10, 23, 0, 4, 10, 0, 1, 0};
         break;
      default:
      }

      // Uses image 11 and frameClips[1], as loaded for kind 1; poses above 2 leave parts null.
      for(int part = 0; part < parts.length; part += 5) {
         ObjectRenderer.addImageItemShorts(11, drawX + parts[part + (!facingLeft?3:1)], drawY + parts[part + 2], frameClips[1][parts[part]], 36, facingLeft?(byte)0:(byte)1, 20);
      }

   }

   private void drawGunner(int drawX, int drawY, int poseIndex, boolean facingLeft) {
      byte[] parts = null;
      switch(poseIndex) {
      case 0:
         // Every gunner pose except 1 starts with clip 7 placed 24 above y, then clip 0 and one
         // pose-specific clip; pose 1 draws only clips 1 and 6.
         parts = new byte[]{7, 0, -24, 0, 0, 0, 17, -14, 4, 0, 6, 16, 0, 0, 0};
         break;
      case 1:
         parts = new byte[]{1, 0, -14, 5, 0, 6, 4, 0, 0, 0};
         break;
      case 2:
         parts = new byte[]{7, 0, -24, 0, 0, 0, 17, -15, 4, 0, 2, 19, 0, 6, 0};
         break;
      case 3:
         parts = new byte[]{7, 0, -24, 0, 0, 0, 17, -15, 4, 0, 3, 18, 0, 7, 0};
         break;
      case 4:
         parts = new byte[]{7, 0, -23, 0, 0, 0, 17, -14, 4, 0, 4, 16, 0, 0, 0};
         break;
      case 5:
         parts = new byte[]{7, 0, -23, 0, 0, 0, 17, -14, 4, 0, 5, 15, 0, 2, 0};
         break;
      default:
      }

      for(int part = 0; part < parts.length; part += 5) {
         // Uses image 12 and frameClips[2], as loaded for kind 2.
         ObjectRenderer.addImageItemShorts(12, drawX + parts[part + (!facingLeft?3:1)], drawY + parts[part + 2], frameClips[2][parts[part]], 36, facingLeft?(byte)0:(byte)1, 20);
      }

   }

   private void drawBoss(int drawX, int drawY, int poseIndex, boolean facingLeft) {
      byte[] parts = null;
      switch(poseIndex) {
      case 0:
         parts = new byte[]{0, 0, 0, 0, 0};
         break;
      case 1:
         parts = new byte[]{1, 0, 0, 0, 0};
         break;
      case 2:
         // Pose 2 overlays clip 3 at 41 above y, 5 to the side when facing left and 16 otherwise.
         // From pose 3 on, each pose number is one below its clip number.
         parts = new byte[]{2, 0, 0, 0, 0, 3, 16, -41, 5, 0};
         break;
      case 3:
         parts = new byte[]{4, 0, 0, 0, 0};
         break;
      case 4:
         parts = new byte[]{5, 0, 0, 0, 0};
         break;
      case 5:
         parts = new byte[]{6, 0, 0, 0, 0};
         break;
      default:
      }

      // the boss sprite sheet faces the other way, so the offsets and flip are swapped
      for(int part = 0; part < parts.length; part += 5) {
         ObjectRenderer.addImageItemShorts(4, drawX + parts[part + (facingLeft?3:1)], drawY + parts[part + 2], frameClips[3][parts[part]], 36, !facingLeft?(byte)0:(byte)1, 20);
      }

   }
}
