/*
 * Makes a scroll pane snap to whole pages. Each frame, act watches for the end of a pan, drag or
 * fling and then scrolls to the nearest page. The page width is measured from the content table's
 * cells. scrollToPage runs a layout before measuring, so it can be called before the pane has been
 * drawn.
 */
package com.aldaren.minitanks.screens.playscreen;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class CustomScrollPaneX extends ScrollPane {

    private int pageIdx;
    private Table content;
    /**
     * Set on any frame where the user is panning, dragging or flinging, so that act can spot the
     * first frame after the motion stops.
     */
    private boolean wasPanDragFling;

    /**
     * Creates a custom scrollpane that is able to scroll page-wise customizable.
     *
     * @param content scrollpane´s content.
     * @param pageIdx page the pane starts with.
     */
    public CustomScrollPaneX(Table content, int pageIdx) {
        super(content);
        this.content = content;
        wasPanDragFling = false;
        this.pageIdx = pageIdx;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
            wasPanDragFling = false;
            // Rounds the visual offset to the nearest page. For example, with 400-wide pages, an
            // offset of 620 gives 1.55, which rounds to page 2 and scrolls to 800.
            scrollToPage(MathUtils.round(super.getVisualScrollX() / getTotalPageWidth()));
        }
        else if (isPanning() || isDragging() || isFlinging()) {
            wasPanDragFling = true;
        }
    }

    /* Scrolls to the given page. */
    public void scrollToPage(int pageIdx) {
        this.pageIdx = pageIdx;
        // Layout comes first so the cell widths read by getTotalPageWidth are current.
        layout();
        setScrollX(getTotalPageWidth()*pageIdx);
    }

    private float getTotalPageWidth() {
        float widgetWidth = 0;
        float rightPadding = 0;
        float leftPadding = 0;
        // Each pass overwrites the three values, so only the last cell decides the page width. An
        // empty table gives 0.
        for (Cell cell : content.getCells()) {
            widgetWidth = cell.getActorWidth();
            leftPadding = cell.getPadLeft();
            rightPadding = cell.getPadRight();
        }
        return leftPadding + widgetWidth + rightPadding;
    }

    public int getPageIdx() {
        return pageIdx;
    }

    public Table getContent() {
        return content;
    }
}
