/*
 * Draws multi-part animation frames from shared AnimationData and keeps a current frame position
 * for each sequence. The constructor acquires the data from ResourceCache by name and sizes the
 * per-sequence arrays to the number of sequences. After release the data is null, so no other
 * method can be called. drawFrame draws the current frame of a sequence and marks it drawn, and
 * advanceFrame moves that sequence forward only once it has been drawn.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation {
   private AnimationData data;
   private String name;
   private int[] frameIndices;
   private boolean useSpriteImages;
   private boolean[] frameDrawn;
   private boolean drawBounds;
   short[] frameBuffer;
   private Hashtable imageOverrides;

   public SpriteAnimation(String name, String pathPrefix) {
      this.frameBuffer = new short[5];
      this.name = name;
      this.data = ResourceCache.acquire(name, pathPrefix);
      this.frameIndices = new int[this.data.sequenceStart.length];
      this.frameDrawn = new boolean[this.frameIndices.length];
   }

   public void release() {
      ResourceCache.release(this.name);
      this.data = null;
      this.name = null;
      this.frameBuffer = null;
   }

   public void setDrawBounds(boolean drawBounds) {
      this.drawBounds = drawBounds;
   }

   public void drawFrame(Graphics g, int sequence, int x, int y, boolean flipped) {
      if (sequence >= 0 && sequence <= this.data.frameDurations.length) {
         if (sequence < this.data.sequenceStart.length) {
            // The frame id is the entry at sequenceStart plus the current index, masked to 0..255
            // so stored bytes above 127 stay positive; for example, start 10 and index 2 read
            // entry 12.
            int frame = this.data.frameSequence[this.data.sequenceStart[sequence] + this.frameIndices[sequence]] & 255;

            for(byte part = 0; part < this.data.partCount[frame]; ++part) {
               int partIndex = this.data.partFirstIndex[frame] + part;
               int drawX;
               int drawY;
               // When flipped, the part's x offset is negated around x; with the right-edge anchor
               // the part mirrors across x.
               if (flipped) {
                  drawX = -this.data.partData[partIndex * 3 + 0] + x;
                  drawY = this.data.partData[partIndex * 3 + 1] + y;
               } else {
                  drawX = this.data.partData[partIndex * 3 + 0] + x;
                  drawY = this.data.partData[partIndex * 3 + 1] + y;
               }

               if (this.useSpriteImages) {
                  // Each part is three values: x offset, y offset, and an image or clip index
                  // masked to 0..255.
                  int imageIndex = this.data.partData[partIndex * 3 + 2] & 255;
                  if (flipped) {
                     g.drawImage(this.data.partImages[imageIndex], drawX, drawY, 24);
                  } else {
                     g.drawImage(this.data.partImages[imageIndex], drawX, drawY, 20);
                  }
               } else {
                  // Each clip record in frameParts holds six values: image index, four region
                  // values and a transform.
                  int clipOffset = this.data.partData[partIndex * 3 + 2] * 6;
                  int transform;
                  int anchor;
                  if (flipped) {
                     // XOR with 2 toggles bit 1 of the stored transform so flipped parts use the
                     // opposite mirroring.
                     transform = this.data.frameParts[clipOffset + 5] ^ 2;
                     anchor = 24;
                  } else {
                     transform = this.data.frameParts[clipOffset + 5];
                     anchor = 20;
                  }

                  Image image = this.data.frameImages[this.data.frameParts[clipOffset + 0]];
                  // When overrides exist, the frame image is swapped for whatever the table maps
                  // it to.
                  if (this.imageOverrides != null) {
                     image = (Image)this.imageOverrides.get(image);
                  }

                  GraphicsUtil.drawRegion(g, image, this.data.frameParts[clipOffset + 1], this.data.frameParts[clipOffset + 2], this.data.frameParts[clipOffset + 3], this.data.frameParts[clipOffset + 4], transform, drawX, drawY, anchor);
               }
            }

            if (this.drawBounds) {
               this.drawBoundsRects(g, frame, x, y);
            }

            // Marks the sequence so the next advanceFrame steps it.
            this.frameDrawn[sequence] = true;
         }

      } else {
         GameEngine.getInstance().debugPrintLine("不存在的动画档：" + sequence + ",aniData.frameNum.length=" + this.data.frameDurations.length);
      }
   }

   private void drawBoundsRects(Graphics g, int frame, int x, int y) {
      // 65280 is 0x00FF00, pure green.
      g.setColor(65280);
      byte rectCount = this.data.rectCounts[frame];
      int rectOffset = this.data.rectStart[frame];

      for(int rect = 0; rect < rectCount; ++rect) {
         // Bound records have a stride of five; the first four are x and y relative to the draw
         // point, then width and height.
         g.drawRect(this.data.rectData[rectOffset] + x, this.data.rectData[rectOffset + 1] + y, this.data.rectData[rectOffset + 2], this.data.rectData[rectOffset + 3]);
         rectOffset += 5;
      }

   }

   /**
    * Returns the index after any step. For example, with a length of 4 and a drawn index of 3, the
    * index reaches 4, wraps to 0 and clears the drawn flag.
    */
   public int advanceFrame(int sequence) {
      if (this.frameDrawn[sequence]) {
         this.frameIndices[sequence] += 1;
         if (this.frameIndices[sequence] >= this.data.frameDurations[sequence]) {
            this.frameIndices[sequence] = 0;
            this.frameDrawn[sequence] = false;
         }
      }

      return this.frameIndices[sequence];
   }

   public void setFrame(int sequence, int frame) {
      if (this.frameIndices[sequence] >= this.data.frameDurations[sequence]) {
         this.frameIndices[sequence] = 0;
      }

      this.frameIndices[sequence] = frame;
      // Clearing the flag keeps the newly set frame from being skipped before it is drawn.
      this.frameDrawn[sequence] = false;
   }

   public final int getFrame(int sequence) {
      return this.frameIndices[sequence];
   }

   public boolean isLastFrame(int sequence) {
      // True only at the final index, for example 3 when the length is 4.
      return this.frameIndices[sequence] == this.data.frameDurations[sequence] - 1;
   }

   /**
    * The sequence count as given by frameDurations.
    */
   public int getFrameCount() {
      return this.data.frameDurations.length;
   }
}
