/*
 * Plays skill effect animations over battle units. The constructor loads only the animation sets
 * needed by the heroes present. start picks an effect by the record's identifier and resets
 * per-run state. render is then called each frame to draw that animation, advance it, and rewind
 * it on its last frame, setting the flag that isFinished reports. release frees whatever was
 * loaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BattleEffects {
   /**
    * Supplies units, targets and the current targetIndex, whose positions the effects are drawn
    * at; cleared by release.
    */
   private BattleState battle;
   private RecordLoader record;
   public SpriteAnimation swordAnim;
   private SpriteAnimation phoenixAnim;
   private SpriteAnimation whirlwindAnim;
   private SpriteAnimation frostAnim;
   private SpriteAnimation mechBeastAnim;
   private boolean finished;
   private int targetX;
   private int startX;
   private int fromX;
   private int stepX;
   private int frame;
   /**
    * Index into battle.targets chosen in start; most effects are drawn at that target's position.
    */
   private int unitIndex;
   private int baseX;
   private int baseY;

   public BattleEffects(BattleState battle) {
      this.battle = battle;
      this.initAnimations();
   }

   /**
    * Kind 0 loads the two sets used by identifiers 2 and 3, and kind 2 loads the three used by
    * identifiers 4, 12 and 13. Other kinds load nothing, so fields for absent kinds stay null.
    */
   private void initAnimations() {
      for (int i = 0; i < this.battle.unitCount; i++) {
         switch (this.battle.units[i].hero.kind) {
            case 0:
               this.swordAnim = new SpriteAnimation("/battle/B_zhanlongjianqi.ani", "/battle/");
               this.phoenixAnim = new SpriteAnimation("/battle/B_yuhuofenghuang.ani", "/battle/");
               break;
            case 2:
               this.whirlwindAnim = new SpriteAnimation("/battle/B_kuangfengjianzhen.ani", "/battle/");
               this.frostAnim = new SpriteAnimation("/battle/B_shuanghanliedong.ani", "/battle/");
               this.mechBeastAnim = new SpriteAnimation("/battle/B_jiguanshou.ani", "/battle/");
         }
      }
   }

   /**
    * Must run before render, which reads record and unitIndex. Resetting finished and frame lets
    * the same instance play another effect.
    */
   public void start(RecordLoader record, int unitIndex) {
      this.record = record;
      this.unitIndex = unitIndex;
      this.finished = false;
      this.startX = 0;
      this.targetX = 0;
      this.frame = 0;
      this.baseX = ScreenConfig.screenWidth;
      this.baseY = ScreenConfig.screenWidth;
      // Only identifier 9 sets up horizontal motion. With a 240 pixel screen and a target at posX
      // 40, targetX is 290 and stepX is (290 - 40) / 10 = 25.
      switch (record.identifier) {
         case 9:
            this.targetX = ScreenConfig.screenWidth + 50;
            this.startX = this.battle.targets[unitIndex].posY;
            this.fromX = this.battle.targets[unitIndex].posX;
            this.stepX = (this.targetX - this.fromX) / 10;
      }
   }

   /**
    * Draws one frame per call. frame is 0 from start and is not changed here, so every call passes
    * index 0. Identifier 4 is drawn at battle.units[battle.targetIndex], not at the chosen target.
    * Identifiers without a case draw nothing and leave finished unchanged.
    */
   public void render(Graphics graphics) {
      switch (this.record.identifier) {
         case 2:
            this.swordAnim.drawFrame(graphics, this.frame, this.battle.targets[this.unitIndex].posX, this.battle.targets[this.unitIndex].posY, false);
            this.swordAnim.advanceFrame(this.frame);
            // Rewinding on the last frame makes the next run start from the beginning; finished
            // stays true until start resets it.
            if (this.swordAnim.isLastFrame(this.frame)) {
               this.swordAnim.setFrame(this.frame, 0);
               this.finished = true;
            }
            break;
         case 3:
            this.phoenixAnim.drawFrame(graphics, this.frame, this.battle.targets[this.unitIndex].posX, this.battle.targets[this.unitIndex].posY, false);
            this.phoenixAnim.advanceFrame(this.frame);
            if (this.phoenixAnim.isLastFrame(this.frame)) {
               this.phoenixAnim.setFrame(this.frame, 0);
               this.finished = true;
            }
            break;
         case 4:
            this.mechBeastAnim.drawFrame(graphics, this.frame, this.battle.units[this.battle.targetIndex].posX, this.battle.units[this.battle.targetIndex].posY, false);
            this.mechBeastAnim.advanceFrame(this.frame);
            if (this.mechBeastAnim.isLastFrame(this.frame)) {
               this.mechBeastAnim.setFrame(this.frame, 0);
               this.finished = true;
            }
            break;
         case 12:
            this.whirlwindAnim.drawFrame(graphics, this.frame, this.battle.targets[this.unitIndex].posX, this.battle.targets[this.unitIndex].posY, false);
            this.whirlwindAnim.advanceFrame(this.frame);
            if (this.whirlwindAnim.isLastFrame(this.frame)) {
               this.whirlwindAnim.setFrame(this.frame, 0);
               this.finished = true;
            }
            break;
         case 13:
            this.frostAnim.drawFrame(graphics, this.frame, this.battle.targets[this.unitIndex].posX, this.battle.targets[this.unitIndex].posY, false);
            this.frostAnim.advanceFrame(this.frame);
            if (this.frostAnim.isLastFrame(this.frame)) {
               this.frostAnim.setFrame(this.frame, 0);
               this.finished = true;
            }
      }
   }

   public boolean isFinished() {
      return this.finished;
   }

   /**
    * Each animation is null-checked because only those for hero kinds seen in initAnimations were
    * created.
    */
   public void release() {
      this.battle = null;
      if (this.swordAnim != null) {
         this.swordAnim.release();
         this.swordAnim = null;
      }

      if (this.phoenixAnim != null) {
         this.phoenixAnim.release();
         this.phoenixAnim = null;
      }

      if (this.whirlwindAnim != null) {
         this.whirlwindAnim.release();
         this.whirlwindAnim = null;
      }

      if (this.frostAnim != null) {
         this.frostAnim.release();
         this.frostAnim = null;
      }

      if (this.mechBeastAnim != null) {
         this.mechBeastAnim.release();
         this.mechBeastAnim = null;
      }
   }
}
