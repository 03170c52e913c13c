/*
 * Shows the game's task list inside a panel owned by a BattleMenu. open copies the task titles
 * from GameConfig. handleInput moves the selection or switches to a detail view of the selected
 * task's wrapped description. paint slides the panel in and draws the active view, and
 * animateClose slides it out before setting the owner's state to -1. open must run before paint or
 * handleInput, because taskTitles and lineHeight are unset until then. handleInput updates
 * selected, cursorRow and listScroll together, and paint and the scroll bar read them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TaskPanel {

    private BattleMenu owner;
    private GameEngine input = GameEngine.getInstance();
    /**
     * Holds either listMode or detailMode; both are constant ints, so they can serve as case
     * labels.
     */
    private int mode;
    private final int listMode = 0;
    private final int detailMode = 1;
    /**
     * selected indexes taskTitles, cursorRow is the highlighted row on screen (0 to visibleRows -
     * 1), and listScroll is the index of the first title shown, so the highlighted title is
     * listScroll + cursorRow.
     */
    private int selected;
    private int cursorRow;
    private int detailScroll;
    private boolean closing;
    private int panelX;
    private int slideStep;
    private int visibleRows = 6;
    private int lineHeight;
    private int detailRows;
    private String[] taskTitles;
    private String[] detailLines;
    private int marqueeOffset;
    private int listScroll;
    /**
     * Size of the inner frame and detail text area; the outer panel uses the owner's panelWidth
     * and panelHeight instead.
     */
    private int panelWidth = 140;
    private int panelHeight = 146;
    private int scrollThumbY;
    private int detailThumbY;

    public TaskPanel(BattleMenu owner) {
        this.owner = owner;
    }

    public void open() {
        this.closing = false;
        // Starts one panel width off the left edge so that paint can slide the panel in; slideStep
        // is a quarter of the screen, e.g. 60 px per frame on a 240 px screen.
        this.panelX = -this.owner.panelWidth;
        this.slideStep = ScreenConfig.screenWidth / 4;
        this.lineHeight = ScreenConfig.fontHeight;
        // Number of description lines that fit, e.g. (146 - 10) / 16 = 8 with a 16 px font.
        this.detailRows = (this.panelHeight - 10) / this.lineHeight;

        // Get task titles from data
        int taskCount = GameConfig.getInstance().tasks.size();
        this.taskTitles = new String[taskCount];
        for (int i = 0; i < taskCount; i++) {
            TaskInfo task = (TaskInfo) GameConfig.getInstance().tasks
                    .elementAt(i);
            this.taskTitles[i] = task.title;
        }

        // Wide screens use 25 px rows instead of 20 in paint, so one fewer row fits.
        if (ScreenConfig.screenWidth >= 360) {
            this.visibleRows = 5;
        }
    }

    public void release() {
        this.owner = null;
        this.taskTitles = null;
    }

    public void handleInput() {
        if (!closing) {
        switch (mode) {
            case listMode:
                // The 50x20 area sits at the bottom-right corner of a 176x204 box centred on
                // screen, e.g. x = 32 + 126 = 158 on a 240 px wide screen.
                boolean closeClicked = input.hasKeyMask(262144)
                        || input.isInRect(
                                (ScreenConfig.screenWidth - 176) / 2
                                        + 176 - 50,
                                (ScreenConfig.screenHeight - 204) / 2
                                        + 204 - 20,
                                50, 20);
                if (closeClicked) {
                    closing = true;
                } else if (input.hasKeyMask(4096) || input.hasKeyMask(4)) {
                    if (selected > 0) {
                        selected--;
                    } else {
                        selected = 0;
                    }
                    // Restarting the marquee makes a newly selected title appear from its start.
                    marqueeOffset = 0;
                    // Example with visibleRows 6: moving from selected 6 to 5 scrolls listScroll
                    // from 1 back to 0 while cursorRow stays on row 5; moving from 5 to 4 leaves
                    // the list in place and drops cursorRow to 4.
                    if (selected >= visibleRows - 1) {
                        listScroll--;
                    }
                    if (selected < visibleRows - 1) {
                        if (cursorRow > 0) {
                            cursorRow--;
                        } else {
                            cursorRow = 0;
                        }
                    }
                } else if (input.hasKeyMask(8192) || input.hasKeyMask(256)) {
                    if (selected < this.taskTitles.length - 1) {
                        selected++;
                    } else {
                        selected = this.taskTitles.length - 1;
                    }
                    marqueeOffset = 0;
                    // The list scrolls only when the selection passes the last row, and it stops
                    // at length - visibleRows so the final page stays full.
                    if (selected > visibleRows - 1
                            && listScroll < this.taskTitles.length
                                    - visibleRows) {
                        listScroll++;
                    }
                    // With fewer titles than rows the cursor must stop at the last real title,
                    // e.g. row 2 for 3 titles.
                    int lastVisible = visibleRows - 1;
                    if (this.taskTitles.length < visibleRows) {
                        lastVisible = this.taskTitles.length - 1;
                    }
                    if (selected <= visibleRows - 1) {
                        if (cursorRow < lastVisible) {
                            cursorRow++;
                        } else {
                            cursorRow = lastVisible;
                        }
                    }
                } else if ((input.hasKeyMask(65536)
                        || input.hasKeyMask(32) || input.hasKeyMask(131072)
                        || input.isInRect(
                                (ScreenConfig.screenWidth - 176) / 2,
                                (ScreenConfig.screenHeight - 204)
                                        / 2 + 204 - 20,
                                50, 20))
                        && this.taskTitles.length > 0) {
                        this.mode = detailMode;

                        // The wrapped lines become what detail mode draws and scrolls; the width
                        // of 130 matches the detail clip in paint.
                        this.detailLines = GraphicsUtil.wrapText(((TaskInfo)GameConfig.getInstance().tasks.elementAt(this.selected)).description, "\r\n", this.panelWidth - 10);

                }
                break;
            case detailMode:
                boolean exitDetail = input.hasKeyMask(262144)
                        || input.hasKeyMask(65536)
                        || input.hasKeyMask(32) || input.hasKeyMask(131072)
                        || input.isInRect(
                                (ScreenConfig.screenWidth - 176) / 2
                                        + 176 - 50,
                                (ScreenConfig.screenHeight - 204) / 2
                                        + 204 - 20,
                                50, 20)
                        || input.isInRect(
                                (ScreenConfig.screenWidth - 176) / 2,
                                (ScreenConfig.screenHeight - 204) / 2
                                        + 204 - 20,
                                50, 20);
                // Scroll position and thumb are reset so the next description opens at its top.
                if (exitDetail) {
                    this.mode = listMode;
                    this.detailScroll = 0;
                    this.detailThumbY = 0;
                } else if (input.hasKeyMask(4096) || input.hasKeyMask(4)) {
                    // Scrolling only happens when the text has more lines than fit.
                    if (detailLines.length > (panelHeight - 10)
                            / lineHeight && detailScroll > 0) {
                        detailScroll--;
                    }
                } else if (input.hasKeyMask(8192) || input.hasKeyMask(256)) {
                    // The lower bound keeps the last line on the bottom row, e.g. 12 lines and 8
                    // rows allow detailScroll 0 to 4.
                    if (detailLines.length > (panelHeight - 10)
                            / lineHeight
                            && detailScroll < detailLines.length - detailRows) {
                        detailScroll++;
                    }
                }
        }
        }
        // Runs on every call, including while closing, when no keys are examined.
        input.resetInput();
    }

    /**
     * Narrow screens close at once; otherwise the panel moves right by slideStep each call until
     * it passes the screen edge.
     */
    public void animateClose() {
        if (closing) {
            if (ScreenConfig.screenWidth <= 176) {
                owner.state = -1;
            } else if (panelX < ScreenConfig.screenWidth) {
                panelX += slideStep;
            } else {
                owner.state = -1;
            }
        }
    }

    public void paint(Graphics g, int startX, int startY) {
        // While closing, panelX is already past startX, so this slide-in step leaves the outward
        // slide from animateClose alone.
        if (ScreenConfig.screenWidth <= 176) {
            this.panelX = startX;
        } else if (this.panelX < startX) {
            this.panelX += this.slideStep;
            if (this.panelX > startX) {
                this.panelX = startX;
            }
        }
        ButtonPainter.getInstance().drawPanel(g, this.panelX - 10, owner.originY, owner.panelWidth, owner.panelHeight, owner.cornerTopImage, owner.cornerBottomImage, owner.frameBackImage, owner.lineRowImage, owner.lineColImage);
        ButtonPainter.getInstance().drawEdges(g, owner.rectImage, this.panelX - 2, owner.rectImage, this.panelX - 8 + owner.panelWidth, owner.originY + owner.panelHeight + 2);

        ButtonPainter.getInstance().drawEdges(g, owner.okButtonImage, this.panelX + 5, owner.backButtonImage, this.panelX - 15 + owner.panelWidth, owner.originY + owner.panelHeight + 1);

        int itemHeight = 20;
        // Rows are spaced 3 px apart, so row i starts at rowY + i * 23, or i * 28 on wide screens.
        int rowStep = itemHeight + 3;
        int rowX = this.panelX + 10;
        int rowY = owner.originY + 30;
        int rowWidth = 130;
        if (ScreenConfig.screenWidth >= 360) {
            itemHeight = 25;
            rowStep = itemHeight + 3;
        }
        ButtonPainter.getInstance().drawFrame(g, rowX - 5, rowY - 5, panelWidth, panelHeight);

              switch(this.mode)
              {
              case listMode:
                // All visibleRows empty bars are drawn even when there are fewer titles.
                for (int i = 0; i < visibleRows; i++) {
                  ButtonPainter.getInstance().drawBar(g, rowX, rowY + i * rowStep, rowWidth, itemHeight, 6);
                  g.setColor(5921370);
                  g.fillRoundRect(rowX + 1, rowY + 1 + i * rowStep, rowWidth - 1, itemHeight - 1, 3, 3);
                }

                if (this.taskTitles.length > 0) {
                  int slot = 0;
                  for (int idx = this.listScroll; (idx < this.listScroll + visibleRows) && (idx < this.taskTitles.length); idx++) {
                    if (this.cursorRow == slot) {
                      g.setColor(0, 255, 0);

                      // long titles scroll horizontally inside the row
                      if (ScreenConfig.smallFont.stringWidth(taskTitles[idx]) > rowWidth - 6) {
                        marqueeOffset = (marqueeOffset < ScreenConfig.smallFont.stringWidth(taskTitles[idx])) ? (marqueeOffset + 1) : (-rowWidth);
                      }

                      // The subtraction binds before the shift, so the text is centred vertically,
                      // e.g. (20 - 14) >> 1 = 3 px. The clip keeps scrolled text inside the row,
                      // and the next drawing call restores the full-screen clip.
                      g.setClip(rowX + 4, rowY + (itemHeight - ScreenConfig.fontHeight >> 1) + slot * rowStep, rowWidth - 6, itemHeight);

                      g.drawString(taskTitles[idx], rowX + 4 - marqueeOffset, rowY + 1 + (itemHeight - ScreenConfig.fontHeight >> 1) + slot * rowStep, 0);

                      g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                    } else {
                      g.setColor(255, 255, 255);
                      g.setClip(rowX + 4, rowY + (itemHeight - ScreenConfig.fontHeight >> 1) + slot * rowStep, rowWidth - 6, itemHeight);

                      g.drawString(taskTitles[idx], rowX + 4, rowY + 1 + (itemHeight - ScreenConfig.fontHeight >> 1) + slot * rowStep, 0);

                      g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                    }
                    slot++;
                  }
                } else {
                  g.setColor(255, 255, 255);
                  // With no tasks, a fixed placeholder text is drawn in the first row.
                  g.drawString("暂无任务", rowX + 4, rowY + 1 + (itemHeight - ScreenConfig.fontHeight >> 1) + 0 * rowStep, 0);
                }

                drawScrollBar(g, this.taskTitles.length, rowX + rowWidth + 8, rowY + 10, 116);

                break;
              case detailMode:
                // All lines are drawn, shifted up by detailScroll rows, and the 130x136 clip hides
                // the lines that fall outside the area.
                g.setClip(rowX, rowY, panelWidth - 10, panelHeight - 10);
                g.setColor(255, 255, 255);
                for (int line = 0; line < this.detailLines.length; line++) {
                  g.drawString(this.detailLines[line], rowX, rowY + line * lineHeight - detailScroll * lineHeight, 0);
                }

                g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                drawDetailScrollBar(g, this.detailLines.length, rowX + rowWidth + 8, rowY + 10, 116);
              }
            }

        /**
         * The thumb follows selected rather than listScroll. Each title gets height / totalCount
         * pixels, and the remainder is spread out in proportion. Example: 10 titles and 116 px
         * give unit 11 and rem 6, so selected 4 gives offset 5 * 6 / 10 = 3 and a thumb at y + 47.
         */
        private void drawScrollBar(Graphics g, int totalCount, int x, int y, int height)
          {
            GraphicsUtil.drawRegion(g, this.owner.scrollbarImage, 0, 0, 8, 8, 0, x - 1, y, 36);

            GraphicsUtil.drawRegion(g, this.owner.scrollbarImage, 0, 0, 8, 8, 3, x, y + height, 20);

            g.setColor(1975076);
            g.fillRect(x, y, 8, height);
            g.setColor(6146028);
            g.drawRect(x, y, 6, height);
            if (totalCount > visibleRows) {
              int unit = height / totalCount;
              int rem = height % totalCount;
              int offset = (selected + 1) * rem / totalCount;
              this.scrollThumbY = (y + selected * unit + offset);
              g.setColor(14152959);
              g.fillRect(x + 1, this.scrollThumbY, 5, unit);
            }
          }

          /**
           * There are totalCount - detailRows + 1 scroll positions. Example: 12 lines and 8 rows
           * give 5 positions, unit 23 and rem 1, so detailScroll 4 puts the thumb at y + 92 + 1,
           * and it ends exactly at y + 116.
           */
          private void drawDetailScrollBar(Graphics g, int totalCount, int x, int y, int height) {
            GraphicsUtil.drawRegion(g, owner.scrollbarImage, 0, 0, 8, 8, 0, x - 1, y, 36);

            GraphicsUtil.drawRegion(g, owner.scrollbarImage, 0, 0, 8, 8, 3, x, y + height, 20);

            g.setColor(1975076);
            g.fillRect(x, y, 8, height);
            g.setColor(6146028);
            g.drawRect(x, y, 6, height);
            if (totalCount > detailRows) {
              int unit = height / (totalCount - detailRows + 1);
              int rem = height % (totalCount - detailRows + 1);
              int offset = (detailScroll + 1) * rem / (totalCount - detailRows + 1);
              this.detailThumbY = (y + detailScroll * unit + offset);
              g.setColor(14152959);
              g.fillRect(x + 1, this.detailThumbY, 5, unit);
            }
 }
 }
