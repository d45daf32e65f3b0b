/*
 * Turns a scroll pane into a horizontal pager that snaps to the nearest page once the user lets
 * go. Pages are added to one internal table row. Each act call tracks whether panning, dragging or
 * flinging happened. When all three have stopped, scrollToPage centres the closest page.
 */
package com.aldaren.minitanks.screens.levelselectscreen;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class PagedScrollPane extends ScrollPane {
    private Table content;
    private boolean wasPanDragFling = false;

    public PagedScrollPane() {
        // The actor is set in init, after the superclass is built.
        super(null);
        init();
    }

    private void init() {
        content = new Table();
        super.setActor(content);
    }

    public void addPage(Actor page) {
        // Cells are never ended with row(), so all pages share one row and sit side by side.
        content.add(page).expandY().fillY();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Snapping runs once, on the first frame after all movement stops, and then the flag
        // resets.
        if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
            wasPanDragFling = false;
            scrollToPage();
        } else if (isPanning() || isDragging() || isFlinging())
            wasPanDragFling = true;
    }

    // Snaps the scroll position so the page nearest to the current position is centered.
    private void scrollToPage() {
        final float width = getWidth();
        final float scrollX = getScrollX();
        final float maxX = getMaxX();
        // At either scroll limit the position is left as it is.
        if (scrollX >= maxX || scrollX <= 0) return;
        final Array<Actor> actors = content.getChildren();
        if (actors.size <= 0) return;
        float pageX = 0;
        float pageWidth = 0;
        for (Actor a : actors) {
            pageX = a.getX();
            pageWidth = a.getWidth();
            // This picks the first page whose midpoint lies right of scrollX, or the last page if
            // none does. For pages 300 wide at x 0, 300 and 600, a scrollX of 400 picks the page
            // at 300.
            if (scrollX < pageX + pageWidth * 0.5)
                break;
        }
        // With a 500-wide view, 300 - (500 - 300) / 2 = 200. The result is clamped to stay within
        // the scroll range.
        setScrollX(MathUtils.clamp(pageX - (width - pageWidth) / 2, 0, maxX));
    }

    public Table getContent() {
        return content;
    }
}
