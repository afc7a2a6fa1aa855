/*
 * Static image cache, deferred draw queue and collision helpers for a MIDP screen. Images load
 * lazily from /images/<name>.png into imageCache, one row per imageNames index with up to four
 * orientation variants, while map tiles live in mapImageSets groups addressed as id / 100 and id %
 * 100. The add methods cull against the 176 by 220 view at GameMap.scrollX and GameMap.scrollY and
 * write one slot of the parallel arrays, and recordItem appends that slot to ringRecords. drawItem
 * later renders a slot by its kind, and drawImageItem picks the image source from the id range.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ObjectRenderer {
    /**
     * Divisor that splits a map image id into group and index: id 203 gives group 2, index 3 in
     * getMapImage.
     */
    public static final int GROUP_SIZE = 100;
    /**
     * Position in this list is the image id for getBaseImage, and also for tile ids through id %
     * 1000; each entry is loaded from /images/ plus the name plus .png.
     */
    public static final String[] imageNames = {"bg0", "bg1", "bg3", "blood", "boss", "boss_fire", "dead_effect", "door", 
            "drum", "eff", "enemy_0", "enemy_1", "enemy_2", "fire", "interface", "lamp", "lantern", "loading", "menu", 
            "menubg", "monternet", "music", "rich", "role", "roleShot", "sp", "trap0", "trap1", "tree", "menu_shadow"};
    /**
     * Values stored in kind. drawItem renders only kinds 0 to 5, so any other value leaves a
     * queued slot undrawn.
     */
    public static final byte KIND_ROUND_RECT = 0;
    public static final byte KIND_RECT = 1;
    public static final byte KIND_ARC = 2;
    public static final byte KIND_LINE = 3;
    public static final byte KIND_TEXT = 4;
    public static final byte KIND_IMAGE = 5;
    public static final byte KIND_IMAGE_ITEM = 8;
    public static final byte KIND_IMAGE_SCALED = 9;
    public static final byte KIND_IMAGE_SRC_RECT = 10;
    public static final byte KIND_IMAGE_TILE = 11;
    public static final byte KIND_IMAGE_ROTATED = 12;
    public static final byte KIND_IMAGE_MIRRORED = 13;
    public static final byte KIND_IMAGE_FLIPPED = 14;
    public static final byte KIND_IMAGE_GROUP = 15;
    public static final byte KIND_IMAGE_BLEND = 16;
    public static final byte KIND_IMAGE_CLIP = 17;
    public static final byte KIND_IMAGE_ALPHA = 18;
    public static final byte KIND_IMAGE_ANIMATED = 19;
    public static final byte KIND_IMAGE_LAYER_A = 20;
    public static final byte KIND_IMAGE_LAYER_B = 21;
    public static final byte KIND_IMAGE_LAYER_C = 22;
    public static final byte KIND_IMAGE_LAYER_D = 23;
    public static final byte KIND_IMAGE_LAYER_E = 24;
    public static final byte KIND_IMAGE_LAYER_F = 25;
    public static final byte KIND_IMAGE_LAYER_G = 26;
    public static final byte KIND_IMAGE_LAYER_H = 27;
    public static final byte KIND_IMAGE_LAYER_I = 28;
    public static final byte KIND_IMAGE_LAYER_J = 29;
    /**
     * Equal to Graphics.TOP | Graphics.LEFT (16 | 4); ANCHOR_BOTTOM_LEFT is BOTTOM | LEFT (32 |
     * 4).
     */
    public static final int ANCHOR_TOP_LEFT = 20;
    public static final int ANCHOR_BOTTOM_LEFT = 36;
    /**
     * One row per imageNames index and one column per variant 0 to 3 (plain, mirrored, upside
     * down, rotated). Filled on first request and emptied by clearImageGroup.
     */
    private static Image[][] imageCache = new Image[imageNames.length][4];
    /**
     * Images for ids of 1000 and above, kept apart so clearImageGroup leaves them loaded.
     */
    private static Image[] tileImages = new Image[imageNames.length];
    /**
     * Five groups, each an array of images by index with four variant columns. A group stays null
     * until loadMapImages or loadImageSlices fills it, and only groups 0 to 4 exist.
     */
    private static Image[][][] mapImageSets = new Image[5][][];
    public static final byte SHAPE_ROUND_RECT = 0;
    public static final byte SHAPE_RECT = 1;
    public static final byte SHAPE_ARC = 2;
    public static final byte SHAPE_LINE = 3;
    /**
     * Used both as variant columns (1 mirrored, 2 upside down, 3 rotated 180 degrees) and as
     * indexes 0 to 3 into x, y, width, height rectangle arrays. MODE_ROTATE and MODE_ALPHA fall
     * outside the four columns.
     */
    public static final byte MODE_NONE = 0;
    public static final byte MODE_SCALE = 1;
    public static final byte MODE_CLIP = 2;
    public static final byte MODE_FLIP = 3;
    public static final byte MODE_ROTATE = 4;
    public static final byte MODE_ALPHA = 5;

    /**
     * A failed load stores null, so the next call tries the file again. id must be a valid
     * imageNames index.
     */
    public static Image getBaseImage(int id) {
        Image image = imageCache[id][0];
        if (image == null) {
            imageCache[id][0] = loadImage(imageNames[id]);
            image = imageCache[id][0];
        }
        return image;
    }

    public static Image mirrorImage(Image image) {
        return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR);
    }

    /**
     * TRANS_MIRROR_ROT180 reverses the rows, giving an upside-down copy without left-right
     * mirroring.
     */
    public static Image flipImage(Image image) {
        return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR_ROT180);
    }

    /**
     * A 180 degree turn reverses both axes, which matches drawImageItem's MODE_FLIP case mirroring
     * both source coordinates.
     */
    public static Image rotateImage(Image image) {
        return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT180);
    }

    /**
     * Variant 0 comes straight from getBaseImage, since column 0 already holds it; variants 1 to 3
     * are built once and cached. variant must be 0 to 3, because each row has four columns.
     */
    public static Image getImageVariant(int id, int variant) {
        Image image = getBaseImage(id);
        if (imageCache[id][variant] == null) {
            switch (variant) {
                case MODE_NONE:
                    return image;
                case MODE_SCALE:
                    imageCache[id][variant] = mirrorImage(image);
                    break;
                case MODE_CLIP:
                    imageCache[id][variant] = flipImage(image);
                    break;
                case MODE_FLIP:
                    imageCache[id][variant] = rotateImage(image);
                    break;
            }
        }
        return imageCache[id][variant];
    }

    /**
     * For id 203 and frame 1 this returns the mirrored copy of image 3 in group 2. The group must
     * already be loaded.
     */
    public static Image getMapImage(int id, int frame) {
        int group = id / GROUP_SIZE;
        int index = id % GROUP_SIZE;
        return mapImageSets[group][index][frame];
    }

    /**
     * Replaces a whole group. An image that fails to load leaves its four slots null, and the loop
     * goes on. The return value is always null, so results are read through getMapImage.
     */
    public static Image[] loadMapImages(String[] names, int group) {
        mapImageSets[group] = null;
        mapImageSets[group] = new Image[names.length][4];
        for (int i = 0; i < names.length; i++) {
            try {
                mapImageSets[group][i][MODE_NONE] = Image.createImage("/images/map/" + names[i] + ".png");
                mapImageSets[group][i][MODE_SCALE] = mirrorImage(mapImageSets[group][i][MODE_NONE]);
                mapImageSets[group][i][MODE_CLIP] = flipImage(mapImageSets[group][i][MODE_NONE]);
                mapImageSets[group][i][MODE_FLIP] = rotateImage(mapImageSets[group][i][MODE_NONE]);
            } catch (IOException e) {}
        }
        return null;
    }

    public static Image createBlankImage(int width, int height) {
        return Image.createImage(width, height);
    }

    /**
     * Any exception is printed and turned into a null result, which callers store as is.
     */
    public static Image loadImage(String name) {
        try {
            return Image.createImage("/images/" + name + ".png");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cuts each rect, read as x, y, width, height, out of base image id into the group's slots.
     * The mirror is taken before column 0 is replaced. Only columns 0 and 1 are filled, so frames
     * 2 and 3 of these slots stay null.
     */
    public static void loadImageSlices(int id, short[][] rects, int group) {
        mapImageSets[group] = new Image[rects.length][4];
        for (int i = 0; i < rects.length; i++) {
            mapImageSets[group][i][MODE_NONE] = Image.createImage(getBaseImage(id), rects[i][MODE_NONE], rects[i][MODE_SCALE], rects[i][MODE_CLIP], rects[i][MODE_FLIP], 0);
            mapImageSets[group][i][MODE_SCALE] = mirrorImage(mapImageSets[group][i][MODE_NONE]);
            mapImageSets[group][i][MODE_NONE] = Image.createImage(mapImageSets[group][i][MODE_NONE]);
        }
        // Releases the source image and its variants; the next getBaseImage call for this id reads
        // the file again.
        clearImageGroup(id);
    }

    /**
     * A fresh four-slot row makes every variant reload lazily on next use.
     */
    public static void clearImageGroup(int id) {
        imageCache[id] = null;
        imageCache[id] = new Image[4];
    }

    public static void clearAllImageGroups() {
        for (int i = 0; i < imageCache.length; i++) {
            clearImageGroup(i);
        }
    }

    /**
     * Number of queue slots. ringIndex returns to 0 after slot 199, so the 201st add overwrites
     * slot 0.
     */
    public static final int capacity = 200;
    static int ringIndex = 0;
    /**
     * Slot indexes in the order recordItem added them; ringCount is the number of entries written.
     */
    public static int[] ringRecords = new int[capacity];
    public static short ringCount = 0;
    /**
     * Parallel arrays indexed by slot. An add method writes only the fields it needs, so the
     * others keep the earlier item's values in that slot: addShape leaves filled, arcW and arcH
     * unchanged.
     */
    static short[] srcX = new short[capacity];
    static short[] srcY = new short[capacity];
    static short[] srcW = new short[capacity];
    static short[] srcH = new short[capacity];
    static short[] posX = new short[capacity];
    static short[] posY = new short[capacity];
    static short[] sizeW = new short[capacity];
    static short[] sizeH = new short[capacity];
    static short[] arcW = new short[capacity];
    static short[] arcH = new short[capacity];
    static short[] depth = new short[capacity];
    static short[] imageId = new short[capacity];
    static int[] anchor = new int[capacity];
    static byte[] imageMode = new byte[capacity];
    static boolean[] filled = new boolean[capacity];
    static int[] color = new int[capacity];
    static String[] text = new String[capacity];
    static byte[] kind = new byte[capacity];

    /**
     * Text skips the isOnScreen test, so it is recorded for any position and anchor.
     */
    public static void addTextItem(byte itemKind, String itemText, int x, int y, int anchor, int color, int depth) {
        text[ringIndex] = itemText;
        kind[ringIndex] = itemKind;
        posX[ringIndex] = (short) x;
        posY[ringIndex] = (short) y;
        ObjectRenderer.anchor[ringIndex] = anchor;
        ObjectRenderer.color[ringIndex] = color;
        ObjectRenderer.depth[ringIndex] = (short) depth;
        recordItem();
    }

    /**
     * Like every culling add method, this records nothing unless anchor is ANCHOR_TOP_LEFT or
     * ANCHOR_BOTTOM_LEFT and the box overlaps the view. It stores the filled flag but no arc
     * sizes.
     */
    public static void addShapeUnfilled(byte itemKind, int x, int y, int w, int h, boolean filled, int anchor, int color, int depth) {
        if (isOnScreen(x, y, w, h, anchor)) {
            kind[ringIndex] = itemKind;
            posX[ringIndex] = (short) x;
            posY[ringIndex] = (short) y;
            sizeW[ringIndex] = (short) w;
            sizeH[ringIndex] = (short) h;
            ObjectRenderer.anchor[ringIndex] = anchor;
            ObjectRenderer.color[ringIndex] = color;
            ObjectRenderer.filled[ringIndex] = filled;
            ObjectRenderer.depth[ringIndex] = (short) depth;
            recordItem();
        }
    }

    /**
     * Also stores arcW and arcH. For KIND_ARC, drawItem passes them to drawArc or fillArc as start
     * angle and arc angle in degrees.
     */
    public static void addShapeFull(byte itemKind, int x, int y, int w, int h, int arcW, int arcH, boolean filled, int anchor, int color, int depth) {
        if (isOnScreen(x, y, w, h, anchor)) {
            kind[ringIndex] = itemKind;
            posX[ringIndex] = (short) x;
            posY[ringIndex] = (short) y;
            sizeW[ringIndex] = (short) w;
            sizeH[ringIndex] = (short) h;
            ObjectRenderer.arcW[ringIndex] = (short) arcW;
            ObjectRenderer.arcH[ringIndex] = (short) arcH;
            ObjectRenderer.filled[ringIndex] = filled;
            ObjectRenderer.anchor[ringIndex] = anchor;
            ObjectRenderer.color[ringIndex] = color;
            ObjectRenderer.depth[ringIndex] = (short) depth;
            recordItem();
        }
    }

    /**
     * For KIND_LINE, drawItem uses w and h as the line's end point, while isOnScreen here reads
     * them as a width and height.
     */
    public static void addShape(byte itemKind, int x, int y, int w, int h, int anchor, int color, int depth) {
        if (isOnScreen(x, y, w, h, anchor)) {
            kind[ringIndex] = itemKind;
            posX[ringIndex] = (short) x;
            posY[ringIndex] = (short) y;
            sizeW[ringIndex] = (short) w;
            sizeH[ringIndex] = (short) h;
            ObjectRenderer.anchor[ringIndex] = anchor;
            ObjectRenderer.color[ringIndex] = color;
            ObjectRenderer.depth[ringIndex] = (short) depth;
            recordItem();
        }
    }

    /**
     * Queues the whole image at source 0, 0 with its full size. id must index imageCache, since
     * the size comes from getBaseImage, which loads the image if needed.
     */
    public static void addImageItem(int id, int x, int y, int anchor, byte mode, int depth) {
        if (isOnScreen(x, y, getBaseImage(id).getWidth(), getBaseImage(id).getHeight(), anchor)) {
            imageId[ringIndex] = (short) id;
            posX[ringIndex] = (short) x;
            posY[ringIndex] = (short) y;
            srcX[ringIndex] = MODE_NONE;
            srcY[ringIndex] = MODE_NONE;
            srcW[ringIndex] = (short) getBaseImage(id).getWidth();
            srcH[ringIndex] = (short) getBaseImage(id).getHeight();
            ObjectRenderer.anchor[ringIndex] = anchor;
            imageMode[ringIndex] = mode;
            ObjectRenderer.depth[ringIndex] = (short) depth;
            kind[ringIndex] = KIND_IMAGE;
            recordItem();
        }
    }

    /**
     * Queues only the srcW by srcH area starting at srcX, srcY, and culls by that area.
     */
    public static void addImageItemScaled(int id, int x, int y, int srcX, int srcY, int srcW, int srcH, int anchor, byte mode, int depth) {
        if (isOnScreen(x, y, srcW, srcH, anchor)) {
            imageId[ringIndex] = (short) id;
            posX[ringIndex] = (short) x;
            posY[ringIndex] = (short) y;
            ObjectRenderer.srcX[ringIndex] = (short) srcX;
            ObjectRenderer.srcY[ringIndex] = (short) srcY;
            ObjectRenderer.srcW[ringIndex] = (short) srcW;
            ObjectRenderer.srcH[ringIndex] = (short) srcH;
            ObjectRenderer.anchor[ringIndex] = anchor;
            imageMode[ringIndex] = mode;
            ObjectRenderer.depth[ringIndex] = (short) depth;
            kind[ringIndex] = KIND_IMAGE;
            recordItem();
        }
    }

    /**
     * rect holds x, y, width, height, read through the MODE_* constants as indexes 0 to 3.
     */
    public static void addImageItemInts(int id, int x, int y, int[] rect, int anchor, byte mode, int depth) {
        if (isOnScreen(x, y, rect[MODE_CLIP], rect[MODE_FLIP], anchor)) {
            imageId[ringIndex] = (short) id;
            posX[ringIndex] = (short) x;
            posY[ringIndex] = (short) y;
            srcX[ringIndex] = (short) rect[MODE_NONE];
            srcY[ringIndex] = (short) rect[MODE_SCALE];
            srcW[ringIndex] = (short) rect[MODE_CLIP];
            srcH[ringIndex] = (short) rect[MODE_FLIP];
            ObjectRenderer.anchor[ringIndex] = anchor;
            imageMode[ringIndex] = mode;
            ObjectRenderer.depth[ringIndex] = (short) depth;
            kind[ringIndex] = KIND_IMAGE;
            recordItem();
        }
    }

    public static void addImageItemShorts(int id, int x, int y, short[] rect, int anchor, byte mode, int depth) {
        if (isOnScreen(x, y, rect[MODE_CLIP], rect[MODE_FLIP], anchor)) {
            imageId[ringIndex] = (short) id;
            posX[ringIndex] = (short) x;
            posY[ringIndex] = (short) y;
            srcX[ringIndex] = rect[MODE_NONE];
            srcY[ringIndex] = rect[MODE_SCALE];
            srcW[ringIndex] = rect[MODE_CLIP];
            srcH[ringIndex] = rect[MODE_FLIP];
            ObjectRenderer.anchor[ringIndex] = anchor;
            imageMode[ringIndex] = mode;
            ObjectRenderer.depth[ringIndex] = (short) depth;
            kind[ringIndex] = KIND_IMAGE;
            recordItem();
        }
    }

    /**
     * Byte entries are signed, so rectangle values above 127 arrive negative.
     */
    public static void addImageItemBytes(int id, int x, int y, byte[] rect, int anchor, byte mode, int depth) {
        if (isOnScreen(x, y, rect[MODE_CLIP], rect[MODE_FLIP], anchor)) {
            imageId[ringIndex] = (short) id;
            posX[ringIndex] = (short) x;
            posY[ringIndex] = (short) y;
            srcX[ringIndex] = (short) rect[MODE_NONE];
            srcY[ringIndex] = (short) rect[MODE_SCALE];
            srcW[ringIndex] = (short) rect[MODE_CLIP];
            srcH[ringIndex] = (short) rect[MODE_FLIP];
            ObjectRenderer.anchor[ringIndex] = anchor;
            imageMode[ringIndex] = mode;
            ObjectRenderer.depth[ringIndex] = (short) depth;
            kind[ringIndex] = KIND_IMAGE;
            recordItem();
        }
    }

    public static void drawImageItem(Graphics g, int id, int x, int y, int srcX, int srcY, int srcW, int srcH, int anchor, int mode) {
        // ids below 100 are cached images, 100..999 map image sets, 1000 and up tile images
        Image image;
        if (id >= 100) {
            if (id < 1000) {
                // mode selects the variant column within the map group, with the same orientation
                // meaning as for cached images.
                image = getMapImage(id, mode);
            } else {
                // Only the value below 1000 counts: ids 1003 and 2003 both pick tile 3. The tile
                // image is loaded on first use from the same list and kept.
                if (tileImages[id % 1000] == null) {
                    tileImages[id % 1000] = loadImage(imageNames[id % 1000]);
                }
                image = tileImages[id % 1000];
            }
        } else {
            image = getImageVariant(id, mode);
        }
        // transformed images need the source rectangle mirrored as well
        switch (mode) {
            // Mirroring moves the rectangle to the other side: image width 64, srcX 10 and srcW 16
            // give srcX = 64 - 26 = 38.
            case MODE_SCALE:
                srcX = image.getWidth() - (srcX + srcW);
                break;
            case MODE_CLIP:
                srcY = image.getHeight() - (srcY + srcH);
                break;
            case MODE_FLIP:
                srcX = image.getWidth() - (srcX + srcW);
                srcY = image.getHeight() - (srcY + srcH);
                break;
        }
        // Anchors 20, 24, 17, 36, 33 and 3 are TOP|LEFT, TOP|RIGHT, TOP|HCENTER, BOTTOM|LEFT,
        // BOTTOM|HCENTER and VCENTER|HCENTER. Any other anchor draws nothing, though the clip is
        // still reset below.
        switch (anchor) {
            case ANCHOR_TOP_LEFT:
                // Clips to the destination rectangle and draws the full image shifted back by the
                // source origin, so only the chosen part shows: x 50 with srcX 38 places the image
                // at 12.
                g.setClip(x, y, srcW, srcH);
                g.drawImage(image, x - srcX, y - srcY, 4 | 16);
                break;
            case 24:
                g.setClip(x - srcW, y, srcW, srcH);
                g.drawImage(image, x - srcX - srcW, y - srcY, 4 | 16);
                break;
            case 17:
                g.setClip(x - (srcW >>> 1), y, srcW, srcH);
                g.drawImage(image, x - srcX - (srcW >>> 1), y - srcY, 4 | 16);
                break;
            case ANCHOR_BOTTOM_LEFT:
                g.setClip(x, y - srcH, srcW, srcH);
                g.drawImage(image, x - srcX, y - srcY - srcH, 4 | 16);
                break;
            case 33:
                g.setClip(x - (srcW >>> 1), y - srcH, srcW, srcH);
                g.drawImage(image, x - srcX - (srcW >>> 1), y - srcY - srcH, 4 | 16);
                break;
            case 3:
                g.setClip(x - (srcW >>> 1), y - (srcH >>> 1), srcW, srcH);
                g.drawImage(image, x - srcX - (srcW >>> 1), y - srcY - (srcH >>> 1), 4 | 16);
                break;
        }
        // Restores the clip to the 176 by 220 view at the scroll position for whatever is drawn
        // next.
        g.setClip(GameMap.scrollX, GameMap.scrollY, 176, 220);
    }

    /**
     * Only these two anchors are tested, and every other anchor returns false. With scrollX 0, x
     * -10 and w 16, -10 > -16 holds, so a box partly off the left edge counts as visible.
     */
    public static final boolean isOnScreen(int x, int y, int w, int h, int anchor) {
        switch (anchor) {
            case ANCHOR_TOP_LEFT:
                if (x - GameMap.scrollX > -w && x - GameMap.scrollX < 176 && y - GameMap.scrollY > -h && y - GameMap.scrollY < 220) {
                    return true;
                }
                break;
            case ANCHOR_BOTTOM_LEFT:
                if (x - GameMap.scrollX > -w && x - GameMap.scrollX < 176 && y - GameMap.scrollY > 0 && y - GameMap.scrollY < 220 + h) {
                    return true;
                }
                break;
        }
        return false;
    }

    // boxes are given by their bottom-left corner
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        int top1 = y1 - h1;
        int top2 = y2 - h2;
        // Strict comparisons make touching edges count: x1 0, w1 10 and x2 10 give neither 0 > 20
        // nor 10 > 10, so the boxes intersect.
        return !(x1 > x2 + w2 || x2 > x1 + w1 || top1 > top2 + h2 || top2 > top1 + h1);
    }

    public static boolean collides(GameObject first, GameObject second) {
        if (intersects(first.x, first.y, first.width, first.height, second.x, second.y, second.width, second.height)) {
            return true;
        }
        return false;
    }

    /**
     * White text is drawn once. Any other color value is not used, and the text gets two fixed
     * tones instead.
     */
    public static void drawText(Graphics g, String label, int x, int y, int anchor, int color) {
        if (color == 0xffffff) {
            g.setColor(color);
            g.drawString(label, x, y, anchor);
        } else {
            // two-tone text: upper part light, lower part darker
            g.setClip(GameMap.scrollX, y, 176, 20);
            g.setColor(255, 180, 21);
            g.drawString(label, x, y, anchor);
            // The second band starts 8 pixels lower, so the darker draw covers rows from y + 8
            // down, while rows above keep the light tone.
            g.setClip(GameMap.scrollX, y + 8, 176, 20);
            g.setColor(217, 128, 0);
            g.drawString(label, x, y, anchor);
            g.setClip(GameMap.scrollX, GameMap.scrollY, 176, 208);
        }
    }

    /**
     * Must run after the slot's fields are written. It appends the slot to ringRecords and only
     * then advances ringIndex, wrapping at capacity.
     */
    private static void recordItem() {
        ringRecords[ringCount++] = ringIndex;
        if (++ringIndex == capacity) {
            ringIndex = 0;
        }
    }

    /**
     * id is a slot index, such as an entry of ringRecords.
     */
    public static void drawItem(Graphics g, int id) {
        switch (kind[id]) {
            case KIND_ROUND_RECT:
                int y = posY[id];
                // Any anchor other than ANCHOR_TOP_LEFT is treated as bottom-aligned: posY 100
                // with height 20 draws from y 80.
                if (anchor[id] != ANCHOR_TOP_LEFT) {
                    y = posY[id] - sizeH[id];
                }
                g.setColor(color[id]);
                if (filled[id]) {
                    g.fillRoundRect(posX[id], y, sizeW[id], sizeH[id], arcW[id], arcH[id]);
                } else {
                    g.drawRoundRect(posX[id], y, sizeW[id], sizeH[id], arcW[id], arcH[id]);
                }
                break;
            case KIND_RECT:
                y = posY[id];
                if (anchor[id] != ANCHOR_TOP_LEFT) {
                    y = posY[id] - sizeH[id];
                }
                g.setColor(color[id]);
                if (filled[id]) {
                    g.fillRect(posX[id], y, sizeW[id], sizeH[id]);
                } else {
                    g.drawRect(posX[id], y, sizeW[id], sizeH[id]);
                }
                break;
            case KIND_ARC:
                y = posY[id];
                if (anchor[id] != ANCHOR_TOP_LEFT) {
                    y = posY[id] - sizeH[id];
                }
                g.setColor(color[id]);
                if (filled[id]) {
                    g.fillArc(posX[id], y, sizeW[id], sizeH[id], arcW[id], arcH[id]);
                } else {
                    g.drawArc(posX[id], y, sizeW[id], sizeH[id], arcW[id], arcH[id]);
                }
                break;
            // sizeW and sizeH serve as the end point x2, y2 of the line.
            case KIND_LINE:
                g.setColor(color[id]);
                g.drawLine(posX[id], posY[id], sizeW[id], sizeH[id]);
                break;
            case KIND_TEXT:
                drawText(g, text[id], posX[id], posY[id], anchor[id], color[id]);
                break;
            case KIND_IMAGE:
                drawImageItem(g, imageId[id], posX[id], posY[id], srcX[id], srcY[id], srcW[id], srcH[id], anchor[id], imageMode[id]);
                break;
        }
    }

    /**
     * Arithmetic shift, then mask: value 6 (binary 110) gives true for bit 1 and false for bit 0.
     */
    public static boolean testBit(short value, byte bit) {
        return (value >> bit & 1) == 1;
    }

    public static final byte ALIGN_15 = 15;
    public static final byte ALIGN_14 = 14;
    public static final byte ALIGN_13 = 13;
    public static final byte ALIGN_12 = 12;
    public static final byte ALIGN_11 = 11;
    public static final byte ALIGN_10 = 10;
    public static final byte ALIGN_9 = 9;
    public static final byte ALIGN_8 = 8;
    public static final byte ALIGN_7 = 7;
    public static final byte ALIGN_6 = 6;
    public static final byte ALIGN_5 = 5;
    public static final byte ALIGN_4 = 4;
    public static final byte ALIGN_3 = 3;
    public static final byte ALIGN_2 = 2;
    public static final byte ALIGN_1 = 1;
    public static final byte ALIGN_0 = 0;
}
