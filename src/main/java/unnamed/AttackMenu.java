/*
 * Fills a three-row SkillMenu panel from the hero the owning menu has selected: the name, the
 * class and one stat, with no detail text. DefenseMenu reuses the rows and changes only title and
 * value.
 */
package unnamed;

// The hero panel of column 0: the chosen hero's name, class and attack.
public class AttackMenu extends SkillMenu {
   public AttackMenu(BattleMenu owner) {
      super(owner);
      this.backState = 0;
   }

   protected String title() {
      return "攻击";
   }

   protected int value(UnitInfo hero) {
      return hero.attack;
   }

   protected int size() {
      return 3;
   }

   protected String rowText(int index) {
      UnitInfo hero = GameConfig.units[this.owner.selectedUnit];
      switch (index) {
         case 0:
            return hero.name;
         case 1:
            return new StringBuffer().append("职业：").append(hero.typeName).toString();
         default:
            // Index 2 and any higher index land here, so the third row reads as title plus stat,
            // e.g. "攻击：" followed by the hero's attack.
            return new StringBuffer().append(this.title()).append("：").append(this.value(hero)).toString();
      }
   }

   protected String detailText(int index) {
      return "";
   }
}
