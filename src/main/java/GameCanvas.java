/*
 * Holds one level's play state (map, player, enemies, item hazards, projectile and effect lists,
 * and a shared animation list) and steps it each tick. update runs collisions, enemies,
 * projectiles, the player, map scrolling and the phase check, in that order. render translates by
 * the map scroll, checks pickups, then queues the map, player, items, HUD and enemies, and while
 * playing also animations and projectiles. Most drawing goes through ObjectRenderer queues rather
 * than direct Graphics calls. startLevel must run before update or render, because it creates the
 * projectile and effect vectors and the enemy and item arrays that both paths read.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The constructor reads GameScreen.instance, so that must already be set when a canvas is created.
 */
public final class GameCanvas {

    // --- Core Objects ---
    GameScreen gameScreen;  // The screen that runs the game states
    GameMap map;            // The main level map object
    PlayerSprite player;    

    // --- Game Entities ---
    Enemy[] enemies;
    short[][] enemySpawns;      // Initial data for spawning enemies, cleared once they are created

    // Dynamic Entity Lists (elements are added/removed during runtime)
    Vector projectiles;
    Vector effects;

    // Level State
    byte phase = 0;
    static Random random = new Random();
 

    // Item/Pickup data
    // 0: Target X, 1: Target Y, 2: Current Frame, 3: Pause Counter, 4: Width, 5: Height, 6: ItemType, 7: DrawX, 8: DrawY
    short[][] items;
    byte counter;

    // --- HUD Configuration ---
    // Coordinates and dimensions for drawing the HUD
    short[][] hudSprites = {
        {0, 0, 61, 4},      // Health Bar
        {0, 4, 114, 35},    // HUD Frame
        {61, 0, 3, 4}       // Weapon level marker
    };

    // HUD Variables
    short displayedHealth = 100;
    /**
     * barWidth moves between 0 and 52 by barSpeed per HUD draw, and barFull says which way it is
     * going. The value also offsets the weapon marker, and pickup type 2 raises barSpeed to 4.
     */
    short barWidth = 0;
    short barSpeed = 2;
    boolean barFull = false;

    // --- Phase Constants ---
    public static final byte PHASE_0 = 0;
    public static final byte PHASE_1 = 1;
    public static final byte PHASE_3 = 3;
    public static final byte PHASE_2 = 2;
    public static final byte PHASE_4 = 4;
    
    /**
     * Entries are int[5] {x, y, frame step, type, baseDir}, added by addAnimation and removed by
     * drawAnimations when their frames run out. Being static, the list is shared by every
     * instance.
     */
    public static Vector animations = new Vector<>();

    // --- Sprite Rect Arrays ---
    // Frames taken from a sprite sheet for animations, projectiles and effects.
    public static short[][] spriteFrames = {
        {0, 28, 22, 44},    // rect[0]
        {44, 47, 19, 18},   // rect[1]
        {0, 0, 61, 28},     // rect[2]
        {22, 28, 22, 44}    // rect[3]
    };

    /**
     * Row 0 draws label-3 effects, and row 1 draws the type-4 animation those effects leave when
     * they stop.
     */
    public static short[][] effectFrames = {
        {2, 0, 12, 51},     // rect[0]
        {0, 51, 18, 11}     // rect[1]
    };


    // --- Constructor ---
    public  GameCanvas(){
        gameScreen = GameScreen.instance;
        
        map = new GameMap(176, 208);
        // The player is given this canvas as a back reference.
        player = new PlayerSprite( this);
       
    }

 
    // --- Public Player/Game Flow Methods ---

    public void stopPlayer( ) {
        player.stopMoving();
    }

    /**
     * Forwards a key event to the player.
     */
    public void handlePlayerEvent( int key) {
        player.handleKey(key);
    }

  

    /**
     * Builds the enemies and items for one level. Each enemySpawns row is passed whole to
     * Enemy.init, and items rows follow the layout described at the items field. A level outside 0
     * to 4 leaves enemySpawns null, so enemies stays null and items keeps the previous level's
     * array.
     */
    public void loadLevel( int level) {
     
        // Clearing these first means a failed load leaves no enemies from the last level.
        enemies = null;
        enemySpawns=null;
        
     
        switch (level) {
            case 0:
                   
                    ObjectRenderer.getBaseImage(10);
                    ObjectRenderer.getBaseImage(11); 
                enemySpawns = new short[][] {
                    {197,266 , 0,0, 5},{518, 266, 0,0, 5},{636, 313, 0,0, 5},{1201,170 , 0,0, 5},
                    {1404,314 , 0,0, 5},{1042, 241, 0,0, 5},
                    {539, 122, 1,0, 10},{ 1403, 241, 1,0, 10}
                };
                items = new short[][] {
 
                    {407,240 ,0,0, 24, 31,2,0,0},
                    {599,118 ,1,0, 24, 31,2,0,0},
                    {839, 268, 2,0, 24, 31,2,0,0},
                    {935,190,0,0, 24, 31,2,0,0},
                    {1463,219,1,0, 24, 31,2,0,0}
                    
                };  
            
                break;  
            case 1 :
                   enemySpawns = new short[][] {
                    {436, 289, 0,0, 10},{ 1431, 313, 0,0, 10},{ 1870, 289, 0,0, 10},{ 1734, 122, 0,0, 10},
                    {867, 146, 1,0, 15},{ 237, 217, 1,0, 15}, {1411,240 ,1,0, 15},{ 862, 313, 1,0, 15},
                    {1795,242,1,0,15}
                    
                 
                };
           // Type 0 rows start their frame at 0, 3 or 6, so neighbouring hazards are out of step.
           // Type 1 rows alternate pause value 0 and 1, and a row starting at 1 is held at step 0
           // for 19 draws, so pairs move at staggered times.
           items = new short[][] {
                { 160,  274,   0,0, 6, 24,0,0,0},{ 328,  195,3,0, 6, 24,0,0,0},{ 328,  278, 6,0,6, 24,0,0,0},
                { 567,  258, 0,0, 6, 24,0,0,0},{ 808,  171,3,0, 6, 24,0,0,0},{ 952,  125, 6,0,6, 24,0,0,0},{ 1023,190,0,0,6, 24,0,0,0},{ 1096,  132,3,0,6, 24,0,0,0},{ 1359,  257,6,0,6, 24,0,0,0},
                { 1504,  194,0,0, 6, 24,0,0,0},{ 1647,  115,  3,0,6, 24,0,0,0},{ 1936,  188,  6,0, 6, 24,0,0,0},
                { 392,  108,  0, 0,  9, 7,1,0,0},{ 488,  108,  0, 1,  9, 7,1,0,0},{ 609,  156,  0, 0,  9, 7,1,0,0},{ 752,  156,  0, 1,  9, 7,1,0,0},
                { 632,  252,  0, 0,  9, 7,1,0,0},{ 705,  252,  0, 1,  9, 7,1,0,0},{ 776,  252,  0, 0,  9, 7,1,0,0},{ 1064,  228,  0, 1,  9, 7,1,0,0},
                { 1160,  84, 0, 0, 9, 7,1,0,0},{ 1208,  84,0,1,  9, 7,1,0,0},{ 1257,  84,0,0, 9, 7,1,0,0}
            }; 
                
                break;

            case 2:
                enemySpawns = new short[][] {
                    
                     {407, 1033, 2,0, 15},{ 176, 889, 2,0, 15},{ 353, 865, 2,0, 15},{ 131, 242, 2,0, 15},  {383, 673, 0,0, 10},{ 225, 1033, 0,0, 10},{ 501, 673, 0,0, 10}
                 
                };
                 items = new short[][] {
                    {128, 467,0,0,9, 7,1,0,0},{224, 467,0,1,9, 7,1,0,0},
                    {32, 323,0,0,9,7,1,0,0},{128, 323,0,1,9, 7,1,0,0},
                    {320, 299,0,0,9, 7,1,0,0},{416, 299,0,1,9, 7,1,0,0},
                    {57, 83,0,0,9, 7,1,0,0},{176, 83,0,1,9, 7,1,0,0},
                    {176, 971,0,0,9, 7,1,0,0},{272, 971,0,1,9,7,1,0,0},
                    {368, 971,0,0, 9,7,1,0,0},{464, 971,0,1,9, 7,1,0,0},
                    {80,827,0,0,9, 7,1,0,0},{152, 827,0,1,9, 7,1,0,0},
                    {224,827,0,0, 9, 7,1,0,0},{392, 803,0,1, 9, 7,1,0,0},
                    {465, 803,0,0,9, 7,1,0,0},{416, 611,0,1,9,7,1,0,0},
                    {512,611,0,0,9, 7,1,0,0},
                    {568, 869,0,0,6, 24,0,0,0},{39, 733,3,0,6, 24,0,0,0},{279,506,6,0,6, 24,0,0,0},
                    {471, 451, 0, 0, 6, 24,0,0,0},{183,379,3,0,6, 24,0,0,0},{16,150,6,0,6, 24,0,0,0},
                    {351,161,0,0 ,6, 24,0,0,0},{352,95,3,0,6, 24,0,0,0}
                };
                break;
            case 3:
                enemySpawns = new short[][] {
                    
                     {99, 266, 2,0, 20},{665,263 , 2,0, 20},{807,433 , 2,0, 20},{1408,97 , 2,0, 20},  {399,218, 2,0, 20},{207, 167, 1,0, 20},{558,456,1,0,20},{877,265,1,0,20},{1203,216,1,0,20},{1499,99,1,0,20}
                 
                };
                 items = new short[][] {
                     {617, 425, 0, 0, 6, 24, 0,0,0},{329,133,3,0, 6, 24, 0,0,0},{184,344,6,0,6, 24, 0,0,0},
                    {41,152,0,0, 6,24,0,0,0},{1001, 389, 3,0, 6, 24,0,0,0},{1049, 426,6,0, 6, 24, 0,0,0},
                    {1337,368,0,0,6 ,24, 0,0,0},{1529,297,3,0,6,24, 0,0,0},{1146, 136, 6,0,6, 24, 0,0,0},
                    {425,395,0,0,6, 24, 0,0,0},
                    {167,522,0,0, 24, 31,2,0,0},{311, 525,1,0,24, 31,2,0,0},{408, 525,2,0,24, 31,2,0,0},{600,525,0,0,24, 31,2,0,0},{984,527,1,0, 24, 31, 2, 0,0},{1032,526,2,0, 24,31,2,0,0},{1272,526,0,0,24, 31, 2, 0,0},{1321, 525, 1, 0, 24,31,2,0,0},{1513, 525, 2,0, 24,31,2,0,0},
                    {311, 395,0,0,24, 31,2,0,0}
                    
                };
                break;
            case 4:
                // Level 4 has a single spawn, which becomes enemies[0], the enemy that updatePhase
                // watches in phase 4.
                enemySpawns = new short[][] {
                    
                     {340, 240, 3, 0,1000}
                 
                };
                 // This is an empty array rather than null, so drawItems and checkItemCollisions
                 // loop zero times.
                 items = new short[][] {
                    
                };
                break;
        }
        if(enemySpawns!=null){
            enemies = new Enemy[enemySpawns.length];
            for (int i = 0; i < enemySpawns.length; i++) {
            
                // Each Enemy gets this canvas first and is then set up from its own spawn row.
                enemies[i] = new Enemy(this);
                enemies[i].init(enemySpawns[i]);
                
            }

        }else{
            System.out.println("Load Enemy Data Fail"); 
          
        }
        // Outside loadLevel this field therefore holds null.
        enemySpawns=null;

    }
  
 


 
     

    /**
     * Updates every enemy.
     */
    public void updateEnemies() {
        // enemies is null before the first load and after a failed one, hence the check.
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                enemies[i].update();
            }
        }
    }

    /**
     * Draws every enemy.
     */
     public void drawEnemies( Graphics g) {
        // Enemy.draw takes no Graphics, so g is not passed on.
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                enemies[i].draw( );
                 
            }
        }
    }

    /**
     * Animates and draws the level items and hazards.
     */
    public void drawItems(Graphics g) {
        // Walks the rows from last to first, drawing each and advancing it one step per call. The
        // per-type tables give, for each step, a rect index (bytes) and x and y offsets (Xs, Ys)
        // from the target point.
        int i = items.length-1;


            while( i>= 0){
            int item_index = -1;
            byte[] bytes = null;
            short[][] rects = null;
            byte[] Ys = null;
            byte[] Xs = null;
            switch (items[i][6]) {
                // Type 0 runs nine steps whose rect widths go 6, 10, 19 and back. Column 4 takes
                // the current rect width so the hit box follows the shape, and Xs shifts it left
                // by up to 13 as it widens.
                case 0:
                    rects = new short[][] { new short[] { 0, 0, 19, 24 }, new short[] { 19, 0, 10, 24 }, new short[] { 29, 0, 6, 24 } };
                    bytes = new byte[] { 0x02, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x02 };
                    Ys = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
                    Xs = new byte[] { 0, (byte)-4, (byte)-13, (byte)-13, (byte)-13, (byte)-13, (byte)-13, (byte)-4, 0 };
                    item_index = 26;
                    // This wrap test comes before the tables are indexed, so the increment at the
                    // end of the previous call may reach the table length. Wrapping also sets the
                    // pause counter to 1, which holds step 0 for 19 draws before step 1.
                    if (items[i][2] == bytes.length) {
                        items[i][2] = 0;
                        items[i][3] = 1;
                    }
                    items[i][4] = rects[bytes[items[i][2]]][2];
                    break;
                    
                // Type 1 keeps one 9 by 7 rect and moves 0, 20, 40, 60 pixels downward from its
                // target and back over seven steps. It pauses at step 0 after each cycle, as type
                // 0 does.
                case 1:
                    rects = new short[][] {
                        new short[] { 0, 0, 9, 7 }
                    };
                    bytes = new byte[] { 0, 0, 0, 0, 0, 0, 0 };
                    Ys = new byte[] {0, 20, 40, 60, 40, 20, 0};
                    Xs = new byte[] { 0, 0, 0, 0, 0, 0,0 };
                    item_index = 27;
                    if (items[i][2] == bytes.length) {
                        items[i][2] = 0;
                        items[i][3] = 1;
                    }
                    break;

                // Type 2 cycles three rects with no pause, and its hit width stays at the value in
                // column 4.
                case 2:
                    rects = new short[][] { new short[] { 0, 0, 24, 31 }, new short[] { 50, 0, 21, 31 }, new short[] { 24, 0, 26, 31 } };
                    bytes = new byte[] { 0x00, 0x01, 0x02 };
                    Ys = new byte[] { 0, (byte)-1, (byte)-1 };
                    Xs = new byte[] { 0, 2, 0 };
                    
                    item_index = 13;
                    if (items[i][2] == bytes.length) {
                        items[i][2] = 0;
                    }
                    break;
            }
            // A nonzero counter climbs by one per draw until it reaches 20 and resets to 0, ending
            // the pause.
            if (items[i][3] != 0) {
                items[i][3]++;
                if (items[i][3] == 20) {
                    items[i][3] = 0;
                }
            }
           // The draw point is the target plus the current step's offset. For example, type 0 at
           // step 2 with target x 407 is drawn at x 394.
           items[i][7] = (short)(items[i][0] + Xs[items[i][2]]);
           items[i][8]=  (short)(items[i][1] + Ys[items[i][2]]);
            
           // add item to static image list
             ObjectRenderer.addImageItemShorts(item_index, items[i][7],items[i][8] , rects[bytes[items[i][2]]],   Graphics.BOTTOM | Graphics.LEFT,(byte) 0,15);
            // Only an unpaused item advances, so during a pause the same step is drawn again.
            if (items[i][3] == 0) {
                items[i][2]++;
            }
            i--;
        }
    }
    
    
 

    // --- Render Method ---
    public void render(Graphics g, boolean drawPlayer) {
        // Graphics.translate adds to any existing translation, so this assumes g arrives
        // untranslated each frame. After it, world coordinates can be drawn directly.
        g.translate(-map.scrollX, -map.scrollY);

        checkPickups();
        map.paint(g);

        if (drawPlayer) {
            player.draw();
        }
        
        drawItems(g);
        
        // Passing the scroll offsets puts the HUD at the screen's top-left despite the
        // translation.
        drawHud(g, map.scrollX, map.scrollY);
        drawEnemies(g);
        
        // Animations and projectiles are drawn only in state 7.
        if (gameScreen.currentState == GameScreen.STATE_PLAYING) {
            drawAnimations(g);
            drawProjectiles();
        }
   
    }
    
    
    // --- Phase logic ---
 
    public void updatePhase() {
        // Phases 0 to 3 end when the player is within 20 pixels of the map's right edge
        // (mapDims[0] tiles times tileWidth), chest 0 has been taken, and, in phases 0, 2 and 3, a
        // y bound holds. For example, a map 100 tiles wide with tileWidth 16 needs x above 1580.
        // The phase is then raised and the curtain state begins.
        switch (phase) {
            case 0:
                // Check for exit to next level
                if (player.x > map.mapDims[0] * GameMap.tileWidth - 20 && player.y > 105 && map.chests[0][2] == 1) {
                    phase = 1;
                    gameScreen.setState(GameScreen.STATE_CURTAIN_CLOSE);
                }
                break;
            case 1:
                // Check for exit to next level
                if (player.x > map.mapDims[0] * GameMap.tileWidth - 20 && map.chests[0][2] == 1) {
                    phase = 2;
                    gameScreen.setState(GameScreen.STATE_CURTAIN_CLOSE);
                }
                break;
            case 2:
                // Check for exit to next level
                if (player.x > map.mapDims[0] * GameMap.tileWidth - 20 && player.y < 150 && map.chests[0][2] == 1) {
                    phase = 3;
                    gameScreen.setState(GameScreen.STATE_CURTAIN_CLOSE);
                }
                break;
            case 3:
                // Check for exit to next level
                if (player.x > map.mapDims[0] * GameMap.tileWidth - 20 && player.y < 100 && map.chests[0][2] == 1) {
                    phase = 4;
                    gameScreen.setState(GameScreen.STATE_CURTAIN_CLOSE);
                }
                break;
            case 4:
                // Check for boss death to end game
                if (enemies[0].state == 7 && enemies[0].frame == 4) {
                    map.chests[0][2] = 0;
                    startStory(6);
                }
                break;
        }
    }
    
    /**
     * Collisions use the positions left by the previous update, before enemies, shots and the
     * player move. Scrolling follows the moved player, and the phase check sees the new position.
     */
    public void  update(){
        updateCollisions();
        updateEnemies();
        updateProjectiles();
        player.update();
        
        map.scrollToPlayer(player, (player.x  + player.width  / 2), (player.y ), player.facingLeft);
        updatePhase();
    }
    

    /**
     * Switches the screen to the story state by setting its fields directly, without setState.
     * Pickups pass stories 1 to 5 and the boss end passes 6.
     */
    public void startStory(int story) {

        gameScreen.stateTimer = 0;
        gameScreen.currentState = GameScreen.STATE_STORY;
        gameScreen.storyIndex = (byte)story;
    }
 

    public void checkPickups() {
        // Pickups are only checked in player states 9 and 0, or in state 1 when the map has pickups
        if (player.state != 9 && player.state != 0 && (player.state != 1 || map.chests == null)) {
            return;
        }

        // Chest columns 0 and 1 are the position, column 2 the taken flag (0 while on the map, 1
        // once taken), and column 3 the type.
        for (int i = 0; i < map.chests.length; i++) {
            // Check if pickup is available (on map) and player is touching it
            if (map.chests[i][2] == 0 && ObjectRenderer.intersects(player.x, player.y, player.width, player.height, map.chests[i][0], map.chests[i][1], 16, 15)) { // Width 16, Height 15 for pickup

                // Apply effect based on pickup type
                switch (map.chests[i][3]) {
                    // A type outside 0 to 4 starts no story and changes nothing, but is still
                    // marked taken below.
                    case 0:
                        startStory(1);
                        player.weaponLevel = 1;
                        break;
                    case 1:
                        startStory(2);
                        player.weaponLevel = 2;
                        break;
                    case 2:
                        startStory(3);
                        barSpeed = 4; // HUD speed update
                        break;
                    case 3:
                        startStory(4);
                        player.health = 100; // Refills player health
                        break;
                    case 4:
                        startStory(5);
                        break;
                }

                // The flag keeps each pickup to one collection. On chest 0 it is also what the
                // exits in updatePhase wait for.
                map.chests[i][2] = 1; // Mark pickup as collected
                // State 9 is one of the states that keeps pickup checks running in this method's
                // guard.
                player.state = 9;
            }
        }
    }

    /**
     * Checks the player against enemy effects and item hazards.
     */
    private void checkItemCollisions() {
        // Check collision with enemy projectiles/effects
       
        for (int j = effects.size() - 1; j >= 0; j--) {
            // Scans from last to first. The first effect touching the player deals 10 damage, or
            // 15 in phase 3, is removed, and returns, so at most one hit from an effect or hazard
            // lands per update.
            int[] e = (int[]) effects.elementAt(j);
            // Check if player is colliding with the Enemy Projectile/Effect
            if (ObjectRenderer.intersects(player.x, player.y, player.width, player.height, e[0], e[1], e[5], e[6])) {
                 
                    // Apply damage
                    player.takeDamage(phase != 3 ? 10 : 15);
                    effects.removeElement(e); // Remove the colliding effect
                    return;
                 
            }
        }
        // Check collision with world hazards (items as hazards)
        for (int j = items.length - 1; j >= 0; j--) {
            // Only unpaused hazards hurt, tested at their last drawn box. Before an item's first
            // draw, columns 7 and 8 are still 0 from the level data.
            if (items[j][3] == 0 && ObjectRenderer.intersects(player.x, player.y, player.width, player.height, items[j][7], items[j][8], items[j][4], items[j][5])) {
                // Apply damage
                 
                    player.takeDamage(5);
                    return;
                 
            }
        }
    }

    /**
     * Checks living enemies against player projectiles and the player body.
     */
    private void checkEnemyCollisions() {
         if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                // Enemies whose health is not above 0 are skipped for both projectile and body
                // hits.
                if (enemies[i].health > 0) {
                    // The break after a hit means each enemy takes at most one projectile per
                    // update. A label-0 shot is removed on hitting, while labels 1 and 2 stay and
                    // can still hit later enemies in the loop.
                    for (int j = projectiles.size() - 1; j >= 0; j--) {
                        int[] p = (int[]) projectiles.elementAt(j);
                        // Player projectile collision
                        if (ObjectRenderer.intersects(enemies[i].x, enemies[i].y, enemies[i].width, enemies[i].height, p[0], p[1], p[5], p[6])) {
                            enemies[i].takeDamage(player.shotDamage);
                            if (p[8] == 0) {
                                projectiles.removeElement(p);
                            }
                            // This is re-tested after takeDamage, so a hit animation shows only if
                            // health is still positive.
                            if (enemies[i].health > 0) {
                                // Kind 3 gets animation type 2 centred near its top, with baseDir
                                // 1 when facing left. Others get type 1 at a quarter of their
                                // width in either facing, 20 pixels up, with the shot's direction;
                                // for example, enemy x 300 and width 40 give x 310.
                                if (enemies[i].kind == 3) {
                                    addAnimation(enemies[i].x + enemies[i].width / 2 - 5, enemies[i].y - enemies[i].height / 2, 2, ((enemies[i].facingLeft) ? 1 : 0));
                                } else {
                                    addAnimation(enemies[i].x + ((enemies[i].facingLeft) ? enemies[i].width / 4 : enemies[i].width / 4), enemies[i].y - 20, 1, p[3]);
                                }
                            }
                            break;
                        } 
                    }
                    // Player body collision with enemy
                    if (ObjectRenderer.intersects(player.x, player.y, player.width, player.height, enemies[i].x, enemies[i].y, enemies[i].width, enemies[i].height)) {
                        // This is tested on every update while they overlap and does not end the
                        // loop, so several enemies can hurt the player in one update.
                        player.takeDamage(enemies[i].power);

                         
                    }
                }

            }

        } 
           
    }


    /**
     * Enemy hits are resolved before hits on the player.
     */
    public void updateCollisions() {
        checkEnemyCollisions();
        checkItemCollisions(); 
        
    }

       // --- HUD/UI Rendering ------
    final void drawHud(Graphics g, int scrollX, int scrollY) {

        // --- Status Bar Animation Logic ---
        if (barFull == false) {
            // barWidth bounces between 0 and 52. Clamping before the == tests makes the turn exact
            // for any step size; with speed 4 it runs 0, 4, up to 52, then back down.
            barWidth += barSpeed;

            if (barWidth > 52) {
                barWidth = 52;
            }

            if (barWidth == 52) {
                barFull = true;
            }

        } else {
            barWidth -= barSpeed;

            if (barWidth < 0) {
                barWidth = 0;
            }

            if (barWidth == 0) {
                barFull = false;
            }
        }

        
        ObjectRenderer.addImageItemShorts( 14,   scrollX, scrollY,hudSprites[1] ,   Graphics.TOP | Graphics.LEFT,(byte) 0,100);
       
     
        // health bar
        if (Math.abs(displayedHealth - player.health) >= 3) {
                if (displayedHealth > player.health) {
                    displayedHealth-=2;
                } else {
                    displayedHealth+=2;
                }
            } else {
                displayedHealth = player.health;
            }
         
        // The shape uses displayedHealth and the image uses the real value, so a lost chunk trails
        // behind. Widths scale to 61 pixels: a health of 50 out of a maxHealth of 100 gives 30.
        ObjectRenderer.addShapeUnfilled((byte) 1, scrollX + 43, scrollY + 9, 61 * displayedHealth / player.maxHealth, 4, true, Graphics.TOP | Graphics.LEFT, 5902353, 102); 
         
       
        ObjectRenderer.addImageItemScaled(14, scrollX + 43, scrollY + 9, 0, 0, 61 * player.health / player.maxHealth, 4, Graphics.TOP | Graphics.LEFT, (byte)0, 103);
       

 
         
        // Draw the weapon level 2 marker
        if (player.weaponLevel == 2) {
             
                // The marker's x follows barWidth, so it slides between 50 and 102 pixels from the
                // screen's left edge.
                ObjectRenderer.addImageItemShorts( 14, scrollX + 50 + barWidth, scrollY + 18,  hudSprites[2] ,   Graphics.TOP | Graphics.LEFT,(byte) 0,103);
             

            
        }

         
    }

    /**
     * Order matters: the shared lists and renderer groups are emptied, then the map, the player
     * and this canvas load the current phase. displayedHealth is set last, after player.loadStage,
     * so the HUD starts at this stage's health. barSpeed is not reset, so a raise to 4 carries
     * into later levels.
     */
    public void startLevel() {
   
        animations.removeAllElements();
     
        ObjectRenderer.clearAllImageGroups();
        
        barWidth = 0;
        barFull = false;
        projectiles = new  Vector<>();
        effects = new  Vector<>();
        map.loadLevel(phase);
        player.loadStage(phase);
        loadLevel(phase);
        displayedHealth=player.health;
     
    }
    
    
     /**
      * Each entry shows one frame per call and is removed after its last. The per-type tables give
      * the rect for each step and a per-step move. For example, type 1 with baseDir 1 drifts x by
      * 0, -3, 2, -2, -5, ending 8 pixels left, and y by 10 in all.
      */
     public void drawAnimations(Graphics g) {
        
        // animations is static and shared, and startLevel empties it.
        for (int i = animations.size() - 1; i >= 0; --i) {
          int[] e =   (int[])animations.elementAt(i);
          int sheet_id = -1;
          byte[] frame = null;
          short[][] rects = null;
          byte[] ys = null;
          
          byte[] xs = null;
          byte[] altXs = null;
          switch (e[3]) {
          case 0:
            rects = spriteFrames;   
            frame = new byte[]{3};
            ys = new byte[]{0, 0, 0};
            xs = new byte[]{0, 0, 0};
            altXs = new byte[]{0, 0, 0};
            sheet_id =24;
            
            break;
            
          case 1:
              // Type 1 reads frames 4 to 8 from the player's hitRects table.
              rects = player.hitRects;
            frame = new byte[]{4, 5, 6, 7, 8};
            ys = new byte[]{0, 6, 4, -3, 3};
            xs = new byte[]{0, -3, 2, -2, -5};
            altXs = new byte[]{0, -3, 1, 2, 3};
            sheet_id =9;
            
            break;
          case 2: {
            rects = new short[][]{{0, 0, 12, 8}, {12, 0, 12, 17}, {24, 0, 14, 19}, {38, 0, 11, 15}}; 
            frame = new byte[]{0, 1, 2, 3};
            ys = new byte[]{0, 0, -3, -6};
            xs = new byte[]{0, -9, -2, -5};
            altXs = new byte[]{0, 2, 2, 9};
            sheet_id =3;
            break;
          }            
          case 3:
            rects =  new short[][] {
                    { 0, 0, 13, 30 },
                    { 13, 0, 4,53 },
                    { 17, 0, 1,36  }
                };
            frame = new byte[]{0, 1, 2};
            ys = new byte[]{0, 6, -3};
            xs = new byte[]{0, 3, 4};
            altXs = new byte[]{0, 2, 3};
            sheet_id =6;
            break;
          case 4:
            rects = effectFrames;
            frame = new byte[]{1};
            ys = new byte[]{0};
            xs = new byte[]{0};
            altXs = new byte[]{0};
            sheet_id =5;
            break;
          }
           
            // Offsets are added into e[0] and e[1] on every draw, so they are per-frame steps and
            // the animation drifts by their running sum. baseDir 1 uses xs with no flip; any other
            // value uses altXs with flip 1.
            ObjectRenderer.addImageItemShorts(sheet_id, e[0]+=(e[4]==1)?xs[e[2]]:altXs[e[2]], e[1] += ys[e[2]], rects[frame[e[2]]], Graphics.BOTTOM | Graphics.LEFT,(e[4]==1)?(byte)0:(byte)1,50);
            
        
          ++e[2];
          if (e[2] == frame.length) {
            animations.removeElementAt(i); // no need to decrement since we are going down
          }
        }
      }
      
      /**
       * The frame step starts at 0. A baseDir of 1 draws unflipped with xs, and any other value
       * draws flipped with altXs.
       */
      public static void addAnimation(int x, int y, int type, int baseDir) {
        animations.addElement(new int[]{x, y, 0, type, baseDir});
      }

/**
 * Fills the nine-column layout and appends it to target, so the caller picks projectiles or
 * effects. speed is added to x each update, or to y for effect label 3, and age is where the
 * lifetime count starts.
 */
public void addEntry(int x, int y, int type, boolean facingLeft, int speed, int dmgWidth, int dmgHeight, int age,  int label, Vector target) {
    
    int[] newEntry = new int[9];
    
    newEntry[0] = x;
    newEntry[1] = y;
    newEntry[2] = type;
    newEntry[3] = ((facingLeft) ? -1 : 1);
    newEntry[4] = speed;
    newEntry[5] = dmgWidth;
    newEntry[6] = dmgHeight;
    newEntry[7] = age;
    newEntry[8] = label;

    target.addElement(newEntry);
}

/**
 * Shots with labels 0 to 2 use the spriteFrames row of their label, and column 2 picks the image.
 * A direction other than 1 draws mirrored, and other labels are not drawn.
 */
public void drawProjectiles() {
    int i = 0;
    int sz = projectiles.size();
    while (i < sz) {
        int[] p = (int[]) projectiles.elementAt(i);
        switch ((int)p[8]) {
            case 0:
            case 1:
            case 2:
                
                ObjectRenderer.addImageItemShorts(p[2], p[0]  , p[1], spriteFrames[p[8]], Graphics.BOTTOM | Graphics.LEFT,(p[3] ==1)?(byte)0:(byte)1,50);
                  
                break;
            

        }
        

        ++i;
    }
    i = 0;
    sz = effects.size();
    while (i < sz) {
        // Each effect label picks a fixed rect: labels 0 to 2 from Enemy.frameClips and label 3
        // from effectFrames row 0. Other labels are skipped.
        int[] p = (int[])effects.elementAt(i);
        switch (p[8]) {
         case 2:
          
            ObjectRenderer.addImageItemShorts(p[2], p[0], p[1], Enemy.frameClips[1][5], Graphics.BOTTOM | Graphics.LEFT,(p[3] ==1)?(byte)0:(byte)1,50);
             
            
            break;
        case 1:
         
            ObjectRenderer.addImageItemShorts(p[2], p[0], p[1], Enemy.frameClips[2][7], Graphics.BOTTOM | Graphics.LEFT,(p[3] ==1)?(byte)0:(byte)1,50);
         
            break;
        case 0:
         
            ObjectRenderer.addImageItemShorts(p[2], p[0], p[1], Enemy.frameClips[1][6], Graphics.BOTTOM | Graphics.LEFT,(p[3] ==1)?(byte)0:(byte)1,50);
            
          break;
        case 3:
          
            ObjectRenderer.addImageItemShorts(p[2], p[0], p[1], effectFrames[0], Graphics.BOTTOM | Graphics.LEFT,(p[3] ==1)?(byte)0:(byte)1,50);
           
          break;
      
        }
        ++i;
    }
}


public void updateProjectiles() {
    for (int i = projectiles.size() - 1; i >= 0; --i) {
        int[] p = (int[])projectiles.elementAt(i);
        
        // The move comes before the age test, so a shot still moves on the update that removes it.
        p[0]+= p[4]; // xindex += xspeed

        switch ((int)p[8]) {
          case 0:
            // Age is tested before the increment at the bottom. A label-0 projectile added with
            // age 0 moves twice and is replaced by animation type 0 on its second update.
            // Label 1 ends after its fifth move and label 2 after its eighth. The tests use ==, so
            // an entry added with an age already past its limit is never removed by age.
            if (p[7] == 1) {
              addAnimation(p[0], p[1], 0, p[3]);
              projectiles.removeElement(p);
            }
            break;
          
          case 1:
            
            if (p[7] == 4) {
              projectiles.removeElement(p);
            }
            break;
          case 2: 
            
            if (p[7] == 7) {
              projectiles.removeElement(p);
            }
            break;
          
        }
        
        ++p[7]; // age++
        
    }
    // Effects with labels 0 to 2 move by their speed and are removed when their age reaches 10,
    // which is the eleventh update for one added with age 0. Other labels only age.
    for (int i = effects.size() - 1; i >= 0; --i) {
        int[] p = (int[])effects.elementAt(i);

        switch (p[8]) {
        case 0:
          
          p[0]+= p[4]; // xindex += xspeed
          if (p[7] == 10) {
            effects.removeElement(p);
          }
          break;
        case 1:
         
          p[0]+= p[4]; // xindex += xspeed
          if (p[7] == 10) {
            effects.removeElement(p);
          }
          break;
        case 2:
         
          p[0]+= p[4]; // xindex += xspeed
          if (p[7] == 10) {
            effects.removeElement(p);
          }
          break;
        // Label 3 moves vertically by column 4 and has no age limit. It lasts until it reaches a
        // point where map.isWalkable is false, then leaves animation type 4.
        case 3:
        
          p[1]+= p[4]; // yindex += yspeed
          if (!map.isWalkable(p[0], p[1])) {
            addAnimation(p[0], p[1], 4, p[3]);
            effects.removeElement(p);
          }
          break;
      
        }
        
        ++p[7]; // age++
        
    }
}

      
}
