/*
 * Holds one row of the hero table, filled by readFrom from the reader's selected row. Column 6 is
 * a comma list of skill ids, which BattleState looks up in config.skills; an empty cell gives an
 * empty array.
 */
package unnamed;

// A hero of the hero table.
public class UnitInfo {
   public String name;
   public String iconFile;
   public String typeName;
   public int kind;
   public int attack;
   public int defense;
   public int[] skills;

   public void readFrom(DataReader reader) {
      this.name = reader.readString(0);
      this.iconFile = reader.readString(1);
      this.typeName = reader.readString(2);
      this.kind = reader.readInt(3);
      this.attack = reader.readInt(4);
      this.defense = reader.readInt(5);
      this.skills = reader.readIntArray(6);
   }
}
