package unnamed;

// A map as MapLoader reads it.
public final class MapData {
   public int mapWidth;
   public int mapHeight;
   public int tileWidth;
   public int tileHeight;
   public byte[] flags;
   public byte[] labelIds;
   public String[] labelNames;
   // each entry: id, label id, x, y, width, height, transform, spare
   public short[][] entries;
   // cells of each layer: column, row, entry id
   public short[][] layers;
   public short[] oversizedCells;
   public short[][] areas;
   public MapRegion[][] regions;

   /**
    * Linear search on entries[i][0]; the first match wins, and null means no entry has that id.
    */
   public short[] getRecord(int id) {
      for (int i = 0; i < this.entries.length; i++) {
         if (this.entries[i][0] == id) {
            return this.entries[i];
         }
      }

      return null;
   }
}
