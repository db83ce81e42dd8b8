/*
 * Holds one tile of the board: its pixel bounds (l, t, r, b), its center (x, y), the key num whose
 * bitmap shows when it is face up, and the text, render mode and animation flags that TileView
 * reads on every frame while drawing. The bounds come either from a center and radius or from a
 * left/top/height/width rectangle, and contains tests touch points against them.
 */
package com.calvarex.tileview;

public class Cell {

    /**
     * Represent the tile key Value.
     */
    private int value;

    /**
     * Defaults to 0, which equals RENDER_TYPE_TEXT, so a new cell is drawn as outlined text until
     * this is set otherwise.
     */
    private int renderType = 0;

    private String hiddenTextValue;

    private String visibleTextValue;

    private float textSize;

    private int textColor;

    /**
     * Represent the current animation drawn for this tile.
     */
    public int animationKey;

    /**
     * Used internally to determine if to run animation.
     */
    public boolean playAnimation = false;

    /**
     * Used to determined if this tile is currently playing animation.
     */
    public boolean isPlayingAnimation = false;

    /**
     * Order of tile.
     */
    public int order;

    /**
     * Is this tile visible or not, used for face down/visible tile.
     */
    private boolean visible;

    public static final int RENDER_TYPE_BITMAP = 1;

    public static final int RENDER_TYPE_TEXT = 0;

    /**
     * TileView's drawing switch has no case for this value, so a cell with this render type draws
     * nothing.
     */
    public static final int RENDER_TYPE_PAINT = 2;

    private boolean failed;

    private int radius;

    public float l;

    public float t;

    public float r;

    public float b;

    private int loc;

    public int x;

    public int y;

    /**
     * Key into TileView's bitmap table. It is drawn when the cell is visible; a hidden cell shows
     * FACE_TILE instead.
     */
    public int num;

    /**
     * Builds a square of side 2*radius centered on (x, y); for example x=100, y=100, radius=20
     * gives l=80, t=80, r=120, b=120.
     */
    public Cell(int x, int y, int radius) {
        this.x = x;
        this.y = y;
        this.l = x - radius;
        this.t = y - radius;
        this.r = x + radius;
        this.b = y + radius;
        this.radius = radius;
    }

    /**
     * Height comes before width in the arguments. The center uses integer halves: left=10, top=20,
     * hieght=50, width=41 gives x=30, y=45, r=51, b=70.
     */
    public void set(int left, int top, int hieght, int width) {
        this.x = left + width / 2;
        this.y = top + hieght / 2;
        this.l = left;
        this.t = top;
        this.r = left + width;
        this.b = top + hieght;
    }

    public Cell(int left, int top, int hieght, int width) {
        this.set(left, top, hieght, width);
    }

    public int getNum() {
        return num;
    }

    public int getLoc() {
        return loc;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return "loc : " + loc + "  num : " + num;
    }

    /**
     * Edges are inclusive, so a point on a border shared by two neighboring cells matches both of
     * them.
     */
    public boolean contains(float x, float y) {
        return (x >= this.l && x <= this.r && y >= this.t && y <= this.b);

    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public boolean isFailed() {
        return failed;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    /**
     * Reads the same field as getVisibleTextValue, and setTextValue and setVisibleTextValue
     * likewise write that one field.
     */
    public String getTextValue() {
        return visibleTextValue;
    }

    public void setTextValue(String textValue) {
        this.visibleTextValue = textValue;
    }

    public String getHiddenTextValue() {
        return hiddenTextValue;
    }

    public void setHiddenTextValue(String hiddenTextValue) {
        this.hiddenTextValue = hiddenTextValue;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getVisibleTextValue() {
        return visibleTextValue;
    }

    public void setVisibleTextValue(String visibleTextValue) {
        this.visibleTextValue = visibleTextValue;
    }

}
