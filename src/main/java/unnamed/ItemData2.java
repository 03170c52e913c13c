package unnamed;

public class ItemData2 {
    public int slot;
    public String title;
    public String description;
    public int tier;
    public int rank;
    public int priority;

    public int cost;
    public int limit;

    public int range;
    public int moveCost;

    public int attack;
    public int defense;

    public int duration;
    public int power;
    public int value;

    public void readFrom(DataReader reader) {
        this.value = reader.readInt(10);
        this.title = reader.readString(0);
        this.description = reader.readString(6);
        this.cost = reader.readInt(3);

        this.range = reader.readInt(11);
        this.attack = reader.readInt(4);
        this.defense = reader.readInt(5);
        this.priority = reader.readInt(2);

        this.duration = reader.readInt(7);
        this.power = reader.readInt(8);
        this.rank = reader.readInt(1);
        this.tier = reader.readInt(9);
        this.limit = reader.readInt(12);
    }
}
