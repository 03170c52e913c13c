package unnamed;

// The hero panel of column 1: the chosen hero's name, class and defence.
public class DefenseMenu extends AttackMenu {
   public DefenseMenu(BattleMenu owner) {
      super(owner);
      this.backState = 1;
   }

   protected String title() {
      return "防御";
   }

   protected int value(UnitInfo hero) {
      return hero.defense;
   }
}
