/*
 * A vertical scroll pane that snaps to whole pages. act waits for a pan, drag or fling to end,
 * then rounds the scroll offset to the nearest page, and scrollToPage turns a page index into an
 * offset.
 */
package com.aldaren.minitanks.screens.skinscreen;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class CustomScrollPaneY extends ScrollPane {
	
	private Table content;
	private boolean wasPanDragFling;
	private int pageIdx;
	
	public CustomScrollPaneY(Table content, int pageIdx) {
		super(content);
		this.content = content;
		wasPanDragFling = false;
		this.pageIdx = pageIdx;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// snap to the nearest page once the user stops scrolling
		if(wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
			wasPanDragFling = false;
			// Example: with a page height of 400 and a visual scroll of 620, 620 / 400 = 1.55,
			// which rounds to page 2.
			pageIdx = MathUtils.round(getVisualScrollY() / getTotalPageHeight());
			scrollToPage(pageIdx);
		} else if(isPanning() || isDragging() || isFlinging()) {
			wasPanDragFling = true;
		}
	}
	
	public void scrollToPage(int page) {
		pageIdx = page;
		// Layout runs first so the pane's sizes are current before the new offset is applied.
		layout();
		setScrollY(page*getTotalPageHeight());
	}	
	
	// height and padding of the last cell, taken as the height of one page
	private float getTotalPageHeight() {
		float pageHeight = 0.f;
		float pagePadBottom = 0.f;
		float pagePadTop = 0.f;
		// Each pass overwrites the values, so only the last cell counts. With no cells the result
		// is 0.
		for(Cell cell : content.getCells()) {
			pageHeight = cell.getActorHeight();
			pagePadBottom = cell.getPadBottom();
			pagePadTop = cell.getPadTop();
		}
		return pageHeight+pagePadBottom+pagePadTop;
	}
	
	
	public int getPageIdx() {
		return pageIdx;
	}
	
	public Table getContent() {
		return content;
	}
}
