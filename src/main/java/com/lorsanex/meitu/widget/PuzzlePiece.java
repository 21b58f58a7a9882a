package com.lorsanex.meitu.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap that can be moved, scaled and rotated on a canvas: its matrix maps the bitmap onto the
 * canvas so that the bitmap's centre lands on the piece's centre (x, y). The free collage keeps
 * several of them, stacked by their index (0 at the bottom); a single one is the image of a
 * template cell.
 */
public final class PuzzlePiece {
	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	/** Stacking position among the pieces of one collage. */
	private int index;
	/** Where the piece was first placed. */
	private final float originX, originY;
	/** Centre of the piece on the canvas; rotation and scaling turn about it. */
	private float x, y;
	/** Size the bitmap is shown at. */
	private float width, height;
	/** Width the piece was made with; scaling stays between a third and twice of it. */
	private final float limit;
	/** File the bitmap was decoded from. */
	private String path;

	public PuzzlePiece(Bitmap bitmap, int index, float x, float y) {
		this.bitmap = bitmap;
		this.index = index;
		this.originX = this.x = x;
		this.originY = this.y = y;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		this.limit = bitmap.getWidth();
	}

	/** The piece of the given stacking index, or null if none has it. */
	public static PuzzlePiece pieceAt(PuzzlePiece[] pieces, int index) {
		for (PuzzlePiece piece : pieces) {
			if (piece.index == index) {
				return piece;
			}
		}
		return null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getOrder() {
		return index;
	}

	public void setOrder(int order) {
		this.index = order;
	}

	public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	/** The centre's coordinate: 1 for x, 2 for y. */
	public float getCenter(int axis) {
		return axis == 1 ? x : y;
	}

	/** The same centre, as the translation the matrix is built around. */
	public float getTranslate(int axis) {
		return getCenter(axis);
	}

	public float getPivotX() {
		return x;
	}

	public void setPivotX(float pivotX) {
		this.x = pivotX;
	}

	public float getPivotY() {
		return y;
	}

	public void setPivotY(float pivotY) {
		this.y = pivotY;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setSourceWidth(float width) {
		this.width = width;
	}

	public void setSourceHeight(float height) {
		this.height = height;
	}

	public float getLimit() {
		return limit;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
