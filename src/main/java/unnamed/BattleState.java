/*
 * Runs a battle screen built from the hero table: one hero icon and one enemy square per row, and
 * one flat list of every hero's skills. update reads keys to cycle the skill and the target, start
 * a cast, open the item grid or retreat. While a cast runs, keys are not acted on until tick sees
 * the effects finish. paint draws the field, a bobbing cursor round the target and the chosen
 * skill line, then the effects and the item grid on top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A battle: the heroes on the left, the enemies on the right; skills are cast on the chosen target.
public class BattleState implements Scene {
   public BattleUnit[] units;
   public int unitCount;
   public BattleUnit[] targets;
   public int targetIndex;
   public GameEngine engine = GameEngine.getInstance();
   public GameConfig config = GameConfig.getInstance();
   public WorldScene sceneManager;
   private BattleEffects effects;
   private ItemGrid itemGrid;
   private Image[] icons;
   // the skills the heroes can cast, and who casts each
   private Vector skills = new Vector();
   /**
    * Kept parallel to skills: entry i is the name of the hero who casts skill i.
    */
   private Vector casters = new Vector();
   private int skillIndex;
   private boolean casting;
   private boolean itemsOpen;

   public BattleState(WorldScene world) {
      this.sceneManager = world;
      this.unitCount = GameConfig.units.length;
      this.units = new BattleUnit[this.unitCount];
      this.icons = new Image[this.unitCount];
      this.targets = new BattleUnit[this.unitCount];
      for (int i = 0; i < this.unitCount; i++) {
         UnitInfo hero = GameConfig.units[i];
         // Rows are 50 pixels apart from y 40, so hero 2 stands at y 140, facing an enemy slot 40
         // pixels from the right edge on the same row.
         this.units[i] = new BattleUnit(hero, 40, 40 + i * 50);
         // Enemy slots carry no hero; only their positions are used here.
         this.targets[i] = new BattleUnit(null, ScreenConfig.screenWidth - 40, 40 + i * 50);
         this.icons[i] = GraphicsUtil.loadImage("/battle/" + hero.iconFile);
         for (int s = 0; s < hero.skills.length; s++) {
            // Each skill id of the hero is looked up in config.skills, one entry per id.
            this.skills.addElement(this.config.skills[hero.skills[s]]);
            this.casters.addElement(hero.name);
         }
      }

      this.effects = new BattleEffects(this);
      this.itemGrid = new ItemGrid(this);
   }

   public void update() {
      // While the grid is open it alone gets input; pendingScene 8 uses the selected item, and any
      // nonzero value then closes the grid and is set back to 0.
      if (this.itemsOpen) {
         this.itemGrid.handleInput();
         if (this.sceneManager.pendingScene == 8) {
            this.itemGrid.useSelectedItem();
         }

         if (this.sceneManager.pendingScene != 0) {
            this.sceneManager.pendingScene = 0;
            this.itemsOpen = false;
         }
      } else if (!this.casting) {
         // Bits follow GameCanvas.toMask: up or key 2 and down or key 8 cycle skills, left or 4
         // and right or 6 cycle targets, fire or 5 casts, and the soft keys open items or retreat.
         if (this.engine.hasKeyMask(4096) || this.engine.hasKeyMask(4)) {
            // Adding size() - 1 before the modulo steps back without going negative: from 0 with 5
            // skills this gives 4.
            this.skillIndex = (this.skillIndex + this.skills.size() - 1) % this.skills.size();
         } else if (this.engine.hasKeyMask(8192) || this.engine.hasKeyMask(256)) {
            this.skillIndex = (this.skillIndex + 1) % this.skills.size();
         } else if (this.engine.hasKeyMask(16384) || this.engine.hasKeyMask(16)) {
            this.targetIndex = (this.targetIndex + this.targets.length - 1) % this.targets.length;
         } else if (this.engine.hasKeyMask(32768) || this.engine.hasKeyMask(64)) {
            this.targetIndex = (this.targetIndex + 1) % this.targets.length;
         } else if (this.engine.hasKeyMask(65536) || this.engine.hasKeyMask(32)) {
            // Setting casting stops any further key handling until tick clears it.
            this.effects.start((RecordLoader)this.skills.elementAt(this.skillIndex), this.targetIndex);
            this.casting = true;
         } else if (this.engine.hasKeyMask(131072)) {
            this.itemsOpen = true;
         } else if (this.engine.hasKeyMask(262144)) {
            // Retreat frees the effect and grid images before handing control back through the
            // world scene's state.
            this.effects.release();
            this.itemGrid.releaseImages();
            this.sceneManager.state = 0;
         }
      }

      // Input is cleared on every update, so a press is acted on once even if no branch used it.
      this.engine.resetInput();
   }

   public void tick() {
      if (this.casting && this.effects.isFinished()) {
         this.casting = false;
      }
   }

   public void paint(Graphics g) {
      g.setColor(0x203040);
      g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
      for (int i = 0; i < this.unitCount; i++) {
         g.drawImage(this.icons[i], this.units[i].posX, this.units[i].posY, Graphics.HCENTER | Graphics.VCENTER);
         g.setColor(0xFF4040);
         g.fillRect(this.targets[i].posX - 12, this.targets[i].posY - 12, 24, 24);
      }

      g.setColor(0xFFFF00);
      BattleUnit target = this.targets[this.targetIndex];
      // The cursor is a 30-pixel square round the 24-pixel enemy square, widened by 2 pixels on
      // each side on bob ticks, to 34.
      g.drawRect(target.posX - 15 - this.getBobOffset(), target.posY - 15 - this.getBobOffset(), 30 + 2 * this.getBobOffset(), 30 + 2 * this.getBobOffset());
      // The caster and skill line sits one font height plus 4 pixels above the bottom, clear of
      // the soft key labels.
      g.drawString(new StringBuffer().append(this.casters.elementAt(this.skillIndex)).append("：").append(((RecordLoader)this.skills.elementAt(this.skillIndex)).title).toString(), ScreenConfig.halfWidth, ScreenConfig.screenHeight - ScreenConfig.fontHeight - 4, Graphics.HCENTER | Graphics.BOTTOM);
      ButtonPainter.getInstance().drawButtons(g, "物品", "撤退");
      if (this.casting) {
         this.effects.render(g);
      }

      if (this.itemsOpen) {
         this.itemGrid.paint(g);
      }
   }

   // Nudges the cursor every fourth tick.
   public int getBobOffset() {
      // Gives 2 when the tick count is a multiple of 4 and 0 otherwise, so the cursor grows for
      // one tick in four.
      return this.engine.getTickCount() % 4 == 0 ? 2 : 0;
   }
}
