/*
 * Loads the whole file in the constructor, keeping each non-blank trimmed line as an array of
 * cells. Callers then select a row and read its cells by column; every read works on the last
 * selected row, so select must come first.
 */
package unnamed;

import java.util.Vector;

// Reads a data table: UTF-8 text, a record a line, columns split by a tab, int arrays as comma-separated ints.
public class DataReader {
   private Vector rows = new Vector();
   private String[] row;

   public DataReader(String path) {
      String[] lines = split(GraphicsUtil.readText(path), '\n');
      for (int i = 0; i < lines.length; i++) {
         String line = lines[i].trim();
         // trim also drops the \r of CRLF line ends; blank lines are skipped, so row indexes count
         // only non-blank lines.
         if (line.length() > 0) {
            this.rows.addElement(split(line, '\t'));
         }
      }
   }

   public int size() {
      return this.rows.size();
   }

   public void select(int index) {
      this.row = (String[])this.rows.elementAt(index);
   }

   public String readString(int column) {
      // A column past the end of the row reads as empty, so short rows give "", 0 or an empty
      // array.
      return column < this.row.length ? this.row[column].trim() : "";
   }

   public int readInt(int column) {
      String text = this.readString(column);
      // Text that is not a whole number makes Integer.parseInt throw NumberFormatException.
      return text.length() == 0 ? 0 : Integer.parseInt(text);
   }

   public int[] readIntArray(int column) {
      String text = this.readString(column);
      if (text.length() == 0) {
         return new int[0];
      }

      String[] parts = split(text, ',');
      int[] values = new int[parts.length];
      for (int i = 0; i < parts.length; i++) {
         values[i] = Integer.parseInt(parts[i].trim());
      }

      return values;
   }

   /**
    * Keeps empty pieces and always returns at least one: "a,,b" gives "a", "", "b", and text
    * without the separator comes back as a single piece.
    */
   static String[] split(String text, char separator) {
      Vector parts = new Vector();
      int start = 0;
      int end;
      while ((end = text.indexOf(separator, start)) >= 0) {
         parts.addElement(text.substring(start, end));
         start = end + 1;
      }

      parts.addElement(text.substring(start));
      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }
}
