import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The player. Its state changes only at the start of update. The player is
 * drawn mirrored when facingLeft is true.
 */
public final class PlayerSprite extends GameObject {

    public static final byte STATE_IDLE = 0;
    /**
     * These are static, so every PlayerSprite shares them. setState writes nextState, and update
     * copies it into state.
     */
    public static byte previousState;
    public static byte nextState;

    // Damage cooldown, counted down once per update
    byte cooldown;

    byte hurtTimer;
    short moveStep = 4;
    int offsetX;
    int offsetY;

    public static final byte MAX_STEP = 8;
    byte frameId;
    /**
     * Written by moveBy: true when the last horizontal step went through, false when a wall
     * stopped it.
     */
    public static boolean onFloor = false;

    /**
     * Each constructor assigns this, and since it is static it holds the canvas passed to the most
     * recent one.
     */
    public static GameCanvas game;

    Vector pendingEvents = new Vector();
    short[][] spriteRects;
    byte spareCounter;

    byte stepCount = 4;

    byte animSpeed = 4;

    boolean grounded;

    public static boolean debugMode = false;

    // Source rectangles {x, y, width, height} of the overlay parts in image 9
    short[][] hitRects = {
        {0, 0, 16, 4},
        {16, 0, 19, 32},
        {36, 0, 22, 35},
        {60, 0, 33, 27},
        {107, 16, 5, 4},
        {104, 0, 11, 15},
        {0, 4, 8, 25},
        {8, 4, 8, 18},
        {94, 0, 10, 25}
    };

    static byte lastKind;
    /**
     * While this is true, handleKey ignores every key.
     */
    static boolean inputLocked = false;

    /**
     * spriteRects entries are indexed by frame id, and drawFrame's default branch draws
     * spriteRects[frameId] from image 23.
     */
    public PlayerSprite(GameCanvas game) {
        // Store reference to main game canvas
        this.game = game;

        // Define sprite sheet rectangles [x, y, width, height]
        spriteRects = new short[][]{
            {0, 0, 17, 34},
            {17, 0, 17, 33},
            {35, 0, 19, 33},
            {54, 0, 17, 34},

            {0, 34, 21, 33},
            {21, 34, 22, 35},

            {69, 56, 28, 41},
            {43, 34, 27, 25},

            {53, 59, 16, 33},
            {70, 0, 21, 29},
            {70, 29, 25, 27},

            {30, 69, 23, 30},
            {0, 101, 15, 25},
            {15, 103, 23, 19},
            {77, 97, 17, 15},
            {38, 99, 25, 19},
            {62, 113, 31, 13},

            {0, 67, 15, 34},
            {15, 69, 15, 34}
        };
    }

    /**
     * Resets the player for a stage. Stages 0 to 4 set the spawn point, health and abilities. Any
     * other value keeps the previous position, weaponLevel and barSpeed, while health is still
     * reset from maxHealth.
     */
    public void loadStage(int stage) {
        // Clear image groups 9 and 6 before the stage starts
        ObjectRenderer.clearImageGroup(9);
        ObjectRenderer.clearImageGroup(6);

        // state is set directly here, and update still replaces it with nextState whenever the two
        // differ.
        state = 9;
        shotDamage = 5;
        grounded = false;
        hurtTimer = 0;
        cooldown = 0;
        moveStep = 4;

        // Set spawn positions and abilities based on current stage
        switch (stage) {
            case 0:
                x = -10;
                y = 312;
                maxHealth = 100;
                weaponLevel = 0; // shooting disabled
                game.barSpeed = 2;
                break;

            case 1:
                x = -10;
                y = 312;
                maxHealth = 100;
                weaponLevel = 1;
                game.barSpeed = 2;
                break;
            case 2:
                x = -10;
                y = 1056;
                maxHealth = 100;
                weaponLevel = 2;
                game.barSpeed = 2;
                break;

            case 3:
                x = -10;
                y = 480;
                maxHealth = 100;
                weaponLevel = 2;
                game.barSpeed = 4;
                break;

            case 4:
                x = -10;
                y = 240;
                maxHealth = 100;
                weaponLevel = 2;
                game.barSpeed = 4;
                break;
        }

        // Start with the stage's initial health
        health = maxHealth;
    }

    /**
     * Only the fall, jump-descent and climb-up states turn into landing; other states keep their
     * own state when the floor snaps them.
     */
    private void landOnFloor() {
        // Check if player was falling, in the jump descent or climbing up
        if (state == 15 || state == 6 || state == 20) {
            // Switch to landing state
            setState((byte) 29);
        }
    }

    /**
     * 0 blocks firing, and 2 allows the larger shot.
     */
    byte weaponLevel = 0;

    /**
     * Moves the player by (dx, dy) with map collision: the ladder check comes first, then vertical
     * movement, then horizontal. frameId must be set before the call, since it sizes the hitbox
     * that every check uses.
     */
    public void moveBy(int dx, int dy) {
        // Update hitbox dimensions based on current animation frame
        setHitBox(frameId);

        // Probe point: the leading edge when facing right
        int probe = dx + (facingLeft ? 0 : width);

        // Check the map at the probe point, half the body height up
        if (game.map.isLadderAt(
                x + probe,
                y - height / 2 + dy)) {

            // Ladder states 19, 20 and 30 skip the snap so they can move freely. The jump's first
            // frame is also skipped because its horizontal offset is zero, so a jump started from
            // state 27 would otherwise be caught again at once.
            if (state != 20 && state != 19
                    && (state != 5 || frame >= 1)
                    && state != 30) {

                // Adjust x to align with tile grid
                x = (short) (((x + probe) / GameMap.tileWidth)
                        * GameMap.tileWidth + 5);
                // Only y moves on the grab, and dx is dropped. With tileWidth 8, an x + probe of
                // 130 puts x at 128 + 5 = 133.
                y += dy;

                setState((byte) 27);

            } else {
                // Apply movement vertically and horizontally without snapping
                x += dx;
                y += dy;
            }
            // Returning here skips the floor, ceiling and wall checks and the state-7 map clamp
            // for this step.
            return;
        }

        // Standing, walking, landing and hurt states pass dy 5 every update as a floor probe. With
        // ground below, y snaps back to the top of the row so the player stays level; without
        // ground, the player starts falling.
        if (dy > 0) {
            // Check if moving the player downward would cause a collision on the left side
            if (!game.map.isWalkable(
                    x + dx, y + dy)) {

                // Snap player’s y-position to the top of the tile below to prevent overlap
                y = (short) (((y + dy) / GameMap.tileHeight)
                        * GameMap.tileHeight + 0);

                landOnFloor();

            } // Check if moving the player downward would cause a collision on the right side
            else if (!game.map.isWalkable(
                    x + dx + width,
                    y + dy)) {

                // Snaps the feet to the top of the tile row that holds y + dy; for example, with
                // tileHeight 8, 317 becomes 312.
                y = (short) (((y + dy) / GameMap.tileHeight)
                        * GameMap.tileHeight + 0);

                landOnFloor();

            } else {
                // Safe to move player downward (continue falling)
                y += dy;

                // Switch to falling unless already falling or in the jump descent
                if (state != 15
                        && state != 6) {
                    // States 15 and 6 are left alone because setState zeroes frame, which would
                    // restart the descent on every update.
                    setState((byte) 15);
                }
            }
        } //handle Moving up
        else if (dy < 0) {
            // Check the top-middle point above the player
            if (game.map.isBlocked(
                    x + dx + width / 2, // x-position of center
                    y + dy - height // y-position of top
            ) && state != 20) {

                // The upward step is applied only when isBlocked returns true at the top-middle
                // point and the state isn't 20; otherwise y stays where it is.
                y += dy;
            }
        }

        // Check the terrain at the probe point near the feet
        if (!game.map.isPassable(x + probe, y - 5)) {
            // onFloor tracks whether the horizontal step went through, not whether the player
            // touches the ground.
            onFloor = false; // Horizontal move blocked

            // Snap player to the nearest tile boundary depending on facing direction
            if (facingLeft) {
                // Facing left: push just past wall's right edge
                x = (short) (((x + probe) / GameMap.tileWidth)
                        * GameMap.tileWidth + GameMap.tileWidth);
            } else {
                // Facing right: push just before wall's left edge (subtract width)
                x = (short) (((x + probe) / GameMap.tileWidth)
                        * GameMap.tileWidth - width);
            }
        } // Otherwise, check the terrain at the probe point at head height
        else if (!game.map.isPassable(
                x + probe, y - height)) {

            onFloor = false;

            if (facingLeft) {
                // Facing left: snap to right edge of obstacle tile
                x = (short) (((x + probe) / GameMap.tileWidth)
                        * GameMap.tileWidth + GameMap.tileWidth);
            } else {
                // Facing right: snap to left edge of obstacle tile
                x = (short) (((x + probe) / GameMap.tileWidth)
                        * GameMap.tileWidth - width);
            }
        } else {
            // No collision: move player normally
            x += dx;
            onFloor = true;
        }

        // In game state 7, clamp x-position to the map bounds
        if (GameScreen.currentState == GameScreen.STATE_PLAYING) {
            // Prevent player from moving off the left side of the map
            x = (short) Math.max(0, x);

            // Prevent player from moving off the right side of the map
            x = (short) Math.min(
                    x,
                    game.map.mapDims[0]
                    * 24
                    - width
            );
        }
    }

    public void draw() {

        switch (state) {
            default: {
                // Draw the sprite for the current frame
                drawFrame(
                        offsetX, // Calculated X position after movement
                        offsetY, // Calculated Y position after movement
                        frameId, // Current animation frame index
                        facingLeft, // Mirror when facing left
                        30
                );
            }

        }
    }

    /**
     * Runs once per tick. It applies the pending state, counts down the cooldown, checks for
     * death, then runs the current state. A state requested during this update takes effect on the
     * next one.
     */
    public void update() {
        // If the state has changed (entered/exited frame)
        if (nextState != state) {
            // Reset the animation frame index to begin the new state cleanly
            frame = 0;

            // Update current form/state
            state = nextState;
        }

        // Reset the draw offsets for this update cycle
        offsetX = 0;
        offsetY = 0;

        // Reduce the damage cooldown timer if it's active
        if (cooldown > 0) {
            // This is decremented before any state runs, so the 15 set by takeDamage blocks damage
            // for 15 updates.
            cooldown--;
        }

        // Die when out of health or below the bottom of the map
        if (state != 7) {
            // State 7 is skipped because setState zeroes frame on every call, so requesting death
            // again each update would hold the death animation on its first frame. The bottom
            // limit is mapDims[1] * 24 - 10; for example, a mapDims[1] of 20 gives 470.
            if (health <= 0
                    || y > game.map.mapDims[1]
                    * 24
                    - 10) {
                // Clamps health so it never stays negative.
                health = 0;
                setState((byte) 7);
            }
        }
        // Control flow based on the character's current state
        switch (state) {

            // CASE: Player is walking to the left
            case 0: {
                // Define the sequence of animation frames for walking left
                data = new byte[]{2, 3, 4, 3};

                // Get current frame ID based on animation timing
                frameId = data[frame];

                // Attempt to move the player to the left
                moveBy(-8, 5);

                // Apply X and Y offset to corresponding drawing position
                offsetX += x;
                offsetY += y;

                // Optional animation offsets (currently zeroed out)
                byte[] offsetsX = {0, 0, 0, 0};
                byte[] offsetsY = {0, 0, 0, 0};

                // Apply per-frame animation offsets
                offsetY += offsetsY[frame];
                offsetX += offsetsX[frame];

                // Advance to the next animation frame
                frame++;

                // Reset the frame counter if we reach the end of the animation
                if (frame >= data.length) {
                    frame = 0;
                }

                break;
            }

            // CASE: Player is walking to the right
            case 1: {
                // Define the sequence of animation frames for walking right
                data = new byte[]{2, 3, 4, 3};

                // Get current frame ID based on animation timing
                frameId = data[frame];

                // Attempt to move the player to the right
                moveBy(8, 5);

                // Apply X and Y offset to corresponding drawing position
                offsetX += x;
                offsetY += y;

                // Optional animation offsets (currently zeroed out)
                byte[] offsetsX = {0, 0, 0, 0};
                byte[] offsetsY = {0, 0, 0, 0};

                // Apply per-frame animation offsets
                offsetY += offsetsY[frame];
                offsetX += offsetsX[frame];

                // Advance to the next animation frame
                frame++;

                // Reset the frame counter if we reach the end of the animation
                if (frame >= data.length) {
                    frame = 0;
                }

                break;
            }

            // CASE: Player jumps (rising part)
            case 5: {
                // Define the sequence of animation frames for the jump
                data = new byte[]{7, 5, 5, 5, 5, 5};

                // Get current frame ID based on animation timing
                frameId = data[frame];

                // Movement offsets per frame: how far to move horizontally
                byte[] offsetsX = {0, 6, 6, 6, 6, 6};

                // Movement offsets per frame: how far to move vertically
                byte[] offsetsY = {0, -14, -12, -10, -9, -8};

                // Apply the frame-specific movement, mirrored when facing left
                moveBy(
                        facingLeft
                        ? -offsetsX[frame]
                        : offsetsX[frame],
                        offsetsY[frame]
                );

                // Apply movement effect to render position
                offsetX += x;
                offsetY += y;

                // Advance to the next animation frame
                frame++;

                // Continue with the descent at the end of the animation
                if (frame >= data.length) {
                    // setState zeroes frame, which keeps data[frame] in range for the rest of this
                    // update; the descent starts on the next update.
                    setState((byte) 6);
                }

                break;
            }

            // CASE: Player jumps (descending part)
            case 6: {
                // Define the sequence of animation frames for the descent
                data = new byte[]{6, 6, 6, 6, 6, 6};

                // Get current frame ID based on animation timing
                frameId = data[frame];

                // Movement offsets per frame: how far to move vertically
                byte[] offsetsY = {8, 9, 10, 10, 10, 10};

                // Apply the frame-specific movement, mirrored when facing left
                moveBy(
                        facingLeft ? -8 : 8,
                        offsetsY[frame]
                );

                // Apply movement effect to render position
                offsetX += x;
                offsetY += y;

                // Advance to the next animation frame
                frame++;

                // Keep falling at the end of the animation
                if (frame >= data.length) {
                    // Reached only after six updates with no landing. A landing inside moveBy
                    // calls setState(29), which zeroes frame, so frame++ leaves it at 1 and this
                    // check can't replace 29 with 15.
                    setState((byte) 15);
                }

                break;
            }

            // CASE: Player has died
            case 7: {

                // This state doesn't call moveBy, so width, height and the draw offsets stay as
                // they were set for the frame shown before death.
                data = new byte[]{0, 15, 15, 15, 16};
                frameId = data[frame];

                offsetX += x;
                offsetY += y;

                byte[] offsetsX = {0, -9, -14, -12, -9};
                byte[] offsetsX2 = {0, 0, 0, 0, 0};
                byte[] offsetsY = {0, -10, 0, 6, 4};

                offsetY += offsetsY[frame];
                offsetX += facingLeft
                        ? offsetsX2[frame]
                        : offsetsX[frame];

                frame++;
                // Hands over to game state 15 after the five death frames.
                if (frame >= data.length) {
                    // Switch the global game state
                    GameScreen.setState(GameScreen.STATE_CURTAIN_CLOSE);
                }
                break;
            }

            // CASE: Player is standing; alternate frames 0 and 1 every 3 ticks
            case 9: {
                frameId = (byte) (GameMIDlet.tickCount % 6 / 3);

                moveBy(0, 5);

                // Apply X and Y offset to corresponding drawing position
                offsetX += x;
                offsetY += y;

                break;
            }

            // CASE: Player shoots while standing
            case 10: {
                // The shot leaves on frame 3, which is drawn with frame id 21.
                data = new byte[]{8, 8, 9, 21, 22, 10};
                frameId = data[frame];
                moveBy(0, 5);

                // Apply X and Y offset to corresponding drawing position
                offsetX += x;
                offsetY += y;

                // Optional positional offset (currently unused)
                byte[] offsetXTable = {0, 0, 0, 0, 0, 0};
                byte[] offsetXTableFlipped = {0, 0, 0, 0, 0, 0};

                offsetX += facingLeft ? offsetXTableFlipped[frame] : offsetXTable[frame];

                // Release the shot on the fourth frame
                if (frame == 3) {

                    // Larger shot when barWidth is near 23 and weaponLevel is 2
                    if (Math.abs(23 - game.barWidth) <= 5 && weaponLevel == 2) {
                        // "Near 23" means barWidth 18 through 28. Left-facing shots start to the
                        // left of x and get a negative speed.
                        game.addEntry(x + (facingLeft ? -39 : -8), y, 24, facingLeft,
                                facingLeft ? -20 : 20, 61, 28, 0, 2, game.projectiles);

                    } else {

                        // Regular shot
                        game.addEntry(x + (facingLeft ? -25 : 17), y, 24, facingLeft,
                                facingLeft ? -3 : 3, 22, 44, 0, 0, game.projectiles);
                    }
                }
                // Advance animation frame
                frame++;

                if (frame >= data.length) {
                    // Returns to standing after the six shooting frames.
                    setState((byte) 9);
                }
                break;
            }

            // CASE: Player is falling
            case 15: {

                frameId = 6;

                // Fall by 10 units
                moveBy(0, 10);

                // Apply X and Y offset to corresponding drawing position
                offsetX += x;
                offsetY += y;

                break;
            }

            // CASE: Player has landed
            case 29: {

                frameId = 7;
                moveBy(0, 5);

                // Apply X and Y offset to corresponding drawing position
                offsetX += x;
                offsetY += y;

                // Hold for 2 frames, then stand
                frame++;
                // Landing shows frame 7 for 2 updates before standing.
                if (frame >= 2) {
                    setState((byte) 9);
                }
                break;
            }

            // CASE: Player is hurt
            case 17: {

                frameId = 11;

                moveBy(0, 5);

                // Apply X and Y offset to corresponding drawing position
                offsetX += x;
                offsetY += y;

                // Hold for 4 frames, then stand
                frame++;
                // The hurt state holds for 4 updates, because frame starts at 0 when update
                // applies the state.
                if (frame >= 4) {
                    setState((byte) 9);
                }
                break;
            }

            // CASE: Player climbs down the ladder
            case 19: {

                // Moves 5 down each update through the ladder branch. Once isLadderAt stops
                // reporting true, the usual floor and fall checks apply.
                data = new byte[]{17, 18};

                // Set the visual frame based on current animation index
                frameId = data[frame];

                moveBy(0, 5);

                // Apply X and Y offset to corresponding drawing position
                offsetX += x;
                offsetY += y;

                // Advance animation frame
                frame++;

                // Loop the animation
                if (frame >= data.length) {
                    frame = 0;
                }
                break;
            }

            // CASE: Player climbs up the ladder
            case 20: {

                data = new byte[]{17, 18};

                // Get current frame ID from animation data
                frameId = data[frame];

                // Upward climbing happens only in moveBy's ladder branch; off the ladder, state 20
                // never moves up.
                moveBy(0, -5);

                // Apply calculated draw position
                offsetX += x;
                offsetY += y;

                frame++;

                // Loop the animation
                if (frame >= data.length) {
                    frame = 0;
                }
                break;
            }

            // CASE: Player holds still on the ladder
            case 27: {
                frameId = 14;

                moveBy(0, 0);

                // Apply X and Y offset to corresponding drawing position
                offsetX += x;
                offsetY += y;

                break;
            }

            // CASE: Player shoots from the ladder
            case 30: {
                // The shot leaves on frame 2, which is drawn with frame id 13.
                data = new byte[]{12, 12, 13, 13, 19, 19};
                frameId = data[frame];
                moveBy(0, 0);

                // Apply X and Y offset to corresponding drawing position
                offsetX += x;
                offsetY += y;

                // Optional positional offset (currently unused)
                byte[] offsetXTable = {0, 0, 0, 0, 0, 0};
                byte[] offsetXTableFlipped = {0, 0, 0, 0, 0, 0};

                offsetX += facingLeft ? offsetXTableFlipped[frame] : offsetXTable[frame];

                // Release the shot on the third frame
                if (frame == 2) {

                    // Larger shot when barWidth is near 23 and weaponLevel is 2
                    if (Math.abs(23 - game.barWidth) <= 5 && weaponLevel == 2) {
                        game.addEntry(x + (facingLeft ? -39 : -8), y, 24, facingLeft,
                                facingLeft ? -20 : 20, 61, 28, 0, 2, game.projectiles);

                    } else {

                        // Regular shot
                        game.addEntry(x + (facingLeft ? -25 : 17), y, 24, facingLeft,
                                facingLeft ? -3 : 3, 22, 44, 0, 0, game.projectiles);
                    }
                }
                // Advance animation frame
                frame++;

                if (frame >= data.length) {
                    // Returns to holding on the ladder after the six shooting frames.
                    setState((byte) 27);
                }
                break;
            }

        }

        // Apply the current frame's draw offsets
        offsetX += facingLeft ? -layer : -depth;
        // depth, layer and priority come from the last setHitBox call, and only moveBy makes that
        // call. For example, frame 6 facing right gives offsetX -9 and offsetY +2; facing left
        // gives offsetX -5.
        offsetY += priority;
    }

    /**
     * Only the standing state 9 and the ladder hold 27 react to keys. Every other state ignores
     * input until it returns to one of these two.
     */
    public void handleKey(int key) {
        if (inputLocked) {
            return;
        }

        switch (key) {
            case -5:
            case Canvas.KEY_NUM5: { // Fire
                if (weaponLevel == 0) {
                    return; // shooting disabled
                }

                if (state == 9) {
                    setState((byte) 10);
                } else if (state == 27) {
                    setState((byte) 30);
                }
                break;
            }

            case -4:
            case Canvas.KEY_NUM6: { // Move right

                if (state == 9) {
                    facingLeft = false;
                    setState((byte) 1);
                } else if (state == 27) {
                    // On the ladder, pressing the key for the side already faced jumps off;
                    // pressing the other side only turns around.
                    if (facingLeft) {
                        facingLeft = false;
                    } else {
                        setState((byte) 5);
                    }
                }
                break;
            }

            case -3:
            case Canvas.KEY_NUM4: { // Move left

                if (state == 9) {
                    facingLeft = true;
                    setState((byte) 0);
                } else if (state == 27) {
                    // The same rule mirrored: when already facing left the player jumps, and when
                    // facing right the player only turns.
                    if (facingLeft) {
                        setState((byte) 5);
                    } else {
                        facingLeft = true;
                    }
                }
                break;
            }

            case -2:
            case Canvas.KEY_NUM8: { // Climb down
                if (state == 27) {
                    setState((byte) 19);
                }
                break;
            }

            case -1:
            case Canvas.KEY_NUM2: { // Climb up or jump
                if (state == 27) {
                    setState((byte) 20);
                } else if (state == 9) {
                    setState((byte) 5);
                }
                break;
            }
        }
    }

    // Stops walking or climbing
    public void stopMoving() {

        if (state == 0 || state == 1) {

            // Stop walking: stand
            setState((byte) 9);

        } else if (state == 20 || state == 19) {

            // Stop climbing: hold on the ladder
            setState((byte) 27);
        }
    }

    // Sets the hitbox size and draw offsets (depth, layer, priority)
    // for the given sprite frame index.
    public void setHitBox(int index) {
        // Ids without a case leave width, height and the draw offsets unchanged from the previous
        // call.
        switch (index) {
            case 0:
                width = 14;
                height = 34;
                depth = 2;
                layer = 1;
                priority = 0;
                break;

            case 1:
                width = 14;
                height = 33;
                depth = 2;
                layer = 1;
                priority = 0;
                break;

            case 2:
                width = 14;
                height = 33;
                depth = 2;
                layer = 4;
                priority = 0;
                break;

            case 3:
                width = 14;
                height = 34;
                depth = 2;
                layer = 0;
                priority = 0;
                break;

            case 4:
                width = 14;
                height = 33;
                depth = 4;
                layer = 3;
                priority = 0;
                break;

            case 5:
                width = 14;
                height = 33;
                depth = 3;
                layer = 4;
                priority = 2;
                break;

            case 6:
                width = 14;
                height = 33;
                depth = 9;
                layer = 5;
                priority = 2;
                break;

            case 7:
                width = 14;
                height = 25;
                depth = 9;
                layer = 4;
                priority = 0;
                break;

            case 8:
                width = 14;
                height = 33;
                depth = 2;
                layer = 0;
                priority = 0;
                break;

            case 9:
                width = 14;
                height = 29;
                depth = 7;
                layer = 0;
                priority = 0;
                break;

            case 10:
                width = 14;
                height = 27;
                depth = 8;
                layer = 5;
                priority = 0;
                break;

            case 11:
                width = 14;
                height = 30;
                depth = 5;
                layer = 4;
                priority = 0;
                break;

            case 12:
                width = 14;
                height = 31;
                depth = 5;
                layer = 2;
                priority = 0;
                break;

            case 13:
                width = 14;
                height = 29;
                depth = 8;
                layer = 2;
                priority = 0;
                break;
            case 14:
                width = 14;
                height = 29;
                depth = 8;
                layer = 2;
                priority = 0;
                break;
            case 15:
                width = 25;
                height = 19;
                depth = 0;
                layer = 0;
                priority = 0;
                break;

            case 16:
                width = 30;
                height = 13;
                depth = 0;
                layer = 0;
                priority = 0;
                break;
            case 17:
                width = 14;
                height = 34;
                depth = 1;
                layer = 0;
                priority = 0;
                break;
            case 18:
                width = 14;
                height = 34;
                depth = 0;
                layer = 1;
                priority = 0;
                break;
            case 19:
                width = 14;
                height = 29;
                depth = 8;
                layer = 2;
                priority = 0;
                break;
            case 20:
                width = 14;
                height = 27;
                depth = 8;
                layer = 5;
                priority = 0;
                break;
            case 21:
                width = 14;
                height = 27;
                depth = 8;
                layer = 5;
                priority = 0;
                break;
            case 22:
                width = 14;
                height = 27;
                depth = 8;
                layer = 5;
                priority = 0;
                break;
            default:
                break;
        }
    }

    // Adds the image items for the given sprite frame at (x, y) to the renderer,
    // mirrored when direction is true; some frames combine several parts
    public void drawFrame(int x, int y, int frameIndex, boolean direction, int flipState) {
        // The default branch indexes spriteRects, which holds ids 0 to 18. Ids 19, 21 and 22 have
        // their own cases, so any other id above 18 needs a case too.
        switch (frameIndex) {
            case 9: {
                ObjectRenderer.addImageItemShorts(
                        23,
                        x,
                        y,
                        spriteRects[9],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                // Adds an overlay part from image 9 at an offset that depends on the side faced,
                // so the composite frame stays aligned when mirrored.
                ObjectRenderer.addImageItemShorts(
                        9,
                        x + (direction ? 8 : -3),
                        y - 39,
                        hitRects[0],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                ObjectRenderer.addImageItemShorts(
                        9,
                        x + (direction ? -11 : 13),
                        y - 11,
                        hitRects[1],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );
                break;
            }

            case 12: {
                // Draw frame with direction-specific offset and mirror flag
                ObjectRenderer.addImageItemShorts(
                        23,
                        x + (direction ? 0 : 4),
                        y,
                        spriteRects[14],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                ObjectRenderer.addImageItemShorts(
                        23,
                        x + (direction ? 8 : 0),
                        y - 6,
                        spriteRects[12],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                break;
            }

            case 13: {

                ObjectRenderer.addImageItemShorts(
                        23,
                        x + (direction ? 0 : 7),
                        y,
                        spriteRects[14],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                ObjectRenderer.addImageItemShorts(
                        23,
                        x + (direction ? 1 : 0),
                        y - 10,
                        spriteRects[13],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                ObjectRenderer.addImageItemShorts(
                        9,
                        x + (direction ? 6 : 2),
                        y - 32,
                        hitRects[0],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                ObjectRenderer.addImageItemShorts(
                        9,
                        x + (direction ? -13 : 18),
                        y - 4,
                        hitRects[1],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                break;
            }

            case 14: {

                ObjectRenderer.addImageItemShorts(
                        23,
                        x + (direction ? 0 : 7),
                        y,
                        spriteRects[14],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                ObjectRenderer.addImageItemShorts(
                        23,
                        x + (direction ? 1 : 0),
                        y - 10,
                        spriteRects[13],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                break;
            }

            case 19: {

                ObjectRenderer.addImageItemShorts(
                        23,
                        x + (direction ? 0 : 7),
                        y,
                        spriteRects[14],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                ObjectRenderer.addImageItemShorts(
                        23,
                        x + (direction ? 1 : 0),
                        y - 10,
                        spriteRects[13],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                ObjectRenderer.addImageItemShorts(
                        9,
                        x + (direction ? -15 : 5),
                        y - 2,
                        hitRects[3],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );
                break;
            }

            case 21: {

                ObjectRenderer.addImageItemShorts(
                        23,
                        x,
                        y,
                        spriteRects[10],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                ObjectRenderer.addImageItemShorts(
                        9,
                        x + (direction ? -4 : 3),
                        y - 2,
                        hitRects[2],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                break;
            }
            case 22: {

                ObjectRenderer.addImageItemShorts(
                        23,
                        x,
                        y,
                        spriteRects[10],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );

                ObjectRenderer.addImageItemShorts(
                        9,
                        x + (direction ? -7 : -3),
                        y - 3,
                        hitRects[3],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );
                break;
            }
            // DEFAULT: Generic frame rendering using the sprite rectangle
            default: {
                ObjectRenderer.addImageItemShorts(
                        23,
                        x,
                        y,
                        spriteRects[frameIndex],
                        36,
                        direction ? (byte) 1 : (byte) 0,
                        flipState
                );
            }

        }
    }

    // Requests a new state, remembering the current one; it takes effect on the next update
    public void setState(byte state) {
        // This reset matters when the requested state equals the current one, because update only
        // zeroes frame when nextState differs from state.
        frame = 0; // Reset animation frame
        // previousState records state at the time of the call, not a request that is still pending,
        // so two requests in one update both record the same state.
        previousState = this.state; // Remember current state as "previous"
        nextState = state; // Set new state
    }

    /**
     * update kills the player once health falls to 0 or below.
     */
    public void takeDamage(int damage) {

        // The 15-update cooldown outlasts the 4-update hurt state, so damage stays blocked for a
        // while after the player stands again.
        if (cooldown == 0) { // Ignore damage while the cooldown runs

            // Lose health
            health -= damage;

            // No further damage for 15 updates
            cooldown = 15;

            // Switch to hurt animation
            setState((byte) 17);

            // Spawn an effect at the player's centre
            GameCanvas.addAnimation(
                    x + width / 2 - 5,
                    y - height / 2,
                    2,
                    facingLeft ? 1 : 0
            );
        }
    }
}
