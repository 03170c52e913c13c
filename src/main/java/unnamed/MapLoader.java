/*
 * Parses a binary map resource into a MapData. loadMap reads the whole resource into the static
 * mapData buffer. Each read method then finds its section by a 0xFF marker byte followed by a
 * section id and reads the payload after it with a DataInputStream. readEntries must run before
 * readLayers, because it sets the static useWideIds flag and fills the entry table that readLayers
 * uses for id width and size checks. Any failure is rethrown unchecked.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

final class MapLoader {
   /**
    * Whole resource, held only while loadMap runs and searched by every read method.
    */
   private static byte[] mapData;
   /**
    * Strings of column, row and entry id triples for oversized first-layer cells, filled by
    * readLayers.
    */
   private static Vector pendingValues;
   /**
    * Set by readEntries; when true, entry ids in the entry table and layers are read as shorts,
    * otherwise as single bytes.
    */
   static boolean useWideIds = false;

   public static MapData loadMap(String path) {
      try {
         MapData map = new MapData();
         // A null result means the read failed; the thrown checked exception escapes through
         // rethrowUnchecked.
         mapData = readResource(path);
         if (mapData == null) {
            throw new Exception("读取地图数据失败");
         } else {
            pendingValues = new Vector(15);
            readHeader(map);
            readLabels(map);
            readEntries(map);
            readLayers(map);
            readAreas(map);
            readRegions(map);
            // The static buffers are dropped after parsing so the raw bytes can be collected.
            mapData = null;
            pendingValues.removeAllElements();
            pendingValues = null;
            System.gc();
            return map;
         }
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      }
   }

   /**
    * Section 1 holds map width and height as shorts and tile width and height as bytes. Section 12
    * holds a count and that many flag bytes. A missing section leaves its fields untouched, and a
    * count of 0 leaves flags unset.
    */
   public static void readHeader(MapData map) throws IOException {
      DataInputStream in = null;

      try {
         int headerPos = findSection(1, mapData);
         int flagsPos = findSection(12, mapData);
         int count;
         if (headerPos > -1) {
            in = new DataInputStream(new ByteArrayInputStream(mapData, headerPos + 1, mapData.length - headerPos - 1));
            map.mapWidth = in.readShort();
            map.mapHeight = in.readShort();
            map.tileWidth = in.readByte();
            map.tileHeight = in.readByte();
            in.close();
            in = null;
         }

         if (flagsPos > -1) {
            in = new DataInputStream(new ByteArrayInputStream(mapData, flagsPos + 1, mapData.length - flagsPos - 1));
            // Masking with 0xFF reads the count as 0 to 255 rather than as a signed byte.
            count = in.readByte() & 0xFF;
            if (count > 0) {
               map.flags = new byte[count];

               for (int i = 0; i < count; i++) {
                  map.flags[i] = in.readByte();
               }
            }

            in.close();
            in = null;
         }
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * Section 2 holds an unsigned count followed by id byte and UTF string pairs. labelIds is
    * always created, even when empty, while labelNames exists only when the count is above 0.
    */
   public static void readLabels(MapData map) throws IOException {
      DataInputStream in = null;

      try {
         int pos = findSection(2, mapData);
         if (pos > -1) {
            in = new DataInputStream(new ByteArrayInputStream(mapData, pos + 1, mapData.length - pos - 1));
            int count = in.readByte() & 0xFF;
            map.labelIds = new byte[count];
            if (count > 0) {
               map.labelNames = new String[count];
            }

            for (int i = 0; i < count; i++) {
               map.labelIds[i] = in.readByte();
               map.labelNames[i] = in.readUTF();
            }
         }
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * Section 3 starts with a short count and the id width flag. Each entry then has eight values:
    * the id (short or byte by useWideIds), a byte, four shorts and two bytes. Bytes are read
    * signed, so 0xC8 is stored as -56.
    */
   public static void readEntries(MapData map) {
      try {
         try {
            int pos = findSection(3, mapData);
            if (pos > -1) {
               DataInputStream in = new DataInputStream(new ByteArrayInputStream(mapData, pos + 1, mapData.length - pos - 1));
               short count = in.readShort();
               useWideIds = in.readBoolean();
               System.out.println(new StringBuffer().append(count).append("  ").append(useWideIds).toString());
               map.entries = new short[count][8];

               for (int i = 0; i < count; i++) {
                  if (useWideIds) {
                     map.entries[i][0] = in.readShort();
                  } else {
                     map.entries[i][0] = in.readByte();
                  }

                  map.entries[i][1] = in.readByte();
                  map.entries[i][2] = in.readShort();
                  map.entries[i][3] = in.readShort();
                  map.entries[i][4] = in.readShort();
                  map.entries[i][5] = in.readShort();
                  map.entries[i][6] = in.readByte();
                  map.entries[i][7] = in.readByte();
               }
            }
         } catch (IOException e) {
            throw new Exception("读取RES数据出错");
         }
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      }
   }

   /**
    * An entry is oversized when its field 4 or 5 exceeds the map's tile width or height.
    */
   private static boolean isOutOfBounds(MapData map, int entryId) {
      short[] entry = map.getRecord(entryId);
      return entry[4] > map.tileWidth || entry[5] > map.tileHeight;
   }

   /**
    * Parses the strings back to shorts in order, so oversizedCells holds col, row, id triples;
    * with nothing collected it is left as it was.
    */
   private static void applyPendingValues(MapData map, Vector values) {
      if (values.size() != 0) {
         short[] parsed = new short[values.size()];
         int length = parsed.length;

         for (int i = 0; i < length; i++) {
            parsed[i] = Short.parseShort((String)values.elementAt(i));
         }

         map.oversizedCells = parsed;
      }
   }

   /**
    * Section 7 holds an unsigned layer count, then per layer a short cell count and that many col,
    * row, id records. Each layer is stored flat with three shorts per cell, so cell n sits at
    * indices 3n to 3n+2.
    */
   public static void readLayers(MapData map) throws IOException {
      DataInputStream in = null;

      try {
         int pos = findSection(7, mapData);
         if (pos > -1) {
            in = new DataInputStream(new ByteArrayInputStream(mapData, pos + 1, mapData.length - pos - 1));
            int layerCount = in.readByte() & 0xFF;
            map.layers = new short[layerCount][];

            for (int layer = 0; layer < layerCount; layer++) {
               short cellCount = in.readShort();
               map.layers[layer] = new short[cellCount * 3];

               for (int i = 0; i < 3 * cellCount; i += 3) {
                  byte col = in.readByte();
                  byte row = in.readByte();
                  short entryId;
                  if (useWideIds) {
                     entryId = in.readShort();
                  } else {
                     entryId = in.readByte();
                  }

                  map.layers[layer][i + 0] = col;
                  map.layers[layer][i + 1] = row;
                  map.layers[layer][i + 2] = entryId;
                  // Oversized entries on the first layer are set aside and cleared from the grid.
                  if (layer == 0 && isOutOfBounds(map, entryId)) {
                     // The id is recorded before its slot is zeroed, so oversizedCells holds the
                     // only copy of it.
                     pendingValues.addElement(new StringBuffer().append("").append(col).toString());
                     pendingValues.addElement(new StringBuffer().append("").append(row).toString());
                     pendingValues.addElement(new StringBuffer().append("").append(entryId).toString());
                     map.layers[layer][i + 2] = 0;
                  }
               }
            }

            // Called once after all layers, so every oversized cell lands in a single array.
            applyPendingValues(map, pendingValues);
         }
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * Section 11 holds an unsigned group count, then per group a short region count and per region
    * four shorts and a byte. Java evaluates constructor arguments left to right, so the reads
    * follow the parameter order.
    */
   public static void readRegions(MapData map) throws IOException {
      DataInputStream in = null;

      try {
         int pos = findSection(11, mapData);
         if (pos > -1) {
            in = new DataInputStream(new ByteArrayInputStream(mapData, pos + 1, mapData.length - pos - 1));
            int groupCount = in.readByte() & 0xFF;
            map.regions = new MapRegion[groupCount][];

            for (int group = 0; group < groupCount; group++) {
               short regionCount = in.readShort();
               map.regions[group] = new MapRegion[regionCount];

               for (int i = 0; i < regionCount; i++) {
                  map.regions[group][i] = new MapRegion(
                     in.readShort(),
                     in.readShort(),
                     in.readShort(),
                     in.readShort(),
                     in.readByte()
                  );
               }
            }
         }
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * Section 9 holds an unsigned layer count, then per layer a short cell count and three bytes
    * per cell, each widened to a short. Any failure is replaced by an exception with a message and
    * rethrown unchecked.
    */
   private static void readAreas(MapData map) {
      try {
         DataInputStream in = null;

         try {
            int pos = findSection(9, mapData);
            if (pos > -1) {
               ByteArrayInputStream byteStream = new ByteArrayInputStream(mapData, pos + 1, mapData.length - pos - 1);
               in = new DataInputStream(byteStream);
               int layerCount = in.readByte() & 0xFF;
               map.areas = new short[layerCount][];

               for (int layer = 0; layer < layerCount; layer++) {
                  short cellCount = in.readShort();
                  map.areas[layer] = new short[3 * cellCount];

                  for (int i = 0; i < cellCount * 3; i++) {
                     map.areas[layer][i] = in.readByte();
                  }
               }

               in.close();
               byteStream.close();
               in = null;
            }
         } catch (Exception e) {
            throw new Exception("读取区域层出错");
         } finally {
            if (in != null) {
               try {
                  in.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      }
   }

   // Returns the index of the section id byte that follows a 0xFF marker, or -1 if absent.
   private static int findSection(int sectionId, byte[] data) {
      // window keeps the last two bytes read; 0xFF is -1 as a Java byte. For data {5, -1, 7, 2}
      // and id 7, the match is at i = 2 and callers start reading at index 3.
      int found = -1;
      byte[] window = new byte[2];
      int filled = 0;

      for (int i = 0; data != null && i < data.length; i++) {
         byte value = data[i];
         if (filled <= 1) {
            window[filled] = value;
            filled++;
         } else {
            window[0] = window[1];
            window[1] = value;
         }

         if (window[0] == -1 && window[1] == sectionId) {
            found = i;
            break;
         }
      }

      return found;
   }

   /**
    * If available reports 0 or less, the stream is copied in 256 byte chunks until its end;
    * otherwise that many bytes are read with readFully. An IOException is printed, not thrown.
    */
   static byte[] readResource(String path) {
      byte[] data = null;

      try {
         InputStream in = "".getClass().getResourceAsStream(path);
         int available = in.available();
         if (available <= 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(256);
            byte[] buffer = new byte[256];
            int read;

            while ((read = in.read(buffer)) != -1) {
               out.write(buffer, 0, read);
            }

            data = out.toByteArray();
         } else {
            data = new byte[available];
            new DataInputStream(in).readFully(data);
         }

         in.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return data;
   }

   // Rethrows any throwable, checked or not, without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original throwable is thrown unchanged. At
      // call sites T is inferred as RuntimeException, and the return type lets callers write throw
      // so the compiler sees that the call never completes normally.
      throw (T) thrown;
   }
}
