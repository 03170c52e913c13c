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
        this.value = reader.getInt(10);
        this.title = reader.getString(0);
        this.description = reader.getString(6);
        this.cost = reader.getInt(3);

        this.range = reader.getInt(11);
        this.attack = reader.getInt(4);
        this.defense = reader.getInt(5);
        this.priority = reader.getInt(2);

        this.duration = reader.getInt(7);
        this.power = reader.getInt(8);
        this.rank = reader.getInt(1);
        this.tier = reader.getInt(9);
        this.limit = reader.getInt(12);
    }
}
