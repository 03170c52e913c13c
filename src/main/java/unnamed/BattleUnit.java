package unnamed;

// One fighter on the battle field: a hero (or none, for an enemy) and where it stands.
public class BattleUnit {
   public UnitInfo hero;
   public int posX;
   public int posY;

   public BattleUnit(UnitInfo hero, int posX, int posY) {
      this.hero = hero;
      this.posX = posX;
      this.posY = posY;
   }
}
