/*
 * Runs an in-battle menu that slides a strip of five entries up from the bottom of the screen,
 * scrolls it with the move keys and hands control to sub-panels. handleInput, tick and paint all
 * branch on the same state byte. In state -1 the main strip is shown, and states 0 and 1 show a
 * strip of unit icons that leads to the attack panel (state 10) or the defense panel (state 11).
 * States 2 to 4 pass each call to the skill, task or item panel. slideY drives the vertical slide
 * in and out, and slideOffset with slideDirection drives the sideways scroll. Once the exit slide
 * ends, tick clears the game's menu flag and releases every image and panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sub-panels are built lazily, get this instance in their constructors, and are kept until
 * release.
 */
public final class BattleMenu
{
    /**
     * -1 is the main strip, 0 and 1 are the unit strips, and 2, 3, 4, 10 and 11 route every call
     * to one sub-panel; the main strip sets 0 to 4 straight from selectedColumn.
     */
    public byte state = -1;
    
    /**
     * Shared engine instance, used here for key masks, resetInput and the tick count behind
     * blinkOffset.
     */
    private GameEngine input = GameEngine.getInstance();
    public GameConfig gameState = GameConfig.getInstance();

    private AttackMenu   attackPanel;
    private DefenseMenu  defensePanel;
    private SkillMenu    skillPanel;
    private TaskPanel    taskPanel;
    private ItemMenu     itemPanel;

    public EffectPool effects;
    /**
     * Recomputed at the start of every tick: false in states -1, 0 and 1, true in any panel state.
     */
    public boolean inSubMenu;
    /**
     * Index of the centred main-strip entry, kept in 0..4 by wrapping at both ends.
     */
    public byte selectedColumn;
    /**
     * Index into unitIcons and unitTypeIndex, wrapping at both ends; it is reset to 0 whenever a
     * unit strip is left with the back key mask.
     */
    public byte selectedUnit;

    private Image frameImage;
    private Image cornerImage;
    private Image sideImage;
    private Image menuBackground;
    private Image menuText;
    private Image highlightImage;

    public Image[]  unitIcons;
    public Image    nameTitleImage;
    public Image    battleNameImage;
    public Image    backButtonImage;
    public Image    okButtonImage;
    public Image    scrollbarImage;
    public Image    classIcon;
    public Image    numberImage;
    public Image    cornerTopImage;
    public Image    cornerBottomImage;
    public Image    frameBackImage;
    public Image    lineRowImage;
    public Image    lineColImage;
    public Image    rectImage;
    public int[]    unitTypeIndex;

    /**
     * Width of one main-strip entry. It is also the spacing between unit icons and the value at
     * which slideOffset counts as finished.
     */
    private int menuItemWidth;
    /**
     * Top edge of the strip. It starts at screen height, which is off screen, rests at three
     * quarters of the height, and returns to screen height on exit.
     */
    private int slideY;
    /**
     * Pixels slideY moves per tick in either direction.
     */
    private int slideStep;
    /**
     * Set by the 0x40000 key mask in the main state. It is never cleared here, so the strip keeps
     * sliding down until release.
     */
    private boolean exiting;

    public int columnCount  = 6;
    public int rowCount     = 7;
    public int fontSize     = 18;

    String[] iconNames;
    boolean toastVisible;
    /**
     * Gates handleInput, paint and the animation part of tick. It is set true in the constructor.
     */
    boolean active;
    public String toastMessage;
    public int toastTimer = 0;
    /**
     * Runs from 0 up to menuItemWidth during a sideways slide. Selection keys are only accepted
     * when it equals menuItemWidth.
     */
    int slideOffset;
    /**
     * 0 before any move, 1 after the selection moved to a lower index, 2 after it moved to a
     * higher one; paint picks the strip offset from it.
     */
    byte slideDirection = 0;
    public int panelWidth = 166;
    public int panelHeight = 194;
    public int originX;
    public int originY;

    public BattleMenu()
    {
        init();
        active = true;
    }

    public void init()
    {
        // Centres a 176 by 204 area: a 240-wide screen gives (240-176)>>1 = 32. Panels are painted
        // 10 pixels inside this origin.
        originX = (ScreenConfig.screenWidth - 176) >> 1;
        originY = (ScreenConfig.screenHeight - 204) >> 1;
        slideY   = ScreenConfig.screenHeight;
        // A third of the last quarter of the screen. With a height of 208, 3/4 is 156, the gap is
        // 52 and the step is 17, so slideY goes 208, 191, 174, 157 and is then clamped to 156.
        slideStep = (ScreenConfig.screenHeight - ScreenConfig.screenHeight * 3 / 4) / 3;
        this.state = -1;
        this.loadImages();
        this.effects = new EffectPool();
    }

    private void loadImages()
    {
        frameImage = GraphicsUtil.loadImage("/battle/UI-kuan.png");
        cornerImage = GraphicsUtil.loadImage("/battle/UI-kuan0.png");

        if (gameState.alphaSupported) {
            // Created only when alpha is supported; drawFrame and release check the same flag
            // before touching it.
            sideImage = GraphicsUtil.createFilledImage(ScreenConfig.halfWidth - 4, 16, 0, 0x5F000000);
        }

        menuBackground = GraphicsUtil.loadImage("/ui/UI-zhucaidan.png");
        menuText = GraphicsUtil.loadImage("/ui/UI-zhucaidanzi.png");

        // The background holds five entries side by side, so a 230-pixel image gives 46-pixel
        // entries.
        menuItemWidth = menuBackground.getWidth() / 5;

        // Starting at full width means no slide is in progress, so the first key press is accepted
        // at once.
        this.slideOffset = menuItemWidth;
        highlightImage = GraphicsUtil.loadImage("/ui/UI-kuan1.png");

        unitIcons = new Image[GameConfig.units.length];
        this.unitTypeIndex = new int[GameConfig.units.length];

        // For each unit, load its icon and map its type name to 0, 1 or 2 by matching
        // TextTable.unitTypeNames. A name that matches none keeps the array's default 0. paint
        // uses the index to pick a 35-pixel slice of nameTitleImage.
        for (int i = 0; i < GameConfig.units.length; i++) {
            System.out.println(GameConfig.units[i].iconFile);
            unitIcons[i] = GraphicsUtil.loadImage("/battle/" + GameConfig.units[i].iconFile);
            System.out.println(GameConfig.units[i].typeName);

            if (GameConfig.units[i].typeName.equals(TextTable.unitTypeNames[0])) {
                this.unitTypeIndex[i] = 0;
            } else if (GameConfig.units[i].typeName.equals(TextTable.unitTypeNames[1])) {
                this.unitTypeIndex[i] = 1;
            } else if (GameConfig.units[i].typeName.equals(TextTable.unitTypeNames[2])) {
                this.unitTypeIndex[i] = 2;
            }
        }

        nameTitleImage = GraphicsUtil.loadImage("/ui/UI-mingzi.png");
        battleNameImage = GraphicsUtil.loadImage("/battle/UI-mingzi.png");
        cornerTopImage = GraphicsUtil.loadImage("/ui/UI-cornerTop.png");
        cornerBottomImage = GraphicsUtil.loadImage("/ui/UI-cornerBottom.png");
        frameBackImage = GraphicsUtil.loadImage("/ui/frameBack.png");
        lineRowImage = GraphicsUtil.loadImage("/ui/lineRow.png");
        lineColImage = GraphicsUtil.loadImage("/ui/lineCol.png");
        backButtonImage = GraphicsUtil.loadImage("/ui/button_fanhui.png");
        okButtonImage = GraphicsUtil.loadImage("/ui/button_queding.png");
        this.scrollbarImage = GraphicsUtil.loadImage("/ui/scrollbar.png");
        rectImage = GraphicsUtil.loadImage("/ui/UI-rect0.png");
        numberImage = GraphicsUtil.loadImage("/ui/number_1.png");
        this.iconNames = GameConfig.getInstance().getImageNames();
        // Only the first entry of iconNames is loaded, so getImageNames must return at least one
        // name.
        this.classIcon = GraphicsUtil.loadImage("/ui/" + this.iconNames[0]);
    }

    /**
     * Called from tick once the exit slide reaches the bottom. It releases and drops only the
     * panels that were ever opened, then drops every image reference. It does not change state or
     * active.
     */
    public void release()
    {
        if (attackPanel != null) {
            attackPanel.release();
            attackPanel = null;
        }
        if (defensePanel != null) {
            defensePanel.release();
            defensePanel = null;
        }
        if (skillPanel != null) {
            skillPanel.release();
            skillPanel = null;
        }
        if (taskPanel != null) {
            taskPanel.release();
            taskPanel = null;
        }
        if (itemPanel != null) {
            itemPanel.release();
            itemPanel = null;
        }

        frameImage       = null;
        cornerImage      = null;
        // sideImage was only created under this flag.
        if (this.gameState.alphaSupported) {
            this.sideImage = null;
        }

        menuBackground   = null;
        menuText         = null;
        highlightImage    = null;
        this.scrollbarImage = null;
        unitIcons        = null;
        this.unitTypeIndex  = null;
        this.nameTitleImage = null;
        this.battleNameImage = null;
        this.cornerTopImage = null;
        this.cornerBottomImage = null;
        this.frameBackImage = null;
        this.lineRowImage   = null;
        this.lineColImage   = null;
        this.rectImage = null;
        this.numberImage = null;
        this.iconNames   = null;
        this.classIcon   = null;
    }

        /**
         * In states -1, 0 and 1 the keys are read here and then reset. In panel states the panel's
         * own handleInput gets them untouched.
         */
        public void handleInput()
        {
        if (!active) {
            return;
        }
        switch (state) {
          case -1: {
            // the main menu only reacts once it has finished sliding in
            if (slideY == ScreenConfig.screenHeight * 3 / 4) {
                  // Once exiting is set, the rest of this state's selection code is skipped for
                  // every later frame.
                  if (input.hasKeyMask(0x40000)) {
                      exiting = true;
                  }
                  if (!exiting) {
                      // Moving to a lower index wraps 0 to 4. Setting slideOffset to 0 starts a
                      // new slide, which tick grows back to full width, and until then no further
                      // move is taken.
                      if ((input.hasKeyMask(0x4000) || input.hasKeyMask(0x10))
                              && slideOffset == menuItemWidth) {
                          if (selectedColumn > 0) {
                              selectedColumn--;
                          } else {
                              selectedColumn = 4;
                          }
                          this.slideOffset = 0;
                          slideDirection = 1;
                      }
                      if ((input.hasKeyMask(0x8000) || input.hasKeyMask(0x40))
                              && slideOffset == menuItemWidth) {
                          if (selectedColumn < 4) {
                              selectedColumn++;
                          } else {
                              selectedColumn = 0;
                          }
                          this.slideOffset = 0;
                          slideDirection = 2;
                      }
                      // Columns 2 to 4 create their panel on first use and open it. Columns 0 and
                      // 1 open nothing and just switch to a unit strip, since the column numbers
                      // double as state codes.
                      if (input.hasKeyMask(65536) || input.hasKeyMask(32)
                              || input.hasKeyMask(131072)) {
                          switch (selectedColumn) {
                              case 2:
                                  if (skillPanel == null) {
                                      skillPanel = new SkillMenu(this);
                                  }
                                  skillPanel.open();
                                  break;
                              case 3:
                                  if (taskPanel == null) {
                                      taskPanel = new TaskPanel(this);
                                  }
                                  taskPanel.open();
                                  break;
                              case 4:
                                  if (itemPanel == null) {
                                      itemPanel = new ItemMenu(this);
                                  }
                                  itemPanel.open();
                                  break;
                          }
                          state = selectedColumn;
                      }
                  }
              }
            // Keys are reset on every frame in this state, even during the slide-in, so presses
            // made before the strip settles are dropped.
            input.resetInput();
              break;
          }
          case 0:
              // Back returns to the main strip, but the rest of this case still runs in the same
              // call, so a move or confirm key pressed in the same frame still takes effect.
              if (input.hasKeyMask(262144)) {
                  this.selectedUnit = 0;
                  this.state = -1;
              }
              if ((input.hasKeyMask(0x4000) || input.hasKeyMask(0x10))
                      && slideOffset == menuItemWidth) {
                  if (selectedUnit > 0) {
                      selectedUnit--;
                  } else {
                      // Wraps from the first unit to the last.
                      selectedUnit = (byte)(unitIcons.length - 1);
                  }
                  this.slideOffset = 0;
                  slideDirection = 1;
              }
              if ((input.hasKeyMask(0x8000) || input.hasKeyMask(0x40))
                      && slideOffset == menuItemWidth) {
                  if (selectedUnit < unitIcons.length - 1) {
                      selectedUnit++;
                  } else {
                      selectedUnit = 0;
                  }
                  this.slideOffset = 0;
                  slideDirection = 2;
              }
              if (input.hasKeyMask(65536) || input.hasKeyMask(32)
                      || input.hasKeyMask(131072)) {
                  // The attack panel is created on first use. Moving to state 10 sends all later
                  // input, ticks and paints to it.
                  if (attackPanel == null) {
                      attackPanel = new AttackMenu(this);
                  }
                  attackPanel.open();
                  this.state = 10;
              }
              input.resetInput();
              break;
          case 1:
              if (input.hasKeyMask(262144)) {
                this.selectedUnit = 0;
                this.state = -1;
              }
              if ((input.hasKeyMask(0x4000) || input.hasKeyMask(0x10))
                      && slideOffset == menuItemWidth) {
                  // selectedUnit is a byte, so decrementing past 0 gives -1, which triggers the
                  // wrap to the last unit; the result is the same as in state 0.
                  if (--selectedUnit < 0) {
                      selectedUnit = (byte)(unitIcons.length - 1);
                  }
                this.slideOffset = 0;
                slideDirection = 1;
              }
              if ((input.hasKeyMask(0x8000) || input.hasKeyMask(0x40))
                      && slideOffset == menuItemWidth) {
                  if (selectedUnit < unitIcons.length - 1) {
                      selectedUnit++;
                  } else {
                      selectedUnit = 0;
                  }
                this.slideOffset = 0;
                slideDirection = 2;
              }
              if (input.hasKeyMask(65536) || input.hasKeyMask(32)
                      || input.hasKeyMask(131072)) {
                // Same lazy creation as the attack panel, leading to state 11.
                if (defensePanel == null) {
                  defensePanel = new DefenseMenu(this);
                }
                defensePanel.open();
                this.state = 11;
              }
              input.resetInput();
              break;
          case 2:
              // Panel states are only entered right after their panel is created, so these
              // references are set when used.
              skillPanel.handleInput();
              break;
          case 3:
              taskPanel.handleInput();
              break;
          case 4:
              itemPanel.handleInput();
              break;
          case 10:
              attackPanel.handleInput();
              break;
          case 11:
              defensePanel.handleInput();
        }
        }

        /**
         * inSubMenu is computed before the active check, so it stays current even when the menu is
         * inactive.
         */
        public void tick()
        {
          switch(this.state)
          {
          case -1:
          case 0:
          case 1:
            this.inSubMenu = false;
            break;
          default:
            this.inSubMenu = true;
          }

        if (!active) {
            return;
        }
        // Grows the sideways slide by a quarter entry per tick and clamps it. A 46-pixel entry
        // grows by 11 per tick: 0, 11, 22, 33, 44, then clamped to 46, which is five ticks.
        if (slideOffset < menuItemWidth) {
            slideOffset += menuItemWidth / 4;
            if (slideOffset > menuItemWidth) {
                slideOffset = menuItemWidth;
            }
        }
        if (toastVisible) {
            // Counts up to 10 and hides on the next tick, so a toast started with the timer at 0
            // stays up for eleven ticks.
            if (toastTimer < 10) {
                toastTimer++;
            } else {
                toastVisible = false;
                toastTimer = 0;
            }
        }

          switch(this.state)
          {
          case -1:
            // Slides down by slideStep until slideY reaches or passes screen height. Then it
            // clears gameState.menuOpen, puts the scene back in state 0 and frees everything.
            if (exiting)
            {
              if (slideY < ScreenConfig.screenHeight) {
                slideY += slideStep;
              } else {
                gameState.menuOpen = false;
                gameState.scene.state = 0;
                release();
              }
            } else if (slideY > ScreenConfig.screenHeight * 3 / 4) {
              slideY -= slideStep;
              if (slideY < ScreenConfig.screenHeight * 3 / 4) {
                slideY = ScreenConfig.screenHeight * 3 / 4;
              }
            }
            break;
          case 2:
            skillPanel.update();
            break;
          case 3:
            // The task panel's per-tick work is its animateClose call.
            taskPanel.animateClose();
            break;
          case 4:
            itemPanel.update();
            break;
          case 10:
            attackPanel.update();
            break;
          case 11:
            defensePanel.update();
        }
        }

        /**
         * Strips are drawn at slideY. Panels are drawn at the centred origin plus 10, and any
         * toast is drawn last on top.
         */
        public void paint(Graphics g)
        {
        if (!active) {
            return;
        }
        switch (state) {
          case -1:
              // The highlight and the 23 by 11 label slice for selectedColumn appear only once a
              // sideways slide has finished.
              if (slideOffset == menuItemWidth) {
                g.drawImage(highlightImage, ScreenConfig.halfWidth, slideY - 3,
                        Graphics.HCENTER | Graphics.BOTTOM);
                GraphicsUtil.drawRegion(g, menuText, selectedColumn * 23, 0, 23, 11, 0, ScreenConfig.halfWidth,
                        slideY - 10, Graphics.HCENTER | Graphics.BOTTOM);
              }
              // At rest, entry i is drawn at halfWidth + (i - selectedColumn) * width, so the
              // selection is centred. The direction cases start one entry off and move by
              // slideOffset. Example: with a 46 width, moving from 2 to 1 gives i=2 at halfWidth +
              // 92 - 92 when slideOffset is 0, so entry 2 starts in the centre and entry 1 arrives
              // there when slideOffset reaches 46.
              for (int i = 0; i < 5; i++) {
                  switch (slideDirection) {
                      case 0:
                          GraphicsUtil.drawRegion(g, menuBackground, i * menuItemWidth, 0, menuItemWidth,
                                  menuBackground.getHeight(), 0, ScreenConfig.halfWidth
                                          + i * menuItemWidth - selectedColumn * menuItemWidth,
                                  slideY, Graphics.TOP | Graphics.HCENTER);
                          break;
                      case 1:
                          GraphicsUtil.drawRegion(g, menuBackground, i * menuItemWidth, 0, menuItemWidth,
                                  menuBackground.getHeight(), 0, ScreenConfig.halfWidth
                                          + i * menuItemWidth - (selectedColumn + 1)
                                          * menuItemWidth + slideOffset, slideY, Graphics.TOP
                                          | Graphics.HCENTER);
                          break;
                      case 2:
                          GraphicsUtil.drawRegion(g, menuBackground, i * menuItemWidth, 0, menuItemWidth,
                                  menuBackground.getHeight(), 0, ScreenConfig.halfWidth
                                          + i * menuItemWidth - (selectedColumn - 1)
                                          * menuItemWidth - slideOffset, slideY, Graphics.TOP
                                          | Graphics.HCENTER);
                          break;
                  }
              }
            drawFrame(g);
            break;
          case 0:
          case 1:
            if (slideOffset == menuItemWidth) {
                g.drawImage(highlightImage, ScreenConfig.halfWidth, slideY - 3,
                        Graphics.HCENTER | Graphics.BOTTOM);
                // The label comes from the 35-pixel-wide slice at unitTypeIndex * 35. Anchor 33 is
                // Graphics.HCENTER | Graphics.BOTTOM.
                GraphicsUtil.drawRegion(g, nameTitleImage, 0 + unitTypeIndex[selectedUnit]
                        * 35, 0, 35, 11, 0, ScreenConfig.halfWidth, slideY - 10, 33);
              }
              // Uses the same offset scheme as the main strip, with unit icons spaced by
              // menuItemWidth and drawn 3 pixels below slideY.
              for (int i = 0; i < unitIcons.length; i++) {
                  switch (slideDirection) {
                      case 0:
                          GraphicsUtil.drawImage(g, unitIcons[i], ScreenConfig.halfWidth + i
                                  * menuItemWidth - selectedUnit * menuItemWidth, slideY + 3,
                                  Graphics.TOP | Graphics.HCENTER);
                          break;
                      case 1:
                          GraphicsUtil.drawImage(g, unitIcons[i], ScreenConfig.halfWidth + i
                                  * menuItemWidth - (selectedUnit + 1) * menuItemWidth
                                  + slideOffset, slideY + 3, Graphics.TOP | Graphics.HCENTER);
                          break;
                      case 2:
                          GraphicsUtil.drawImage(g, unitIcons[i], ScreenConfig.halfWidth + i
                                  * menuItemWidth - (selectedUnit - 1) * menuItemWidth
                                  - slideOffset, slideY + 3, Graphics.TOP | Graphics.HCENTER);
                          break;
                  }
              }
            drawFrame(g);
            break;
          case 2:
            skillPanel.paint(g, originX + 10, originY + 10);
            break;
          case 3:
            taskPanel.paint(g, originX + 10, originY + 10);
            break;
          case 4:
            itemPanel.paint(g, originX + 10, originY + 10);
            break;
          case 10:
            attackPanel.paint(g, originX + 10, originY + 10);
            break;
          case 11:
            defensePanel.paint(g, originX + 10, originY + 10);
        }
          if (toastVisible)
          {
            GraphicsUtil.drawText(this.toastMessage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER, 16711680, 16777215, g);
          }
        }

        /**
         * Numeric anchors follow MIDP: 20 is TOP | LEFT and 24 is TOP | RIGHT. Each piece is drawn
         * on one side as is and on the other through drawRegion with transform 2, so the pairs
         * match around the screen centre.
         */
        private void drawFrame(Graphics g)
        {
        if (gameState.alphaSupported) {
          GraphicsUtil.drawImage(g, sideImage, -18, slideY + 6, 0);
          GraphicsUtil.drawImage(g, sideImage, ScreenConfig.screenWidth + 18, slideY + 6, 24);
        }

        // The outer corner pieces are added only on screens at least 320 wide, and the outer frame
        // pieces only on screens at least 240 wide.
        if (ScreenConfig.screenWidth >= 320)
          {
          GraphicsUtil.drawRegion(g, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 2, 10, slideY + 2, 20);
          GraphicsUtil.drawImage(g, cornerImage, ScreenConfig.screenWidth - 10, slideY + 2, 24);
          }
        GraphicsUtil.drawImage(g, cornerImage, ScreenConfig.halfWidth - menuItemWidth + 5, slideY + 2, 24);

        GraphicsUtil.drawRegion(g, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), 2, ScreenConfig.halfWidth + menuItemWidth - 5, slideY + 2, 20);

        // The inner frame pieces move blinkOffset pixels toward the centre from both sides, so
        // they twitch together.
        GraphicsUtil.drawImage(g, frameImage, ScreenConfig.halfWidth - menuItemWidth + 4 + blinkOffset(), slideY - 3, 20);

        GraphicsUtil.drawRegion(g, frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 2, ScreenConfig.halfWidth + menuItemWidth - 4 - blinkOffset(), slideY - 3, 24);
        if (ScreenConfig.screenWidth >= 240)
        {
          GraphicsUtil.drawImage(g, frameImage, ScreenConfig.screenWidth - 11, slideY - 3, 20);

          GraphicsUtil.drawRegion(g, frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 2, 11, slideY - 3, 24);
        }
        ButtonPainter.getInstance().drawImageButtons(g, this.okButtonImage, this.backButtonImage);
        }

        /**
         * Returns 2 on every fourth tick of the engine count and 0 otherwise, which gives the
         * frame pieces a periodic twitch.
         */
        public int blinkOffset()
        {
        if (input.getTickCount() % 4 == 0) {
          return 2;
        }
        return 0;
        }
        }
