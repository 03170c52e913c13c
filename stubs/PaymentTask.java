package unnamed;

import javax.microedition.lcdui.Graphics;

// STAND-IN for the SMS billing service, which is not rebuilt here: it shows that it is charging,
// then answers unpaid. Only a test's own call to answerPaid makes it answer paid.
public class PaymentTask {
   private static boolean answerPaid;
   private GameConfig game = GameConfig.getInstance();
   private int frames;
   private boolean success;

   public static void answerPaid(boolean paid) {
      answerPaid = paid;
   }

   public void start(int id) {
      this.game.paymentPending = true;
      this.frames = 0;
      this.success = false;
   }

   public void update() {
      if (++this.frames >= 20) {
         this.success = answerPaid;
         this.game.paymentPending = false;
      }
   }

   public boolean isSuccess() {
      return this.success;
   }

   public void render(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
      g.setColor(0xFFFFFF);
      g.drawString("正在计费，请稍候…", ScreenConfig.halfWidth, ScreenConfig.halfHeight, Graphics.HCENTER | Graphics.BASELINE);
   }
}
