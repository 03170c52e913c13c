/*
 * Holds one item's stats and text as public fields, which readFrom fills from a DataReader. Each
 * value is fetched by its own integer key, so the order of the calls does not have to follow the
 * key numbers.
 */
package unnamed;

public class ItemData2 {
    public int slot;
    public String title;
    public String description;
    public int speed;
    public int mp;
    public int attack;

    public int cost;
    public int level;

    public int unitType;
    public int count;

    public int colorIndex;
    public int iconIndex;

    public int defense;
    public int hp;
    public int type;

    /**
     * slot and count are not assigned here and keep their previous values.
     */
    public void readFrom(DataReader reader) {
        this.type = reader.readInt(10);
        this.title = reader.readString(0);
        this.description = reader.readString(6);
        this.cost = reader.readInt(3);

        this.unitType = reader.readInt(11);
        this.colorIndex = reader.readInt(4);
        this.iconIndex = reader.readInt(5);
        this.attack = reader.readInt(2);

        this.defense = reader.readInt(7);
        this.hp = reader.readInt(8);
        this.mp = reader.readInt(1);
        this.speed = reader.readInt(9);
        this.level = reader.readInt(12);
    }
}
