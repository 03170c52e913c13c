package unnamed;

// A resource read whole into memory, read from the front.
final class ByteStream {
   byte[] buffer;
   int position;

   ByteStream(String path) {
      this.buffer = MapLoader.readResource(path);
   }

   byte readByte() {
      return this.buffer[this.position++];
   }

   short readShort() {
      return (short)((this.readByte() & 255) << 8 | this.readByte() & 255);
   }

   void skip(int count) {
      this.position += count;
   }

   void close() {
      this.buffer = null;
   }
}
