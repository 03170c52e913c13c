/*
 * Holds one row of the item table, filled by readFrom once the reader has been pointed at a row
 * with select. Columns 0 to 9 map in order to the fields after id, which readFrom leaves unset;
 * missing or empty cells read as "" or 0.
 */
package unnamed;

// An item of the item table; count is the number in the bag.
public class CardInfo {
   public int id;
   public String name;
   public int price;
   public int iconIndex;
   public int count;
   public int bonusA;
   public int bonusAPercent;
   public int bonusB;
   public int bonusBPercent;
   public String typeName;
   public String description;

   public void readFrom(DataReader reader) {
      this.name = reader.readString(0);
      this.price = reader.readInt(1);
      this.iconIndex = reader.readInt(2);
      this.count = reader.readInt(3);
      this.bonusA = reader.readInt(4);
      this.bonusAPercent = reader.readInt(5);
      this.bonusB = reader.readInt(6);
      this.bonusBPercent = reader.readInt(7);
      this.typeName = reader.readString(8);
      this.description = reader.readString(9);
   }
}
