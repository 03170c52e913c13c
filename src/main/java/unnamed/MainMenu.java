/*
 * Runs the game's title menu as a Scene whose single byte state selects what update, tick and
 * paint do each frame. initialize must run first: it loads settings, images and wrapped help and
 * about text, builds the visible item list and picks the first state. From the main carousel
 * (state 2), selecting an item moves to the sound popup, the submenu, the scrolling help or about
 * pages, a link prompt, or exit confirmation. Leaving any of these returns to state 2. State 3
 * hands control to the settings object, and the exit and link states stop the loop.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.GameMIDlet;

public class MainMenu implements Scene {
	/**
	 * Shared singletons: settings persists sound choices, and input supplies key masks, touch
	 * rectangles, the tick count, sound playback and loop control.
	 */
	private GameConfig settings = GameConfig.getInstance();
	private GameEngine input = GameEngine.getInstance();
	private Popup popup;
	private SubMenu subMenu;
	private boolean skipIntro = false;
	private boolean showPromo = false;
	/**
	 * 0 sound prompt, 1 idle, 2 main menu, 3 start game, 4 sound popup, 5 submenu, 6 help, 7
	 * about, 8 link prompt, 9 exit confirm, 10 link prompt shown on exit.
	 */
	private byte state;
	/**
	 * Item codes also select the row of the seven-row menuTitle strip that paintMenu draws, so
	 * values 0 to 6 must match the strip's row order.
	 */
	private final byte itemStart = 0;
	private final byte itemSound = 1;
	private final byte itemMore = 2;
	private final byte itemIntro = 3;
	private final byte itemHelp = 4;
	private final byte itemAbout = 5;
	private final byte itemExit = 6;
	private final byte itemSettings = 7;
	private final byte itemPromo = 8;
	private final byte itemBack = 9;
	private final byte itemConfirm = 10;
	private Image menuBackground;
	private Image menuTitle;
	private Image bigArrow;
	private Image arrow;
	private Image okButton;
	private Image backButton;
	private Image panelRect;
	private Image logoImage;
	public Image cornerTop;
	public Image cornerBottom;
	public Image frameBackground;
	public Image lineRow;
	public Image lineCol;
	private String[] aboutLines;
	private String[] helpLines;
	private String downloadUrl = "http://portal.example/gamecms/go/jpgd";
	private String moreUrl = "http://download.example/cp/pvd-dtl-133";
	private String promoText = "游戏商城wap.store.example";
	/**
	 * Index into menuItems, not an item code; update wraps it at both ends.
	 */
	private int selectedIndex;
	private String helpKey = "help_nokia";
	byte[] menuItems;
	/**
	 * Half-height of the clip window that reveals the selected title row; reset to 0 on each move
	 * so the new row opens again from its centre.
	 */
	int pressFrames;
	int slideOffset;
	int screenHeightLimit = 240;
	int scrollBase = 0;
	private int menuOffset;
	private int menuTop;
	private int titleY;
	private boolean active = true;
	/**
	 * Scroll position shared by help and about; both reset it to 0 on exit so the other page
	 * starts at the top.
	 */
	private int scrollIndex;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	/**
	 * Count of text lines drawn per page, set by loadResources from the clip height.
	 */
	private int visibleLines;
	private String[] promoLines;

	public void initialize() {
		settings.load();
		// Index 1 is itemSound in all four item layouts, so a first launch starts with the sound
		// entry selected.
		if (settings.firstLaunch) {
			selectedIndex = 1;
		}

		subMenu = new SubMenu(176, 204);
		this.loadResources();

		// The extended menu sets its own music track, and -1 is the musicId passed with it to
		// playSound.
		if (settings.extendedMenu) {
			settings.currentMusic = "/sound/piantou.mid";
			settings.musicId = -1;
		}

		this.updateMenuItems();
		menuTop = ScreenConfig.screenWidth + 80;
		titleY = GraphicsUtil.scale(20, ScreenConfig.thirdHeight);
		// sceneChanged is set on the first entry below, so later returns to the menu skip the
		// sound prompt and go straight to state 2 with music resumed.
		if (input.sceneChanged) {
			state = 2;
			if (settings.extendedMenu && settings.musicPlaying) {
				input.playSound(settings.currentMusic, settings.musicId);
			}
		} else {
			// Platform 0 and the non-extended menu never show the prompt; only the extended menu
			// on other platforms opens in state 0.
			if (GameConfig.platform == 0) {
				state = 2;
				if (settings.extendedMenu && settings.musicPlaying) {
					input.playSound(settings.currentMusic, settings.musicId);
				}
			} else {
				if (settings.extendedMenu) {
					state = 0;
				} else {
					state = 2;
				}
			}

			input.sceneChanged = true;
		}

		input.stateReady = true;
	}

	// Menu entries depend on the promo and extended menu flags
	private void updateMenuItems() {
		// Each layout keeps start at 0 and sound at 1. Optional entries are slotted in by the
		// flags, giving 5 to 7 items.
		if (showPromo) {
			if (settings.extendedMenu) {
				menuItems = new byte[] { itemStart, itemSound, itemMore,
						itemIntro, itemHelp, itemAbout, itemExit };
			} else {
				menuItems = new byte[] { itemStart, itemSound, itemMore,
						itemHelp, itemAbout, itemExit };
			}
		} else if (settings.extendedMenu) {
			menuItems = new byte[] { itemStart, itemSound, itemIntro, itemHelp,
					itemAbout, itemExit };
		} else {
			menuItems = new byte[] { itemStart, itemSound, itemHelp, itemAbout,
					itemExit };
		}
	}

	public void loadResources() {
		// Platform 0 is the only case that loads a logo image, so paintPromo and paintExitConfirm
		// skip the logo elsewhere.
		if (GameConfig.platform == 0) {
			logoImage = GraphicsUtil.loadImage("/logo/exit.png");
			this.downloadUrl = "http://portal.example/gamecms/go/jpgd";
			this.moreUrl = "http://portal.example/gamecms/go/jpgd";
			this.promoText = "游戏频道\r\nwap.channel.example";
		}

		if (showPromo) {
			promoLines = GraphicsUtil.wrapText("更多精彩游戏\r\n尽在" + promoText,
					"\r\n", ScreenConfig.screenWidth - ScreenConfig.chineseCharWidth * 4);
		}

		arrow = GraphicsUtil.loadImage("/ui/arrow.png");
		okButton = GraphicsUtil.loadImage("/ui/button_queding.png");
		backButton = GraphicsUtil.loadImage("/ui/button_fanhui.png");
		panelRect = GraphicsUtil.loadImage("/ui/UI-rect0.png");
		menuBackground = GraphicsUtil.loadImage("/ui/menuBack.png");
		menuTitle = GraphicsUtil.loadImage("/ui/menuStr.png");
		bigArrow = GraphicsUtil.loadImage("/ui/bigArrow.png");
		cornerTop = GraphicsUtil.loadImage("/ui/UI-cornerTop.png");
		cornerBottom = GraphicsUtil.loadImage("/ui/UI-cornerBottom.png");
		frameBackground = GraphicsUtil.loadImage("/ui/frameBack.png");
		lineRow = GraphicsUtil.loadImage("/ui/lineRow.png");
		lineCol = GraphicsUtil.loadImage("/ui/lineCol.png");
		// All text comes from one resource file, cut into sections between matching open and close
		// tags.
		String info = GraphicsUtil.readText("/doc/info.txt");
		String intro = GraphicsUtil.extract(info, "<introduction:>",
				"<introduction/>");
		String help;
		// Regions 0 and 1 use the free help section and all others the sms section. The chosen
		// section is cut again by helpKey, and the introduction is placed before it.
		if (GameConfig.region != 0 && GameConfig.region != 1) {
			help = GraphicsUtil.extract(info, "<help_sms:>", "<help_sms/>");
		} else {
			help = GraphicsUtil.extract(info, "<help_free:>", "<help_free/>");
		}

		help = intro
				+ GraphicsUtil.extract(help, "<" + helpKey + ":>", "<" + helpKey
						+ "/>");
		String about = GraphicsUtil.extract(info, "<about:>", "<about/>");

		// Screens taller than 240 keep a two-character margin so that paintHelp and paintAbout can
		// indent text by one character width.
		if (ScreenConfig.screenHeight > 240) {
			helpLines = GraphicsUtil.wrapText(help, "\r\n", ScreenConfig.screenWidth - ScreenConfig.chineseCharWidth * 2);
			aboutLines = GraphicsUtil.wrapText(about, "\r\n", ScreenConfig.screenWidth
					- ScreenConfig.chineseCharWidth * 2);
		} else {
			helpLines = GraphicsUtil.wrapText(help, "\r\n", ScreenConfig.screenWidth);
			aboutLines = GraphicsUtil.wrapText(about, "\r\n", ScreenConfig.screenWidth);
		}

		// Lines that fit in the text area, one less when the height divides evenly
		if (ScreenConfig.screenHeight > 240) {
			clipX = 0;
			clipY = ScreenConfig.fontHeight * 3;
			clipWidth = ScreenConfig.screenWidth;
			clipHeight = ScreenConfig.screenHeight - ScreenConfig.fontHeight * 5;
			// Example: height 320 and font 16 give clipHeight 320-80=240, which divides evenly, so
			// 15-1=14 lines. With font 15, clipHeight is 245, 245%15=5, so 16 lines.
			visibleLines = clipHeight % ScreenConfig.fontHeight == 0
					? clipHeight / ScreenConfig.fontHeight - 1
					: clipHeight / ScreenConfig.fontHeight;
		} else {
			clipX = 0;
			clipY = ScreenConfig.fontHeight * 2;
			clipWidth = ScreenConfig.screenWidth;
			clipHeight = ScreenConfig.screenHeight - ScreenConfig.fontHeight * 3;
			visibleLines = clipHeight % ScreenConfig.fontHeight == 0
					? clipHeight / ScreenConfig.fontHeight - 1
					: clipHeight / ScreenConfig.fontHeight;
		}

	}

	@Override
	public void update() {
		switch (state) {
			case 0 :
				// Mask 131072 turns music on at the stored volume; the other two turn it off and
				// zero the volume. resetInput consumes the press so the menu does not act on it
				// next frame.
				if (input.hasKeyMask(131072)) {
					input.setVolume(settings.volume);
					settings.musicPlaying = true;
					input.playSound(settings.currentMusic, settings.musicId);
					if (skipIntro) {
						state = 1;
					} else {
						state = 2;
					}

					input.resetInput();
				} else if (input.hasKeyMask(262144) || input.hasKeyMask(65536)) {
					settings.musicPlaying = false;
					settings.volume = 0;
					if (skipIntro) {
						state = 1;
					} else {
						state = 2;
					}

					input.resetInput();
				}
				break;
			case 1 :
				if (input.hasKeyMask(32) || input.hasKeyMask(65536)) {
					state = 2;
				}
				input.resetInput();
				break;
			case 2 :
				// Previous-item masks or a tap on the 30x20 area left of the title; example with 5
				// items: index 0 wraps to 4.
				if (input.hasKeyMask(4096) || input.hasKeyMask(4)
						|| input.hasKeyMask(16384) || input.hasKeyMask(16)
						|| input.isInRect(ScreenConfig.halfWidth - menuTitle.getWidth()
								/ 2 - 30, ColorTable.rowY[1], 30, 20)) {
					pressFrames = 0;
					if (selectedIndex > 0) {
						--selectedIndex;
					} else {
						selectedIndex = menuItems.length - 1;
					}
				}

				// Next-item masks or a tap just right of the title; the last index wraps to 0.
				if (input.hasKeyMask(8192) || input.hasKeyMask(256)
						|| input.hasKeyMask(32768) || input.hasKeyMask(64)
						|| input.isInRect(ScreenConfig.halfWidth + menuTitle.getWidth()
								/ 2, ColorTable.rowY[1], 30, 20)) {
					pressFrames = 0;
					if (selectedIndex < menuItems.length - 1) {
						++selectedIndex;
					} else {
						selectedIndex = 0;
					}
				}

				// Confirm masks or a tap on the title row itself, whose height is one seventh of
				// the strip.
				if (input.hasKeyMask(65536) || input.hasKeyMask(32)
						|| input.isInRect(ScreenConfig.halfWidth - menuTitle.getWidth()
								/ 2, ColorTable.rowY[1], menuTitle.getWidth(), menuTitle
								.getHeight() / 7)) {
					// A confirm while the menu is still sliding in only snaps it into place.
					// paintMenu also pins menuOffset to halfHeight each frame, so after any paint
					// this acts at once.
					if (menuOffset < ScreenConfig.halfHeight) {
						menuOffset = ScreenConfig.halfHeight;
					} else {
						switch (menuItems[selectedIndex]) {
							case itemStart :
								state = 3;
								break;
							case itemSound :
								popup = new Popup();
								popup.open((byte) 1, 3, true);
								state = 4;
								break;
							case itemMore :
								state = 8;
								break;
							case itemIntro :
								state = 5;
								break;
							case itemHelp :
								state = 6;
								break;
							case itemAbout :
								state = 7;
								break;
							case itemExit :
								state = 9;
						}
					}
				}

				input.resetInput();
				break;
			case 4 :
				// Closes on its mask or a tap on the 50x20 box at the bottom-right of the centred
				// 176x204 panel. Example on 240x320: x=32+126=158, y=58+184=242.
				if (input.hasKeyMask(262144)
						|| input.isInRect((ScreenConfig.screenWidth - 176) / 2 + 176 - 50,
								(ScreenConfig.screenHeight - 204) / 2 + 204 - 20, 50, 20)) {
					state = 2;
					popup = null;
				} else {
					popup.update();
				}
				break;
			case 5 :
				// subMenu updates before the exit check so it can report finished or back on this
				// same frame.
				subMenu.update();
				if (input.hasKeyMask(262144) || input.hasKeyMask(131072)
						|| input.hasKeyMask(65536) || input.hasKeyMask(32)
						|| subMenu.isFinished() || subMenu.isBack()) {
					state = 2;
					input.resetInput();
				}
				break;
			case 6 :
				if (input.hasKeyMask(4096) || input.hasKeyMask(4)
						|| input.isInRect(0, 0, ScreenConfig.screenWidth,
								ScreenConfig.halfHeight)) {
					// Scrolling is clamped to 0..length-visibleLines. Example: 20 lines and 14
					// visible allow indices 0 to 6. When all lines fit, the limit is 0 or less, so
					// the page never moves.
					scrollIndex = scrollIndex > 0 ? scrollIndex - 1 : scrollIndex;
				} else if (input.hasKeyMask(8192) || input.hasKeyMask(256)
						|| input.isInRect(0, ScreenConfig.halfHeight, ScreenConfig.screenWidth, ScreenConfig.halfHeight - 20)) {
					scrollIndex = scrollIndex < helpLines.length
							- visibleLines ? scrollIndex + 1 : scrollIndex;
				} else if (input.hasKeyMask(262144)) {
					scrollIndex = 0;
					state = 2;
					input.resetInput();
				}
				break;
			case 7 :
				if (input.hasKeyMask(4096) || input.hasKeyMask(4)
						|| input.isInRect(0, 0, ScreenConfig.screenWidth,
								ScreenConfig.halfHeight)) {
					scrollIndex = scrollIndex > 0 ? scrollIndex - 1 : scrollIndex;
				} else if (input.hasKeyMask(8192) || input.hasKeyMask(256)
						|| input.isInRect(0, ScreenConfig.halfHeight, ScreenConfig.screenWidth, ScreenConfig.halfHeight - 20)) {
					scrollIndex = scrollIndex < aboutLines.length
							- visibleLines ? scrollIndex + 1 : scrollIndex;
				} else if (input.hasKeyMask(262144)) {
					scrollIndex = 0;
					state = 2;
					input.resetInput();
				}
				break;
			case 8 :
				if (input.hasKeyMask(131072)) {
					input.stopLoop();
					// The loop is stopped before platformRequest so the link is opened after the
					// game stops running.
					this.openUrl(this.moreUrl);
				} else if (input.hasKeyMask(262144)) {
					state = 2;
				}
				input.resetInput();
				break;
			case 9 :
				if (input.hasKeyMask(131072)) {
					// On platform 0 exit passes through the state-10 link prompt. Elsewhere the
					// loop stops at once.
					if (GameConfig.platform == 0) {
						state = 10;
					} else {
						input.stopLoop();
					}
				} else if (input.hasKeyMask(262144)) {
					state = 2;
				}
				input.resetInput();
				break;
			case 10 :
				// Both answers stop the loop; only the confirm mask also opens downloadUrl.
				if (input.hasKeyMask(131072)) {
					input.stopLoop();
					this.openUrl(downloadUrl);
				} else if (input.hasKeyMask(262144)) {
					input.stopLoop();
				}
				input.resetInput();
		}
	}

	@Override
	public void tick() {
		switch (state) {
			case 1 :
				// Counts down from 0 to -240, then wraps back to 0, so one cycle is 241 ticks.
				if (slideOffset > -240) {
					--slideOffset;
				} else {
					slideOffset = 0;
				}
				break;
			case 2 :
				if (slideOffset > -240) {
					--slideOffset;
				} else {
					slideOffset = 0;
				}

				// Slides the menu by 2 per tick until it reaches halfHeight.
				if (menuOffset < ScreenConfig.halfHeight) {
					menuOffset += 2;
				}
				break;
			case 3 :
				// Runs every tick while in state 3 and hands off to the game through the settings
				// object.
				settings.changeState((byte) 3);
				break;
			case 4 :
				popup.tick();
		}
	}

	@Override
	public void paint(Graphics g) {
		switch (state) {
			case 0 :
				this.paintSound(g);
				break;
			case 1 :
				this.paintNone(g);
				break;
			case 2 :
				this.paintMenu(g);
				break;
			case 4 :
				this.paintPopup(g);
				break;
			case 5 :
				// The 176-wide submenu covers a 176-wide screen entirely, so the menu behind it is
				// drawn only on wider screens.
				if (ScreenConfig.screenWidth > 176) {
					this.paintMenu(g);
				}
				subMenu.paint(g);
				break;
			case 6 :
				this.paintHelp(g);
				break;
			case 7 :
				this.paintAbout(g);
				break;
			case 8 :
				this.paintPromo(g);
				break;
			case 9 :
				this.paintExitConfirm(g);
				break;
			case 10 :
				this.paintPromo(g);
		}

	}

	public void unloadResources() {
		// Drops references so the images and text can be reclaimed; loadResources must run again
		// before these are drawn.
		subMenu.reset();
		promoLines = null;
		helpLines = null;
		aboutLines = null;
		logoImage = null;
		arrow = null;
		okButton = null;
		backButton = null;
		panelRect = null;
		menuTitle = null;
		bigArrow = null;
		cornerTop = null;
		cornerBottom = null;
		frameBackground = null;
		lineRow = null;
		lineCol = null;
	}

	private void paintSound(Graphics g) {
		GraphicsUtil.drawText("是否开启音乐？", ScreenConfig.halfWidth, ScreenConfig.halfHeight
						+ ScreenConfig.textOffsetY, 33, 0x14DFB6, 0x0934A8, g);
		g.setColor(0xFF0000);
		// Anchor 17 is Graphics TOP|HCENTER, so the text is centred 5 pixels under the middle of
		// the screen.
		g.drawString("(关闭音乐游戏更流畅)", ScreenConfig.halfWidth, ScreenConfig.halfHeight + 5
				+ ScreenConfig.textOffsetY, 17);
		g.setColor(0xFFFF00);
		ButtonPainter.getInstance().drawButtons(g, "开", "关");
	}

	private void paintNone(Graphics g) {
	}

	private void paintMenu(Graphics g) {
		GraphicsUtil.drawImage(g, menuBackground, 0, 0, 0);
		// Pinning menuOffset here ends the slide-in as soon as the menu is painted.
		menuOffset = ScreenConfig.halfHeight;
		if (state == 2) {
			int titleWidth = menuTitle.getWidth();
			int itemHeight = menuTitle.getHeight() / 7;
			// Example: itemHeight 30 grows pressFrames 0,2,...,16 and stops once it passes 15. The
			// 32-pixel clip then covers the whole row.
			if (pressFrames <= itemHeight / 2) {
				pressFrames += 2;
			}

			// The clip is centred on the middle of the row and is 2*pressFrames tall, so the
			// selected title opens outward from its centre.
			g.setClip(0, ColorTable.rowY[1] + itemHeight / 2 - pressFrames, ScreenConfig.screenWidth,
					2 * pressFrames);
			GraphicsUtil.drawRegion(g, menuTitle, 0, menuItems[selectedIndex]
							* itemHeight, titleWidth, itemHeight, 0, ScreenConfig.halfWidth, ColorTable.rowY[1], 17);
			g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
			// The two arrows sit 16 pixels outside the title on each side; blinkOffset pushes both
			// 2 pixels further out on every fourth tick.
			GraphicsUtil.drawRegion(g, bigArrow, 0, 0, bigArrow.getWidth(),
					bigArrow.getHeight(), 2, (ScreenConfig.screenWidth - titleWidth >> 1) - 16
							- this.blinkOffset(), ColorTable.rowY[1] + 6, 0);
			GraphicsUtil.drawImage(g, bigArrow, (ScreenConfig.screenWidth + titleWidth >> 1)
					+ 16 + this.blinkOffset(), ColorTable.rowY[1] + 6, 24);
		}

	}

	private void paintPopup(Graphics g) {
		// Centres the fixed 176x204 panel; the popup content and both buttons are placed relative
		// to its corner.
		int x = ScreenConfig.screenWidth - 176 >> 1;
		int y = ScreenConfig.screenHeight - 204 >> 1;
		int width = 176 - 10;
		int height = 204 - 10;
		if (ScreenConfig.screenWidth > 176) {
			this.paintMenu(g);
		}

		ButtonPainter.getInstance().drawPanel(g, x, y, width, height,
				cornerTop, cornerBottom, frameBackground, lineRow, lineCol);
		popup.paint(g, 3, x + 10, y + 5);
		ButtonPainter.getInstance().drawEdges(g, this.panelRect, x + 10,
				this.panelRect, x + width, y + height + 2);
		ButtonPainter.getInstance().drawEdges(g, this.okButton, x + 15,
				backButton, x - 8 + width, y + height + 1);
	}

	private void paintHelp(Graphics g) {
		ButtonPainter.getInstance().drawImageButtons(g, null, backButton);
		if (ScreenConfig.screenHeight > 240) {
			GraphicsUtil.drawText("游戏帮助", ScreenConfig.halfWidth, ScreenConfig.fontHeight, 17,
					0xFFDF9F, 0xD6540B, g);
			// The up arrow shows only when lines are hidden above, and the down arrow only when
			// lines remain below the last shown line.
			if (helpLines.length > this.visibleLines && scrollIndex > 0) {
				GraphicsUtil.drawRegion(g, this.arrow, 0, 0,
						this.arrow.getWidth(), this.arrow.getHeight(), 5,
						ScreenConfig.halfWidth, clipY - 2 - this.blinkOffset(), 33);
			}

			if (helpLines.length > this.visibleLines && scrollIndex < helpLines.length
					- this.visibleLines) {
				GraphicsUtil.drawRegion(g, this.arrow, 0, 0,
						this.arrow.getWidth(), this.arrow.getHeight(), 6,
						ScreenConfig.halfWidth, clipY + 2 + clipHeight + this.blinkOffset(), 17);
			}

			// Lines are clipped to the text area so a partial last line does not spill over the
			// arrows or buttons.
			g.setClip(clipX, clipY, clipWidth, clipHeight);

			for (int line = scrollIndex; line < scrollIndex + visibleLines
					&& line < helpLines.length; ++line) {
				// On tall screens the first line sits at fontHeight*3, which equals clipY, and is
				// indented by one character width.
				GraphicsUtil
						.drawText(
								helpLines[line],
								ScreenConfig.chineseCharWidth,
								ScreenConfig.fontHeight * 3 + (line - scrollIndex)
										* ScreenConfig.fontHeight + ScreenConfig.textOffsetY, 20, 0x14DFB6,
								0x0934A8, g);
			}
		} else {
			GraphicsUtil.drawText("游戏帮助", ScreenConfig.halfWidth, 0, 17, 0xFFDF9F,
					0xD6540B, g);
			if (helpLines.length > this.visibleLines && scrollIndex > 0) {
				GraphicsUtil.drawRegion(g, this.arrow, 0, 0,
						this.arrow.getWidth(), this.arrow.getHeight(), 5,
						ScreenConfig.halfWidth, clipY - 2 - this.blinkOffset(), 33);
			}

			if (helpLines.length > this.visibleLines && scrollIndex < helpLines.length
					- this.visibleLines) {
				GraphicsUtil.drawRegion(g, this.arrow, 0, 0,
						this.arrow.getWidth(), this.arrow.getHeight(), 6,
						ScreenConfig.halfWidth, clipY + 2 + clipHeight + this.blinkOffset(), 17);
			}

			g.setClip(clipX, clipY, clipWidth, clipHeight);

			for (int line = scrollIndex; line < scrollIndex + visibleLines
					&& line < helpLines.length; ++line) {
				// On short screens lines start at clipY with no indent, matching the full-width
				// wrapping in loadResources.
				GraphicsUtil.drawText(helpLines[line], 0, clipY
						+ (line - scrollIndex) * ScreenConfig.fontHeight + ScreenConfig.textOffsetY, 20,
						0x14DFB6, 0x0934A8, g);
			}
		}

	}

	private void paintAbout(Graphics g) {
		ButtonPainter.getInstance().drawImageButtons(g, null, backButton);
		if (ScreenConfig.screenHeight > 240) {
			GraphicsUtil.drawText("关于我们", ScreenConfig.halfWidth, ScreenConfig.fontHeight, 17,
					0xFFDF9F, 0xD6540B, g);
			if (aboutLines.length > this.visibleLines && scrollIndex > 0) {
				GraphicsUtil.drawRegion(g, this.arrow, 0, 0,
						this.arrow.getWidth(), this.arrow.getHeight(), 5,
						ScreenConfig.halfWidth, clipY - 2 - this.blinkOffset(), 33);
			}

			if (aboutLines.length > this.visibleLines && scrollIndex < aboutLines.length
					- this.visibleLines) {
				GraphicsUtil.drawRegion(g, this.arrow, 0, 0,
						this.arrow.getWidth(), this.arrow.getHeight(), 6,
						ScreenConfig.halfWidth, clipY + 2 + clipHeight + this.blinkOffset(), 17);
			}

			g.setClip(clipX, clipY, clipWidth, clipHeight);

			for (int line = scrollIndex; line < scrollIndex + this.visibleLines
					&& line < aboutLines.length; ++line) {
				GraphicsUtil
						.drawText(
								aboutLines[line],
								ScreenConfig.chineseCharWidth,
								ScreenConfig.fontHeight * 3 + (line - scrollIndex)
										* ScreenConfig.fontHeight + ScreenConfig.textOffsetY, 20, 0x14DFB6,
								0x0934A8, g);
			}

			// Restores the full-screen clip so later drawing is not cut to the text area.
			g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
		} else {
			GraphicsUtil.drawText("关于我们", ScreenConfig.halfWidth, 0, 17, 0xFFDF9F,
					0xD6540B, g);
			if (aboutLines.length > this.visibleLines && scrollIndex > 0) {
				GraphicsUtil.drawRegion(g, this.arrow, 0, 0,
						this.arrow.getWidth(), this.arrow.getHeight(), 5,
						ScreenConfig.halfWidth, clipY - 2 - this.blinkOffset(), 33);
			}

			if (aboutLines.length > this.visibleLines && scrollIndex < aboutLines.length
					- this.visibleLines) {
				GraphicsUtil.drawRegion(g, this.arrow, 0, 0,
						this.arrow.getWidth(), this.arrow.getHeight(), 6,
						ScreenConfig.halfWidth, clipY + 2 + clipHeight + this.blinkOffset(), 17);
			}

			g.setClip(clipX, clipY, clipWidth, clipHeight);

			for (int line = scrollIndex; line < scrollIndex + this.visibleLines
					&& line < aboutLines.length; ++line) {
				GraphicsUtil.drawText(aboutLines[line], 0, clipY
						+ (line - scrollIndex) * ScreenConfig.fontHeight + ScreenConfig.textOffsetY, 20,
						0x14DFB6, 0x0934A8, g);
			}
		}

	}

	private void paintPromo(Graphics g) {
		if (logoImage != null) {
			g.drawImage(logoImage, ScreenConfig.halfWidth, ScreenConfig.halfHeight, 3);
		}

		g.setColor(255, 255, 255);
		if (promoLines != null) {
			for (int line = 0; line < promoLines.length; ++line) {
				// Centres the block vertically by rows. Example: 320/16=20 rows with 3 lines gives
				// (20-1-3)/2=8, so the first line is at y=128.
				g.drawString(promoLines[line], ScreenConfig.halfWidth, (line
						+ (ScreenConfig.screenHeight / ScreenConfig.fontHeight - 1 - promoLines.length)
						/ 2)
						* ScreenConfig.fontHeight, 17);
			}
		}

		// The same yes/no pair serves both link states; update decides what each answer does.
		ButtonPainter.getInstance().drawButtons(g, "是", "否");
	}

	private void paintExitConfirm(Graphics g) {
		if (logoImage != null) {
			g.drawImage(logoImage, ScreenConfig.halfWidth, ScreenConfig.halfHeight, 3);
		}

		GraphicsUtil.drawText("确认退出游戏？", ScreenConfig.halfWidth, ScreenConfig.halfHeight
						- ScreenConfig.fontHeight, 17, 0x14DFB6, 0x0934A8, g);
		g.setColor(0xFFFF00);
		ButtonPainter.getInstance().drawButtons(g, "是", "否");
	}

	// Nudges the arrows outward every fourth tick
	public int blinkOffset() {
		// Returns 2 on ticks divisible by 4 and 0 otherwise, making a short outward twitch rather
		// than a smooth motion.
		return input.getTickCount() % 4 == 0 ? 2 : 0;
	}

	public void openUrl(String url) {
		try {
			// Passes the link to the MIDlet's platformRequest. Any exception is printed and
			// ignored, and the caller has already stopped the loop.
			GameMIDlet.getInstance().platformRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
