/**
 * Abstract base for game entities. Each one holds public mutable fields for its state code,
 * position, size, depth, layer, speed, health, damage, facing, flags, frame, data bytes, timer and
 * group, which other code reads and writes directly. Each subclass supplies its own update and
 * draw. ObjectRenderer.collides reads x, y, width and height as a box whose y is the bottom edge.
 */
public abstract class GameObject {

    /**
     * Values for the state field. They run from 0 to 31 with gaps, so no constant exists for 2, 3,
     * 4, 8 or 16.
     */
    public static final byte STATE_0 = 0;
    public static final byte STATE_1 = 1;
    public static final byte STATE_5 = 5;
    public static final byte STATE_6 = 6;
    public static final byte STATE_7 = 7;
    public static final byte STATE_9 = 9;
    public static final byte STATE_10 = 10;
    public static final byte STATE_11 = 11;
    public static final byte STATE_12 = 12;
    public static final byte STATE_13 = 13;
    public static final byte STATE_14 = 14;
    public static final byte STATE_15 = 15;
    public static final byte STATE_17 = 17;
    public static final byte STATE_18 = 18;
    public static final byte STATE_19 = 19;
    public static final byte STATE_20 = 20;
    /**
     * Holds the same value as STATE_20, so the two compare equal and a switch cannot list both as
     * separate cases.
     */
    public static final byte STATE_20_ALT = 20;
    public static final byte STATE_21 = 21;
    public static final byte STATE_22 = 22;
    public static final byte STATE_23 = 23;
    public static final byte STATE_24 = 24;
    public static final byte STATE_25 = 25;
    public static final byte STATE_26 = 26;
    public static final byte STATE_27 = 27;
    public static final byte STATE_28 = 28;
    public static final byte STATE_29 = 29;
    public static final byte STATE_30 = 30;
    public static final byte STATE_31 = 31;
    // ========================================
    // 成员字段
    // ========================================

    /** 当前状态 */
    public byte state;

    /** X轴坐标 */
    public int x;

    /** Y轴坐标 */
    public int y;

    /** 对象宽度 */
    public int width;

    /** 对象高度 */
    public int height;

    /** Z轴深度 */
    public int depth;

    /** 图层 */
    public int layer;

    /** 优先级 */
    public int priority;

    /** Y轴速度 */
    public short speedY;

    /** 最大生命值 */
    public short maxHealth;

    /** Y轴加速度 */
    public short accelY;

    /** 射击伤害 */
    public short shotDamage;

    /** 生命值 */
    public short health;

    /** 是否朝左（绘制时镜像） */
    public boolean facingLeft;

    /** 标志位 */
    public byte flags;

    /** 当前帧 */
    public int frame;

    /** 数据引用 */
    public byte[] data;

    /** 状态计时器 */
    public short timer;

    /** 对象所属组 */
    public byte group;

    // ========================================
    // 抽象方法
    // ========================================
    public abstract void update();
    public abstract void draw();
}
