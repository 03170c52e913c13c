package unnamed;

// A place on the map, in pixels; its type says what stepping onto it opens.
public final class MapRegion {
   public static final byte EQUIP_SHOP = 1;
   public static final byte ITEM_SHOP = 2;
   public static final byte BATTLE = 3;
   public int x;
   public int y;
   public int width;
   public int height;
   public byte type;

   public MapRegion(short x, short y, short width, short height, byte type) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.type = type;
   }

   public boolean contains(int px, int py) {
      return GraphicsUtil.isPointInRect(px, py, this.x, this.y, this.width, this.height);
   }
}
