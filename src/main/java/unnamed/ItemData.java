/*
 * Holds one item's attributes, which readFrom fills by pulling each field from a DataReader under
 * a fixed numeric key.
 */
package unnamed;

public class ItemData {
	  public String name;
      public int minValue;
      public int maxValue;
      public int cost;
      public int duration;
      public String description;
      public int rarity;
      public int weight;
      public int durability;
      public int level;
      public int stackLimit;
      public int[] requirements;
      public int[] effects;
      public int[] bonuses;

      /**
       * The key numbers do not follow field order: maxValue reads key 12 and requirements reads
       * key 11. Each key must stay paired with its own field rather than being renumbered by
       * position.
       */
      public void readFrom(DataReader reader) {
         this.name = reader.readString(0);
         this.minValue = reader.readInt(1);
         this.maxValue = reader.readInt(12);
         this.cost = reader.readInt(2);
         this.duration = reader.readInt(3);
         this.requirements = reader.readIntArray(11);
         this.description = reader.readString(4);
         this.effects = reader.readIntArray(5);
         this.rarity = reader.readInt(6);
         this.bonuses = reader.readIntArray(7);
         this.weight = reader.readInt(8);
         this.durability = reader.readInt(9);
         this.stackLimit = reader.readInt(10);
      }
}
