/*
 * Arranges two to four image cells in a collage and lets a single-finger drag from one cell to
 * another swap their places. setModel picks a family of layouts by cell count, and setPage picks
 * one layout within that family; both reset the bounds and children, set needsRebuild and request
 * layout. onLayout then computes one Rect per cell from the view size, has cellFactory create the
 * cells once there are no children, and places each cell at its Rect. dispatchTouchEvent swaps two
 * entries of cellBounds on a drop and requests layout, so the cells move without being recreated.
 * cellFactory and cellNames must be set before the first layout that should show cells.
 */
package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class PuzzleLayout extends ViewGroup {
	/**
	 * 单元创建器。
	 */
	public CellFactory cellFactory;
	/**
	 * 视图宽度。
	 */
	private int viewWidth = 1;
	/**
	 * 视图高度。
	 */
	private int viewHeight = 1;
	/**
	 * 单元数量。
	 */
	private int cellCount = 0;
	/**
	 * 单元游标。
	 */
	private int cellCursor = 0;
	/**
	 * 是否需要构建单元。
	 */
	private boolean needsRebuild = true;
	/**
	 * 排版模式。
	 */
	private LayoutModel model = null;
	/**
	 * 图片。
	 */
	public ArrayList cellNames = new ArrayList();
	/**
	 * 图片位图。
	 */
	private Bitmap[] cachedBitmaps;
	/**
	 * 支持的图片布局列表。
	 */
	private ArrayList layoutModels = new ArrayList();
	/**
	 * Pager Index 
	 */
	private int pageIndex;
	/**
	 * 单元。
	 */
	private ArrayList cells = new ArrayList();
	/**
	 * 单元区域。
	 */
	private ArrayList cellBounds = new ArrayList();	
	/**
	 * 触摸按下时，获取的单元序号。
	 */
	private int downIndex = -1;	
	
	/**
	 * Set when ACTION_UP performs a swap, so that UP is consumed here and not passed to the
	 * children; it is cleared within the same event.
	 */
	private boolean swapped = false;
	/**
	 * 触摸按下时点击点X坐标。
	 */
	private int downX = -1;
	/**
	 * 触摸按下时点击点Y坐标。
	 */
	private int downY = -1;
	
	private Context context;
	
	/**
	 * Renders the current view into a new RGB_565 bitmap of its laid-out size. Call it only after
	 * layout, because before that getWidth() and getHeight() are 0 and Bitmap.createBitmap rejects
	 * zero sizes. RGB_565 has no alpha, so transparent areas come out opaque.
	 */
	public Bitmap snapshot() {
		Bitmap shot =  Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
		Canvas snapCanvas = new Canvas(shot);
	    draw(snapCanvas);
	    return shot;
	}
	
	/** Number of layouts in the current family, the pages setPage accepts. */
	public int getPageCount() {
		return layoutModels.size();
	}

	public void setPage(int page){
		// Accepts 0 up to getPageCount() - 1, and larger values leave the current layout in place.
		// A fresh cellBounds list is needed because onLayout appends to it. Removing all children
		// makes onLayout recreate the cells for the new layout.
		if(page + 1 <= layoutModels.size()){		
			this.pageIndex = page;
			this.model = (LayoutModel) this.layoutModels.get(this.pageIndex);
			this.needsRebuild = true;
			cellBounds.clear();
			cellBounds = new ArrayList();		
			removeAllViews();
			requestLayout();
		}
	}
	
	/**
	 * 设置排版模式。
	 * 
	 * @param modelType
	 *            排版模型类型。
	 */
	public void setModel(LayoutModel modelType) {
		// Any model in a family selects the same sibling list and cell count, so
		// setModel(MODEL_TYPE_2x1) and setModel(MODEL_TYPE_1x2_UP) differ only in which layout
		// shows first. A null modelType throws NullPointerException at the switch.
		model = modelType;
		layoutModels = new ArrayList();
		int cellCount = 0;
		// 单元个数。
		switch (modelType) {
		case MODEL_TYPE_LEFT_RIGHT:
		case MODEL_TYPE_UP_DOWN:
			cellCount = 2;
			layoutModels.add(LayoutModel.MODEL_TYPE_LEFT_RIGHT);
			layoutModels.add(LayoutModel.MODEL_TYPE_UP_DOWN);
			break;
		case MODEL_TYPE_2x1_DOWN:
		case MODEL_TYPE_2x1:
		case MODEL_TYPE_1x2:
		case MODEL_TYPE_1x1x1:
		case MODEL_TYPE_1x1x1_HORIZONTAL:
		case MODEL_TYPE_1x2_UP:
			cellCount = 3;
			layoutModels.add(LayoutModel.MODEL_TYPE_2x1_DOWN);
			layoutModels.add(LayoutModel.MODEL_TYPE_2x1);
			layoutModels.add(LayoutModel.MODEL_TYPE_1x2);
			layoutModels.add(LayoutModel.MODEL_TYPE_1x1x1);
			layoutModels.add(LayoutModel.MODEL_TYPE_1x1x1_HORIZONTAL);
			layoutModels.add(LayoutModel.MODEL_TYPE_1x2_UP);
			break;
		case MODEL_TYPE_3x1_LEFT:
		case MODEL_TYPE_3x1_RIGHT:
		case MODEL_TYPE_3x1_TOP:
		case MODEL_TYPE_3x1_BOTTOM:
		case MODEL_TYPE_1x1x1x1:
		case MODEL_TYPE_2x2:
		case MODEL_TYPE_2x2_ORDER:
			cellCount = 4;
			// In the four-cell family, 2x2_ORDER is page 5 and 2x2 is page 6, the reverse of their
			// enum order.
			layoutModels.add(LayoutModel.MODEL_TYPE_3x1_LEFT);
			layoutModels.add(LayoutModel.MODEL_TYPE_3x1_RIGHT);
			layoutModels.add(LayoutModel.MODEL_TYPE_3x1_TOP);
			layoutModels.add(LayoutModel.MODEL_TYPE_3x1_BOTTOM);
			layoutModels.add(LayoutModel.MODEL_TYPE_1x1x1x1);
			layoutModels.add(LayoutModel.MODEL_TYPE_2x2_ORDER);
			layoutModels.add(LayoutModel.MODEL_TYPE_2x2);
			break;
		}
		cellCursor = 0;
		this.cellCount = cellCount;
		// The fresh lists drop the previous model's cells and bounds. cachedBitmaps gets cellCount
		// empty slots, which onLayout passes to createCell by index.
		this.cachedBitmaps = new Bitmap[this.cellCount];
		this.cells = new ArrayList();
		this.cellBounds = new ArrayList();		
		// As in setPage: the old children go, so the next layout builds the new model's cells.
		this.needsRebuild = true;
		removeAllViews();
		requestLayout();
	}

	/**
	 * 构造函数。
	 * 
	 * @param c
	 *            上下文环境。
	 */
	public PuzzleLayout(Context c) {
		super(c);
		context = c;		
	}

	/**
	 * 分发触摸事件。
	 * 
	 * @param event
	 *            事件对象。
	 * @return 处理结果。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		boolean result = true;
		final int touchCount = event.getPointerCount();
		// With two or more pointers the drag tracking is bypassed and the event goes straight to
		// the children, so a multi-finger gesture never swaps cells.
		if (touchCount > 1) {
			// Multi-touch, forward to children.
			result = super.dispatchTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Record x and y.
				this.downX = (int) event.getX();
				this.downY = (int) event.getY();
				// Get the list index.
				downIndex = -1;
				// Cells are hit-tested against cellBounds, not the child views, and if Rects
				// overlap the loop keeps the last match. A press in the margin or a gutter leaves
				// downIndex at -1, which blocks a swap on release.
				for (int i = 0, len = cellBounds.size(); i < len; i++) {
					if (((Rect) cellBounds.get(i)).contains(Math.round(event.getX()), Math.round(event.getY()))) {
						downIndex = i;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Dropping.
				final int upX = Math.round(event.getX());
				final int upY = Math.round(event.getY());
				// Get the list index.
				int upIndex = -1;
				for (int i = 0, len = cellBounds.size(); i < len; i++) {
					upIndex = ((Rect) cellBounds.get(i)).contains(upX, upY) ? i : upIndex;
				}
				// A swap needs both the press and the release inside cells, and in different ones.
				// Releasing in the same cell or in a gap falls through to the children as a normal
				// UP.
				if (downIndex != -1 && upIndex != -1 && upIndex != downIndex) {		
					swapped = true;
					// Cell swap -- swap the bounds of the two cells and refresh their images.
					Rect beginSize = (Rect) cellBounds.get(downIndex);
					Rect endSize = (Rect) cellBounds.get(upIndex);
					// Swap size.
					cellBounds.set(downIndex, endSize);
					cellBounds.set(upIndex, beginSize);
					// The two cells involved.
					DraggableImageView srcView = (DraggableImageView) cells.get(downIndex);
					DraggableImageView dstView = (DraggableImageView) cells.get(upIndex);						
					// Example with MODEL_TYPE_2x1_DOWN on a 1000x800 view: cells 0 and 1 are both
					// 478x378, so swapping them only refreshes the images. Swapping cell 0 with
					// cell 2 (960x378) gives each view a new canvas bitmap sized to its new Rect.
					if (((beginSize.right - beginSize.left) == (endSize.right - endSize.left))
							&& ((beginSize.bottom - beginSize.top) == (endSize.bottom - endSize.top))) {
						// Same size, just refresh.
						srcView.refreshImage();
						dstView.refreshImage();
					} else {
						// Re-create and replace bitmaps.
						final Bitmap newSrcBmp = Bitmap.createBitmap((endSize.right - endSize.left),
								(endSize.bottom - endSize.top), Bitmap.Config.RGB_565);
						srcView.setCanvasBitmap(newSrcBmp);
						// Destination view.
						final Bitmap newDstBmp = Bitmap.createBitmap((beginSize.right - beginSize.left),
								(beginSize.bottom - beginSize.top), Bitmap.Config.RGB_565);
						dstView.setCanvasBitmap(newDstBmp);
					}
					// 触发重新布局。
					requestLayout();
				}
				// Reset downIndex.
				downIndex = -1;
				// Returning true consumes the UP after a swap, so the children never see that
				// release.
				if(swapped){
					swapped = false;
					return true;
				}
				
				break;
			case MotionEvent.ACTION_MOVE:
				// Use a threshold to prevent hand shaking in long press.
				final float threshold = 10.0f;
				final float deltaX = Math.abs(downX - event.getX()); 
				final float deltaY = Math.abs(downY - event.getY()); 
				if (deltaX < threshold && deltaY < threshold) {
					ViewConfiguration.getLongPressTimeout();
				}
				break;
			default:
				break;
			}
			// Apart from multi-touch and a swapping UP, every event reaches the children after
			// this bookkeeping.
			result = super.dispatchTouchEvent(event);
		}
		return result;
	}

	/**
	 * 绘制。
	 * 
	 * @param canvas
	 *            画布。
	 */
	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * 拖拽事件一律接受。
	 */
	@Override
	public final boolean onDragEvent(DragEvent event) {
		// Returns true for every drag event, whatever downIndex holds.
		if (downIndex != -1) {
			event.getAction();
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * 布局。
	 * 
	 * @param changed
	 *            变化标志。
	 * @param left
	 *            左边界。
	 * @param top
	 *            上边界。
	 * @param right
	 *            右边界。
	 * @param bottom
	 *            下边界。
	 */
	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		viewWidth = right - left;
		viewHeight = bottom - top;

		// Bounds and cells are built only while needsRebuild is set, which setPage and setModel
		// do. A later size change alone reuses the old Rects; only the placement loop at the end
		// runs on every pass.
		if (needsRebuild) {
			final int w = viewWidth;
			final int h = viewHeight;
			// 构建排版模型。
			if (model != null) {
				// 排版模型决定了单元的布局。
				switch (model) {
				// Each layout keeps a 20 px outer margin and, in most cases, a 4 px gutter made of
				// 2 px on each side of the split. Example: w = 1000, h = 800 gives Rect(20, 20,
				// 498, 780) and Rect(502, 20, 980, 780).
				case MODEL_TYPE_LEFT_RIGHT: {
					// 单元1：左半部分。单元2：右半部分。
					cellBounds.add(new Rect(20, 20, w / 2 - 2, h - 20));
					cellBounds.add(new Rect(w / 2 + 2, 20, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_UP_DOWN: {
					// 单元1：上半部分。单元2：下半部分。
					cellBounds.add(new Rect(20, 20, w - 20, h / 2 - 2));
					cellBounds.add(new Rect(20, h / 2 + 2, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_2x1_DOWN: {
					// 单元1：左上。单元2：右上。单元3：下半部分。
					cellBounds.add(new Rect(20, 20, w / 2 - 2, h / 2 - 2));
					cellBounds.add(new Rect(w / 2 + 2, 20, w - 20, h / 2 - 2));
					cellBounds.add(new Rect(20, h / 2 + 2, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_2x1: {
					// 单元1：左上。单元2：左下。单元3：右半部分。
					cellBounds.add(new Rect(20, 20, w / 2 - 2, h / 2 - 2));
					cellBounds.add(new Rect(20, h / 2 + 2, w / 2 - 2, h - 20));
					cellBounds.add(new Rect(w / 2 + 2, 20, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_1x2: {
					// 单元1：左半部分。单元2：右上。单元3：右下。
					cellBounds.add(new Rect(20, 20, w / 2 - 2, h - 20));
					cellBounds.add(new Rect(w / 2 + 2, 20, w - 20, h / 2 - 2));
					cellBounds.add(new Rect(w / 2 + 2, h / 2 + 2, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_1x1x1: {
					// 单元1：左。单元2：中。单元3：右。
					cellBounds.add(new Rect(20, 20, w / 3 - 2, h - 20));
					cellBounds.add(new Rect(w / 3 + 2, 20, w * 2 / 3 - 2, h - 20));
					cellBounds.add(new Rect(w * 2 / 3 + 2, 20, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_1x1x1_HORIZONTAL: {
					// 单元1：上。单元2：中。单元3：下。
					cellBounds.add(new Rect(20, 20, w - 20, h / 3 - 10));
					cellBounds.add(new Rect(20, h / 3 + 10, w - 20, h * 2 / 3 - 10));
					cellBounds.add(new Rect(20, h * 2 / 3 + 10, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_1x2_UP: {
					// 单元1：上。单元2：左下。单元3：右下。
					cellBounds.add(new Rect(20, 20, w - 20, h / 2 - 10));
					cellBounds.add(new Rect(20, h / 2 + 10, w / 2 - 10, h - 20));
					cellBounds.add(new Rect(w / 2 + 2, h / 2 + 10, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_3x1_LEFT: {
					// 单元1：左上。单元2：左中。单元3：左下。单元4：右半部。
					cellBounds.add(new Rect(20, 20, w / 2 - 2, h / 3 - 2));
					cellBounds.add(new Rect(20, h / 3 + 2, w / 2 - 2, h * 2 / 3 - 2));
					cellBounds.add(new Rect(20, h * 2 / 3 + 2, w / 2 - 2, h - 20));
					cellBounds.add(new Rect(w / 2 + 2, 20, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_3x1_RIGHT: {
					// 单元1：左半部。单元2：右上。单元3：右中。单元4：右下。
					cellBounds.add(new Rect(20, 20, w / 2 - 2, h - 20));
					cellBounds.add(new Rect(w / 2 + 2, 20, w - 20, h / 3 - 2));
					cellBounds.add(new Rect(w / 2 + 2, h / 3 + 2, w - 20, h * 2 / 3 - 2));
					cellBounds.add(new Rect(w / 2 + 2, h * 2 / 3 + 2, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_3x1_TOP: {
					// 单元1：左上。单元2：中上。单元3：右上。单元4：下半部。
					cellBounds.add(new Rect(20, 20, w / 3 - 2, h / 2 - 2));
					cellBounds.add(new Rect(w / 3 + 2, 20, w * 2 / 3 - 2, h / 2 - 2));
					cellBounds.add(new Rect(w * 2 / 3 + 2, 20, w - 20, h / 2 - 2));
					cellBounds.add(new Rect(20, h / 2 + 2, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_3x1_BOTTOM: {
					// 单元1：上半部。单元2：左下。单元3：中下。单元4：右下。
					cellBounds.add(new Rect(20, 20, w - 20, h / 2 - 2));
					cellBounds.add(new Rect(20, h / 2 + 2, w / 3 - 2, h - 20));
					cellBounds.add(new Rect(w / 3 + 2, h / 2 + 2, w * 2 / 3 - 2, h - 20));
					cellBounds.add(new Rect(w * 2 / 3 + 2, h / 2 + 2, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_1x1x1x1: {
					// 单元1：左1。单元2：左2。单元3：左3。单元4：左4。
					cellBounds.add(new Rect(20, 20, w / 4 - 2, h - 20));
					cellBounds.add(new Rect(w / 4 + 2, 20, w / 2 - 2, h - 20));
					cellBounds.add(new Rect(w / 2 + 2, 20, w * 3 / 4 - 2, h - 20));
					cellBounds.add(new Rect(w * 3 / 4 + 2, 20, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_2x2: {
					// 单元1：左上。单元2：左下。单元3：右上。单元4：右下。
					cellBounds.add(new Rect(20, 20, w / 2 - 2, h / 2 - 2));
					cellBounds.add(new Rect(20, h / 2 + 2, w / 2 - 2, h - 20));
					cellBounds.add(new Rect(w / 2 + 2, 20, w - 20, h / 2 - 2));
					cellBounds.add(new Rect(w / 2 + 2, h / 2 + 2, w - 20, h - 20));
					break;
				}
				case MODEL_TYPE_2x2_ORDER: {
					// 单元1：1。单元2：2。单元3：3。单元4：4。
					cellBounds.add(new Rect(20, 20, w - 20, h / 4 - 2));
					cellBounds.add(new Rect(20, h / 4 + 2, w - 20, h / 2 - 2));
					// h / 4 * 3 truncates before multiplying, so for h = 802 the split sits at
					// 600, not the 601 that h * 3 / 4 gives.
					cellBounds.add(new Rect(20, h / 2 + 2, w - 20, h / 4 * 3 - 2));
					cellBounds.add(new Rect(20, h / 4 * 3 + 2, w - 20, h - 20));
					break;
				}
				}
			}
			// 父视图中无子视图时，重建单元。
			if (getChildCount() == 0) {
				// 如果单元工厂非空，则创建单元视图对象。
				if (cellFactory != null) {
					
					// Recycles the canvas and image bitmaps of the previous cells, skipping null
					// or already recycled ones. Coming from setPage, the list still holds the
					// previous page's cells; setModel has already replaced it with an empty list.
					for(DraggableImageView oldCell : (ArrayList<DraggableImageView>) cells) {						
						Bitmap canvasBitmap = oldCell.getCanvasBitmap();
						if (canvasBitmap != null && canvasBitmap.isRecycled() == false) {
							canvasBitmap.recycle();
						}
						Bitmap imageBitmap = oldCell.getImageBitmap();
						if (imageBitmap != null && imageBitmap.isRecycled() == false) {
							imageBitmap.recycle();
						}
					}
					
					cells.clear();
					cells = new ArrayList();
					
					// Layout the cells.
					for (int i = 0; i < cellCount; i++) {
						// Needs cellBounds to hold at least cellCount Rects. This is true when
						// model came from setModel, since every layout in a family adds exactly
						// that many. cellNames needs an entry for each index too. Each cell gets
						// its Rect's size, its name, its cachedBitmaps slot, the page index and
						// its cell index.
						final Rect dim = (Rect) cellBounds.get(i);
						final DraggableImageView cell = cellFactory.createCell(dim.right - dim.left, dim.bottom
								- dim.top, (String) cellNames.get(i), cachedBitmaps[i], pageIndex, i);
						cells.add(cell);
						addView(cell, new LayoutParams(dim.right - dim.left, dim.bottom - dim.top));
					}
				}
			}
			// Cleared even when cellFactory is null or children remain, so no cells appear until
			// setPage or setModel sets the flag again.
			this.needsRebuild = false;
		}
		// 布局单元。
		for (int i = 0, len = cells.size(); i < len; i++) {			
			((DraggableImageView) cells.get(i)).layout(((Rect) cellBounds.get(i)).left,
					((Rect) cellBounds.get(i)).top, ((Rect) cellBounds.get(i)).right,
					((Rect) cellBounds.get(i)).bottom);
		}
	}

   
}
