/*
 * Draws a grid of tiles over the LinearLayout's children, either as cached bitmaps (the cell's own
 * key or the face-down key) with optional animations, or as outlined text. buildView must run
 * first, once the view has a size. It fixes the grid dimensions, splits the view into equal tiles
 * centered by the leftover offsets, creates the Cell array and installs the face-down bitmap.
 * installTile and installAnimation fill key-indexed tables that dispatchDraw reads on every frame,
 * and onSizeChanged moves the existing cells to match a new view size.
 */
package com.calvarex.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.calvarex.membooster.R;

import java.util.HashMap;

/**
 * This class represent a memory game board as a grid of tiles.
 */
public class TileView extends LinearLayout {

    protected Paint paint = new Paint();

    /**
     * Width of tile
     */
    protected int tileWidth;

    /**
     * Height of tile
     */
    protected int tileHeight;

    /**
     * An array to store tile data.
     */
    protected Cell[][] cells;

    /**
     * Table columns count
     */
    protected int colunmsCount;

    /**
     * Table rows count
     */
    protected int rowsCount;

    /**
     * Tile face down key value
     */
    public final static int FACE_TILE = 200;

    /**
     * Pre-rendered tile images keyed by Cell.num or FACE_TILE, each sized to the tile size in
     * force when it was installed.
     */
    protected HashMap<Integer, Bitmap> keyToBitmap = new HashMap<Integer, Bitmap>();

    /**
     * Animations keyed by Cell.animationKey; each pairs a drawable with the Animation that moves
     * it.
     */
    protected HashMap<Integer, AnimateDrawable> keyToAnimation = new HashMap<Integer, AnimateDrawable>();

    /**
     * Background bitmap, sized to the view.
     */
    protected Bitmap mBackGround;

    public static final int ANIMATION_ROTATE = 0;

    public static final int ANIMATION_RESIZE = 1;

    public static final int ANIMATION_MOVE = 2;

    /**
     * Screen x offset
     */
    protected int mXOffset;

    /**
     * Screen y offset
     */
    protected int mYOffset;

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
    }

    /**
     * Runs at the end of buildView because installTile sizes its bitmap from tileWidth and
     * tileHeight, which must already be computed.
     */
    private void init() {
        installTile(FACE_TILE, getContext().getResources().getDrawable(
                R.drawable.t39));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the tiles paint on top of them.
        super.dispatchDraw(canvas);
        if (cells != null) {
            for (int i = 0; i < rowsCount; i++) {
                // One Rect per row, reused by each text cell in that row.
                Rect rect = new Rect();
                for (int j = 0; j < colunmsCount; j++) {
                    // Reset before each cell so a mask filter left on the shared Paint does not
                    // carry into this cell's drawing.
                    paint.setMaskFilter(null);
                    Cell cell = cells[i][j];
                    switch (cell.getRenderType()) {
                    case Cell.RENDER_TYPE_BITMAP:
                        AnimateDrawable currentAnimated = keyToAnimation
                                .get(cell.animationKey);
                        Animation an = currentAnimated.getAnimation();
                        // A pending request starts the animation at the current time and clears
                        // the flag, so it is started only once. invalidate keeps requesting frames
                        // while the animation plays.
                        if (cell.playAnimation) {
                            an.startNow();
                            cell.playAnimation = false;
                            currentAnimated.draw(canvas);
                            invalidate();
                        } else if (currentAnimated.isRunning()) {
                            currentAnimated.draw(canvas);
                            invalidate();
                        } else {
                            // An idle bitmap cell shows its own key when face up and the shared
                            // face-down bitmap otherwise. It is placed at its grid slot, not at
                            // the cell bounds.
                            int key = cell.isVisible() ? cell.num : FACE_TILE;

                            canvas.drawBitmap(keyToBitmap.get(key), mXOffset
                                    + tileWidth * (j), mYOffset + tileHeight
                                    * (i), paint);
                        }
                        break;
                    case Cell.RENDER_TYPE_TEXT:
                        paint.setColor(cell.getTextColor());
                        paint.setTextSize(cell.getTextSize());
                        rect.set((int) cell.l, (int) cell.t,
                                (int) cell.r, (int) cell.b);
                        // The outline is stroked first, then the style is switched back to fill
                        // for the text. drawText starts the text at the center x, with its
                        // baseline on the center y.
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(rect, paint);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawText(cell.isVisible() ? cell
                                .getVisibleTextValue() : cell
                                .getHiddenTextValue(), cell.x, cell.y, paint);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * Startup method for initializing the view at the beginning of the game,
     * building a grid of the given number of columns and rows.
     */
    public void buildView(int columns, int rows) {
        this.colunmsCount = columns;
        this.rowsCount = rows;
        // Integer division: a 1080-pixel width over 7 columns gives 154-pixel tiles, 1078 pixels
        // in total, so mXOffset is (1080-1078)/2 = 1. Zero columns or rows make this division
        // throw ArithmeticException, and calling before layout gives zero tile sizes.
        tileWidth = (int) Math.floor(this.getWidth() / this.colunmsCount);
        tileHeight = (int) Math.floor(this.getHeight() / this.rowsCount);

        mXOffset = (this.getWidth() - tileWidth * colunmsCount) / 2;
        mYOffset = (this.getHeight() - tileHeight * rowsCount) / 2;

        // Init cells.
        cells = new Cell[rowsCount][colunmsCount];
        for (int i = 0; i < rowsCount; i++) {
            for (int j = 0; j < colunmsCount; j++) {
                // Passes tileHeight before tileWidth to match Cell's (left, top, hieght, width)
                // constructor.
                cells[i][j] = new Cell(mXOffset + tileWidth * (j), mYOffset
                        + tileHeight * (i), tileHeight, tileWidth);
                // The value is the row-major index: with 4 columns, row 1 column 2 gets 6.
                cells[i][j].setValue(colunmsCount * i + j);
            }
        }
        init();
    }

    public int getColumnsCount() {
        return colunmsCount;
    }

    public int getRowsCount() {
        return rowsCount;
    }

    public Cell[][] getCells() {
        return cells;
    }

    /**
     * Installs tile key, and represent it's bitmap image.
     */
    public void installTile(int key, Drawable tile) {
        // Only the first install of a key renders a bitmap. Later calls with the same key keep the
        // earlier bitmap, even after the tile size changes.
        if (keyToBitmap.get(key) == null) {
            Bitmap bitmap = Bitmap.createBitmap(tileWidth, tileHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds fill the whole bitmap, so the drawable is stretched to exactly one tile.
            tile.setBounds(0, 0, (tileWidth), (tileHeight));
            tile.draw(canvas);
            keyToBitmap.put(key, bitmap);
        }
    }

    /**
     * Loads the background image according to the current screen size.
     */
    public void loadBackGround(Drawable bkg) {

        // Renders the drawable, stretched to the view's current size, into a new bitmap that
        // replaces any earlier one. The view must be laid out, because a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        bkg.setBounds(0, 0, getWidth(), getHeight());
        bkg.draw(canvas);

        mBackGround = bitmap;
    }

    public void installAnimation(int key, Drawable dr, long duration,
            float x, float y, int animationType, int repeatCount) {
        // The drawable occupies one tile at (x, y), and the animation types below also use that
        // point as their pivot or offset.
        dr.setBounds((int) x, (int) y, (int) (tileWidth + x),
                (int) (tileHeight + y));
        Animation an = null;
        switch (animationType) {
        case ANIMATION_ROTATE:
            // Spins a full turn about the tile's center.
            an = new RotateAnimation(0.0f, 360.0f, tileWidth / 2 + x,
                    tileHeight / 2 + y);
            break;
        case ANIMATION_RESIZE:
            // Shrinks from full size to nothing toward the absolute point (x, y), the tile's
            // top-left corner.
            an = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                    Animation.ABSOLUTE, x, Animation.ABSOLUTE, y);
            break;
        case ANIMATION_MOVE:
            // Moves from no offset to an offset of (x, y) pixels relative to where the drawable is
            // drawn.
            an = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, x, Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, y);
            break;
        default:
            // Any other type falls back to the same shrink as ANIMATION_RESIZE.
            an = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                    Animation.ABSOLUTE, x, Animation.ABSOLUTE, y);
            break;
        }

        an.setInterpolator(new LinearInterpolator());
        an.setDuration(duration);
        an.setRepeatCount(repeatCount);
        // Initializes the animation with the tile as object size and the view as parent size
        // before storing it. put replaces any animation already under this key.
        an.initialize(tileWidth, tileHeight, getWidth(), getHeight());
        keyToAnimation.put(key, new AnimateDrawable(dr, an));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Skipped until buildView has set the grid dimensions, because cells is null before then
        // and the divisions need nonzero counts.
        if (colunmsCount != 0 && rowsCount != 0) {
            tileWidth = (int) Math.floor(this.getWidth() / this.colunmsCount);
            tileHeight = (int) Math.floor(this.getHeight() / this.rowsCount);

            mXOffset = (this.getWidth() - tileWidth * colunmsCount) / 2;
            mYOffset = (this.getHeight() - tileHeight * rowsCount) / 2;

            // ReInit cells.
            for (int i = 0; i < rowsCount; i++) {
                for (int j = 0; j < colunmsCount; j++) {
                    // Cells are moved in place and keep their num, visibility and animation state.
                    // Cached bitmaps and animations keep their old sizes.
                    cells[i][j].set(mXOffset + tileWidth * (j), mYOffset
                            + tileHeight * (i), tileHeight, tileWidth);
                }
            }
        }
    }

}
