/*
 * Parses a binary animation file into parallel arrays of frames, parts, rectangles and sequences,
 * plus the images they name. load reads a block count, then a type byte and a short length for
 * each block. It hands the shared reader to one parser per known type and skips unknown types by
 * length. Every parser reads through the single ByteStream in reader, which load closes and clears
 * once all blocks are read, so the parsers work only during load.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

final class AnimationData {
   short[] frameParts;//帧部件
   short[] partFirstIndex;
   byte[] partCount;
   short[] partData;
   byte[] rectCounts;
   short[] rectStart;
   short[] rectData;
   byte[] frameSequence;
   short[] frameDurations;
   short[] sequenceStart;
   Image[] frameImages;
   String[] imageNames;
   byte imageCount;
   Image[] partImages;
   ByteStream reader;
   String pathPrefix;

   static AnimationData load(String path, String pathPrefix) {
      AnimationData ad = new AnimationData();
      ad.pathPrefix = pathPrefix;
      ad.reader = new ByteStream(path);
      byte blockCount = ad.reader.readByte();
      for(byte block = 0; block < blockCount; ++block) {
         byte blockType = ad.reader.readByte();
         short blockLength = ad.reader.readShort();
         
         switch(blockType) {
            case -96:
               readImages(ad, blockLength);
               // readImages reads through its own stream over the reader's buffer and leaves the
               // reader's position unchanged, so the block is skipped here. The other parsers
               // advance the reader themselves and ignore blockLength, so their contents must fill
               // the declared length exactly or later blocks go out of step.
               ad.reader.skip(blockLength);
               break;
            case -95:
               readFrames(ad);
               break;
            case -94:
               readParts(ad);
               break;
            case -93:
               readSequences(ad);
               break;
            default:
               ad.reader.skip(blockLength);
         }
      }

      ad.reader.close();
      ad.reader = null;
      return ad;
   }

   private static void readFrames(AnimationData ad) {
      // Each frame record has six entries. Fields 1 and 2 of a record are read as shorts when the
      // flag byte is 1 and as unsigned bytes otherwise; every other field is an unsigned byte, 0
      // to 255. With 2 records the array has 12 entries, and indices 1, 2, 7 and 8 take the wide
      // form.
      int length = ad.reader.readShort() * 6;
      boolean wideOffsets = ad.reader.readByte() == 1;

      ad.frameParts = new short[length];

      for(short index = 0; index < length; ++index) {
         if (index % 6 != 1 && index % 6 != 2) {
            ad.frameParts[index] = (short)(ad.reader.readByte() & 255);
         } else if (wideOffsets) {
            ad.frameParts[index] = ad.reader.readShort();
         } else {
            ad.frameParts[index] = (short)(ad.reader.readByte() & 255);
         }
      }
   }

   private static void readParts(AnimationData ad) {
	   short count = ad.reader.readShort();
	  
      ad.partFirstIndex = new short[count];
      ad.partCount = new byte[count];
      ad.rectCounts = new byte[count];
      ad.rectStart = new short[count];
      
      // The fields of each part are read in the order first index, count, rect start, rect count,
      // which differs from the order the arrays are declared in.
      for(int index = 0; index < count; ++index) {
         ad.partFirstIndex[index] = ad.reader.readShort();
         ad.partCount[index] = ad.reader.readByte();
         ad.rectStart[index] = ad.reader.readShort();
         ad.rectCounts[index] = ad.reader.readByte();
      }
      count = ad.reader.readShort();
      ad.partData = new short[count * 3];

      for(int index = 0; index < ad.partData.length; index += 3) {
         ad.partData[index + 0] = ad.reader.readShort();
         ad.partData[index + 1] = ad.reader.readShort();
         ad.partData[index + 2] = ad.reader.readShort();
      }
      count = ad.reader.readShort();
      ad.rectData = new short[count * 5];

      // Each rectangle takes five entries: two signed shorts, two unsigned bytes and a final
      // signed byte.
      for(int index = 0; index < ad.rectData.length; index += 5) {
         ad.rectData[index + 0] = ad.reader.readShort();
         ad.rectData[index + 1] = ad.reader.readShort();
         ad.rectData[index + 2] = (short) (ad.reader.readByte() & 0xff);
         ad.rectData[index + 3] = (short) (ad.reader.readByte() & 0xff);
         ad.rectData[index + 4] = ad.reader.readByte();
      }
   }

   private static void readImages(AnimationData ad, int length) {
      ByteArrayInputStream byteStream = new ByteArrayInputStream(ad.reader.buffer, ad.reader.position, length);
      DataInputStream dataStream = new DataInputStream(byteStream);

      try {
         byte count = dataStream.readByte();
         ad.imageCount = count;

         ad.imageNames = new String[count];
         ad.frameImages = new Image[count];
         
         for(byte index = 0; index < count; ++index) {
            ad.imageNames[index] = dataStream.readUTF();
            
            ad.frameImages[index] = GraphicsUtil.loadImage(ad.pathPrefix + ad.imageNames[index]);
         }

         byteStream.close();
         dataStream.close();
      } catch (Exception e) {
         // A failure is only printed, so the image arrays may stay partly filled while load goes
         // on to the next block.
         e.printStackTrace();
      }

   }

   private static void readSequences(AnimationData ad) {
      short count = ad.reader.readShort();
      ad.sequenceStart = new short[count];
      ad.frameDurations = new short[count];
      for(int index = 0; index < count; ++index) {
         ad.sequenceStart[index] = ad.reader.readShort();
         ad.frameDurations[index] = ad.reader.readShort();
      }

      // A second count follows the start and duration pairs and sizes the flat byte list.
      count = ad.reader.readShort();
      ad.frameSequence = new byte[count];

      for(int index = 0; index < count; ++index) {
         ad.frameSequence[index] = ad.reader.readByte();
      }

   }

   /**
    * Private, so instances come only from load.
    */
   private AnimationData() {
   }
}
