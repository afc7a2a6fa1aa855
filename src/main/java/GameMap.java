/*
 * Loads one stage's tile map and its hard-coded object positions, makes the camera follow the
 * player, and queues background, object and tile images with ObjectRenderer. loadLevel drops the
 * old layers, reads tile names and attribute flags, hands the names to ObjectRenderer, then reads
 * the map bytes; paint then calls paintLayers, drawMap and updateState in that order. Map bytes
 * are stored column by column (index = column * mapDims[1] + row), and the tile queries turn pixel
 * coordinates into that index through tileAt before testing bits of tileFlags. Screen size, scroll
 * position and tile size are static, so every instance and the static drawBackground share them.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 *This class calculates and manages the different levels of the game.
 */
public final class GameMap {

	/**
	 *Map size in tiles.
	 */
	int[] mapDims = new int[2];
	static int screenWidth, screenHeight;
	/**
	 * Attribute bits for each tile name, indexed by the low six bits of a map byte; the queries
	 * below test bits 2, 3, 10, 11 and 12.
	 */
	short[] tileFlags;
	String[] tileNames;
	/**
	 * Camera top-left corner in map pixels, clamped to the map by scrollToPlayer.
	 */
	static int scrollX, scrollY;
	/**
	 * Tile size in pixels from the map file; drawMap and tileAt divide by these, so a map must be
	 * loaded first.
	 */
	static byte tileWidth, tileHeight;
	short spriteIndex, spriteCount;
	byte mapType;
	/**
	 * One byte per tile in column-major order, where -1 means empty, bits 0-5 give the tile index
	 * and bits 6-7 the type.
	 */
	byte[] mapData;
	byte stage;
	//These are the rendered objects of this map
	short[][] doors, drums, hazards, trees, chests, lanterns, lamps;
	/**
	 *Source rectangles used by drawMaskedObjects
	 */
	public static byte[][] frameRects = {new byte[]{16, 0, 16, 15}, new byte[]{0, 0, 16, 19}};
	int frameCounter = 0;

	/**
	 * Nulls every object list, so a list that loadLevel does not set for a stage stays null;
	 * trees, for instance, are set only in stage 1.
	 */
	public void clearLayers() {
		mapData = null;
		lamps = null;
		doors = null;
		drums = null;
		hazards = null;
		trees = null;
		chests = null;
		lanterns = null;
		// Try to free memory if possible
		System.gc();
	}

	static final int LONG_MARKER = 0;
	/**
	 * Pixel step the camera moves per scrollToPlayer call, and also the distance within which it
	 * snaps straight to its target.
	 */
	public static final byte
			MARGIN = 10;

	public GameMap(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		setScroll(0, 0);
	}


	public static void setScroll(int x, int y) {
		scrollX = x;
		scrollY = y;
	}

	/**
	 * Tile names must be read before loadMapImages receives them, and the map file sets tile size
	 * before drawing. A stage number outside 0..4 leaves every layer null after clearLayers.
	 */
	public void loadLevel(int s) {
		stage = (byte) s;
		clearLayers();
		switch (stage) {
			case 0:
				scrollX = 0;
				scrollY = 152;
				loadTileNames("0t.dat");
				ObjectRenderer.loadMapImages(tileNames, 1);
				loadMapData("0.dat");
				chests = new short[][]{{308, 216, 0, 0}};
				drums = new short[][]{{489, 122}};
				doors = new short[][]{{1699, 314, 0}, {1657, 314, 1}};
				lamps = new short[][]{{24, 313}, {428, 312}, {1035, 241}, {1441, 312}, {1621, 313}, {1764, 313}};
				hazards = new short[][]{{338, 289, 0}, {1344, 314, 0}};
				break;
			case 1:
				scrollX = 0;
				scrollY = 152;
				loadTileNames("1t.dat");
				ObjectRenderer.loadMapImages(tileNames, 1);
				loadMapData("1.dat");
				chests = new short[][]{{1286, 144, 0, 1}};
				drums = new short[][]{{898, 313}};
				doors = new short[][]{{2069, 217, 0}, {2027, 217, 1}};
				lamps = new short[][]{{1880, 289}, {1290, 149}, {1425, 316}, {731, 313}, {268, 314}};
				trees = new short[][]{{1982, 217}};
				break;
			case 2:
				scrollX = 0;
				scrollY = 872;
				loadTileNames("2t.dat");
				ObjectRenderer.loadMapImages(tileNames, 1);
				loadMapData("2.dat");
				chests = new short[][]{{562, 672, 0, 2}};
				drums = new short[][]{{371, 506}};
				doors = new short[][]{{508, 145, 0}, {466, 145, 1}};
				lamps = new short[][]{{176, 530}, {132, 145}, {18, 1057}, {328, 1032}};
				break;
			case 3:
				scrollX = 0;
				scrollY = 320;
				loadTileNames("3t.dat");
				ObjectRenderer.loadMapImages(tileNames, 1);
				loadMapData("3.dat");
				chests = new short[][]{{832, 428, 0, 3}};
				drums = new short[][]{{813, 267}};
				lamps = new short[][]{{81, 265}, {419, 217}, {732, 266}, {1108, 457}, {1198, 457}, {1263, 98}, {469, 456}, {542, 456}};
				lanterns = new short[][]{{264, 92, 0}, {720, 212, 0}, {864, 332, 0}, {1487, 284, 0}, {75, 92, 1}, {699, 332, 1}, {1323, 284, 1}};
				break;
			case 4:
				scrollX = 0;
				scrollY = 80;
				loadTileNames("4t.dat");
				ObjectRenderer.loadMapImages(tileNames, 1);
				loadMapData("4.dat");
				chests = new short[][]{{326, 239, 2, 4}};
				lanterns = new short[][]{{528, 68, 0}, {312, 118, 0}, {267, 118, 1}, {51, 68, 1}};
				break;
		}
	}

	/**
	 * Each row is {x, y, flag}, and a flag of 0 passes byte 0 while any other value passes 1.
	 * Items are anchored bottom-left, so y is the object's base, and none are culled against the
	 * screen. The list must not be null.
	 */
	public void drawObjects(int index, short[][] list, int depth) {
		for (int i = 0; i < list.length; i++) {
			ObjectRenderer.addImageItem(index, list[i][0], list[i][1], Graphics.BOTTOM | Graphics.LEFT, (list[i][2] == 0) ? (byte) 0 : (byte) 1, depth);
		}
	}

	/**
	 * Chest rows are {x, y, frame, n}, and frame 0 picks the rectangle {16, 0, 16, 15} while frame
	 * 1 picks {0, 0, 16, 19}.
	 */
	public void drawMaskedObjects(int index, short[][] list, int depth) {
		for (int i = 0; i < list.length; i++) {
			// The third field of a chest selects a frameRects entry. The value 2 hides the chest, as
			// in stage 4.
			if (list[i][2] != 2)
				ObjectRenderer.addImageItemBytes(index, list[i][0], list[i][1], frameRects[list[i][2]], Graphics.BOTTOM | Graphics.LEFT, (byte) 0, depth);
		}
	}

	/**
	 * Only lists that loadLevel set for the stage are passed here; stages 3 and 4 share one
	 * branch, and it uses only chests and lanterns, which both stages set.
	 */
	public void paintLayers(Graphics g) {
		switch (stage) {
			case 0:
				drawBackground(0, scrollY, 96, 0);
				drawVisibleObjects(8, drums, false, 10);
				drawVisibleObjects(15, lamps, false, 11);
				drawObjects(7, doors, 9);
				drawMaskedObjects(22, chests, 11);
				break;
			case 1:
				drawBackground(1, scrollY, 100, 0);
				drawVisibleObjects(8, drums, false, 10);
				drawVisibleObjects(15, lamps, false, 11);
				drawVisibleObjects(28, trees, false, 10);
				drawObjects(7, doors, 9);
				drawMaskedObjects(22, chests, 11);
				break;
			case 2:
				drawBackground(1, scrollY, 100, 0);
				drawVisibleObjects(8, drums, false, 10);
				drawVisibleObjects(15, lamps, false, 11);
				drawObjects(7, doors, 9);
				drawMaskedObjects(22, chests, 11);
				break;
			case 3:
			case 4:
				drawMaskedObjects(22, chests, 11);
				drawBackground(2, scrollY, 100, 0);
				drawObjects(16, lanterns, 30);
				break;
		}
	}

	//drawing the game map level
	public void drawMap() {
		// Index of the top-left visible tile: first visible column times column height plus first
		// visible row. Example: scrollX 40, scrollY 152, 16-pixel tiles, 30 rows gives 2 * 30 + 9
		// = 69.
		int y = scrollX / tileWidth * mapDims[1] + scrollY / tileHeight;
		// The two extra tiles cover partly shown tiles at both edges.
		int maxTilesX = screenWidth / tileWidth + 2;
		int maxTilesY = screenHeight / tileHeight + 2;
		// For each visible column
		int x_offset;
		// Adding mapDims[1] moves to the same row of the next column.
		for (x_offset = 0; x_offset < maxTilesX; ++x_offset, y += mapDims[1]) {
			for (int i = y, yMax = (y + maxTilesY); i < yMax; ++i) {
				if (i < mapData.length && i >= 0 && mapData[i] != -1) {
					int tile = getTileIndex(mapData[i]);
					// Position is rebuilt from i itself, so an index that runs past a column's
					// bottom is drawn at its own column and row.
					int x = (i / mapDims[1]) * tileWidth;
					int newY = i % mapDims[1];
					int type = 0;
					// getTileType only returns 0 to 3, so type always ends up equal to it.
					switch (getTileType(mapData[i])) {
						case 0:
							type = 0;
							break;
						case 1:
							type = 1;
							break;
						case 2:
							type = 2;
							break;
						case 3:
							type = 3;
							break;
					}
					// Tile images are addressed as 100 plus the tile index.
					ObjectRenderer.addImageItemScaled(100 + tile, x, newY * tileHeight, 0, 0, tileWidth, tileHeight, Graphics.TOP | Graphics.LEFT, (byte) type, 10);
				}
			}
		}
	}

	/**
	 * Tiles are skipped until a map has been loaded.
	 */
	public void paint(Graphics g) {
		paintLayers(g);

		if (mapData != null) {
			drawMap();
		}

		updateState();
	}


	public void updateState() {
		switch (stage) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
		}
	}


	/**
	 * Facing right, the target is scrollX = xPos - 75; facing left, the player is kept screenWidth
	 * - 75 from the left edge. Beyond MARGIN the camera steps 10 pixels per call. Example, facing
	 * right with xPos 200 and scrollX 100: the gap is 25, so scrollX becomes 110, then 120, then
	 * it snaps to 125.
	 */
	public void scrollToPlayer(PlayerSprite player, int xPos, int yPos, boolean facingLeft) {
		int offsetX = 75;
		int offsetY = 160;
		// Horizontal scrolling only follows the player on the floor or in state 9
		if (PlayerSprite.onFloor || player.state == 9) {
			// Facing left: keep the player offsetX away from the right edge
			if (facingLeft) {
				if (Math.abs(xPos - (scrollX + screenWidth - offsetX)) <= MARGIN)
					scrollX = xPos - (screenWidth - offsetX);
				else {
					if (xPos - scrollX < screenWidth - offsetX)
						scrollX -= MARGIN;

					if (xPos - scrollX > screenWidth - offsetX)
						scrollX += MARGIN;
				}
			} else if (Math.abs(xPos - (scrollX + offsetX)) <= MARGIN)
				scrollX = xPos - offsetX;
			else {
				if (xPos - scrollX > offsetX)
					scrollX += MARGIN;
				if (xPos - scrollX < offsetX)
					scrollX -= MARGIN;
			}
			// The upper bound is applied last, so a map narrower than the screen ends with a
			// negative scrollX.
			scrollX = (short) Math.max(scrollX, 0);
			scrollX = (short) Math.min(scrollX, mapDims[0] * tileWidth - screenWidth);
		}

		// The vertical target is yPos - 160. Example: yPos 400, scrollY 200 differ by 200, and 400
		// - 200 - 160 = 40 is at least MARGIN, so scrollY steps to 210.
		if (Math.abs(scrollY - yPos) > offsetY) {
			if (Math.abs((yPos - scrollY - offsetY)) >= MARGIN)
				scrollY += (yPos > scrollY) ? MARGIN : -MARGIN;
			else
				scrollY = (short) (yPos - offsetY);
		}
		if (Math.abs(scrollY - yPos) < offsetY) {
			if (Math.abs((yPos - scrollY - offsetY)) >= MARGIN)
				scrollY -= MARGIN;
			else
				scrollY = (short) (yPos - offsetY);
		}
		// Clamps to 0 and to map height minus screen height.
		scrollY = (short) Math.max(scrollY, 0);
		scrollY = (short) Math.min(scrollY, mapDims[1] * tileHeight - screenHeight);
	}

	/**
	 * An empty or out-of-map tile counts as blocked here, yet isWalkable and isPassable treat the
	 * same tile as open.
	 */
	public boolean isBlocked(int x, int y) {
		if (tileAt(x, y) == -1 || ObjectRenderer.testBit(tileFlags[getTileIndex(tileAt(x, y))], (byte) 10))
			return true;
		else
			return false;
	}

	public final boolean checkCollision(int x, int y, int width, int height) {
		return false;
	}

	public boolean checkHit(int x, int y, int width, int height) {
		return false;
	}

	public boolean checkTrigger(int x, int y, int width, int height) {
		return false;
	}

	public final boolean isClimbable(int x, int y) {
		if (tileAt(x, y) == -1)
			return false;
		if (ObjectRenderer.testBit(tileFlags[getTileIndex(tileAt(x, y))], (byte) 2))
			return true;
		return false;
	}

	/**
	 * With no map loaded every point is walkable; otherwise an empty tile or flag bit 11 allows
	 * it.
	 */
	public final boolean isWalkable(int x, int y) {
		if (mapData == null)
			return true;
		if (tileAt(x, y) == -1 || ObjectRenderer.testBit(tileFlags[getTileIndex(tileAt(x, y))], (byte) 11))
			return true;
		return false;
	}

	/**
	 * Bit 3 of the tile's flags marks a ladder; with no map or an empty tile the answer is false.
	 */
	public boolean isLadderAt(int x, int y) {
		if (mapData == null)
			return false;
		if (tileAt(x, y) == -1)
			return false;
		if (ObjectRenderer.testBit(tileFlags[getTileIndex(tileAt(x, y))], (byte) 3))
			return true;
		return false;
	}

	/**
	 * Same pattern as isWalkable, using flag bit 12.
	 */
	public boolean isPassable(int x, int y) {
		if (mapData == null)
			return true;
		if (tileAt(x, y) == -1 || ObjectRenderer.testBit(tileFlags[getTileIndex(tileAt(x, y))], (byte) 12))
			return true;
		return false;
	}

	/**
	 * Converts pixels to the column-major index, and an index outside the array returns -1, the
	 * same value as an empty tile.
	 */
	private byte tileAt(int x, int y) {
		int index = (x / tileWidth * mapDims[1] + y / tileHeight);
		return (index >= 0 && index < mapData.length) ? mapData[index] : (byte) -1;
	}

	/**
	 * The byte arrives sign-extended, and & 3 keeps just bits 6-7. Example: byte -59 (0xC5) gives
	 * -1 & 3 = 3.
	 */
	public static int getTileType(int b) {
		return b >> 6 & 3;
	}

	/**
	 * Shifting left by one pushes bit 6 into bit 7's place, and the shift right by 7 then moves it
	 * to bit 0. Example: 0x45 gives 138 >> 7 = 1.
	 */
	public static int getTileFlag(int b) {
		// Bit 6 of the tile data
		return b << 1 >> 7 & 1;
	}

	/**
	 * Tile index without type and flags
	 *
	 * @param b tile data
	 */
	public static int getTileIndex(int b) {
		// Example: byte 0xC5 gives index 5.
		return b & 0x003F;
	}

	/**
	 * Map dimensions are stored as unsigned bytes, so each runs 0 to 255, and -1 reads as 255.
	 */
	static int toUnsigned(byte b) {
		int retVal = b;
		if (b < 0)
			retVal += 256;
		return retVal;
	}

	/**
	 * Parallax: the layer moves at speed percent of scrollX, so 100 keeps pace with the camera.
	 * The loop brings the first copy within one image width left of scrollX, and count copies fill
	 * the screen. Example: scrollX 10000, speed 96, width 240 gives 9600, then 9840.
	 */
	public static void drawBackground(int id, int yPos, int speed, int depth) {
		int width = ObjectRenderer.getBaseImage(id).getWidth();
		int height = ObjectRenderer.getBaseImage(id).getHeight();
		int count = (screenWidth / width) + 2;
		int scrollXFar = scrollX * speed * 10 / 1000;
		while (scrollX - scrollXFar >= width)
			scrollXFar += width;

		for (int i = 0; i < count; ++i)
			ObjectRenderer.addImageItemScaled(id, scrollXFar + i * width, yPos, 0, 0, width, height, Graphics.TOP | Graphics.LEFT, (byte) 0, depth);
	}

	/**
	 * The loop stops at the first object past the right edge, so the list must be sorted by
	 * ascending x for later objects to be drawn.
	 */
	public void drawScaledObjects(int index, short[][] list, boolean center, int depth, int scaleFactor) {
		int xPos, yPos;

		short w = (short) ObjectRenderer.getBaseImage(index).getWidth();
		short h = (short) ObjectRenderer.getBaseImage(index).getHeight();
		for (int i = 0; i < list.length; i++) {
			xPos = list[i][0] * scaleFactor;
			yPos = list[i][1] * scaleFactor;
			// Stop if we are too far
			if (xPos > scrollX + screenWidth)
				break;
			if (xPos + w >= scrollX)
				ObjectRenderer.addImageItemScaled(index, xPos, yPos, 0, 0, w, h, Graphics.TOP | Graphics.LEFT, (byte) 0, depth);
		}
	}

	/**
	 * Culls each object against the screen using the image width; it has no early exit, so the
	 * list may be in any order.
	 */
	public void drawVisibleObjects(int index, short[][] list, boolean center, int depth) {

		short w = (short) ObjectRenderer.getBaseImage(index).getWidth();
		short h = (short) ObjectRenderer.getBaseImage(index).getHeight();
		for (int i = 0; i < list.length; i++) {
			if (list[i][0] <= scrollX + screenWidth && list[i][0] + w >= scrollX)
				ObjectRenderer.addImageItemScaled(index, list[i][0], list[i][1], 0, 0, w, h, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, depth);
		}
	}

	/**
	 * File layout: column count and row count as unsigned bytes, tile width and height as signed
	 * bytes, then columns * rows map bytes. On an IOException the fields read so far are kept.
	 */
	private void loadMapData(String fileName) {
		DataInputStream inStream = new DataInputStream(getClass().getResourceAsStream(fileName));
		try {
			mapDims[0] = toUnsigned(inStream.readByte());
			mapDims[1] = toUnsigned(inStream.readByte());
			tileWidth = inStream.readByte();
			tileHeight = inStream.readByte();
			mapData = new byte[mapDims[0] * mapDims[1]];
			inStream.readFully(mapData);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * File layout: a short entry count, then for each entry a length byte, that many name bytes
	 * and a short of flags. Any exception ends reading and leaves the remaining entries null or
	 * zero, and a length byte of 128 or more reads as negative and does the same.
	 */
	private void loadTileNames(String fileName) {
		byte[] array;
		DataInputStream inStream = null;
		short entryCount;
		try {
			inStream = new DataInputStream(getClass().getResourceAsStream(fileName));
			entryCount = inStream.readShort();
			tileNames = new String[entryCount];
			tileFlags = new short[entryCount];
			for (int i = 0; i < entryCount; ++i) {
				array = new byte[inStream.readByte()];   // Name
				inStream.readFully(array);
				tileNames[i] = new String(array);
				tileFlags[i] = inStream.readShort();     // Attributes
			}
		} catch (Exception e) {
			// Read errors are ignored
		} finally {
			try {
				inStream.close();
			} catch (Exception e) {
			}
		}
	}
}
