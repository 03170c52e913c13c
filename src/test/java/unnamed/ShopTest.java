/*
 * Walks a new game onto the equipment or item shop and buys through ShopPanel with keys and taps.
 * Each test checks gold, table counts and popup text, and reads private ShopPanel fields by
 * reflection. A new game starts with 1000 gold. Payments go through PaymentTask, whose static
 * answerPaid switch decides the result on its twentieth update. GameConfig.mode changes what the
 * shop offers when gold runs short.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest extends GameTest {
   private WorldScene world;

   // From the start, the equipment shop is 4 right and 1 down; the item shop 8 right and 1 down.
   private ShopPanel walkTo(int right) throws Exception {
      this.world = this.newGame();
      this.press(RIGHT, right);
      this.press(DOWN);
      // Stepping onto the shop cell puts the world in state 2, where the shop field holds the open
      // panel.
      assertEquals(2, this.world.state);
      return (ShopPanel)get(this.world, "shop");
   }

   private int shopState(ShopPanel shop) throws Exception {
      return ((Number)get(shop, "state")).intValue();
   }

   private String popup() {
      return ButtonPainter.getInstance().popupText;
   }

   @Test
   public void equipmentShopSellsOneAndSeveralForGold() throws Exception {
      ShopPanel shop = this.walkTo(4);
      assertEquals("装备店", this.config.shopTitle);
      this.press(RIGHT);
      assertEquals(1, ((Integer)get(shop, "selectedIndex")).intValue());
      this.press(LEFT);
      // LEFT undoes the RIGHT so that the first item is bought. FIRE opens the quantity dialog in
      // state 1, and a second FIRE buys one, leaving 1000 - 200 = 800 gold.
      this.press(FIRE);
      assertEquals(1, this.shopState(shop));
      this.press(FIRE);
      assertEquals(800, this.config.gold);
      assertEquals(1, this.config.equipTable[0].count);
      assertEquals("获得:青锋剑×1", this.popup());
      this.press(SOFT_LEFT);
      // After the first purchase, quantity 1 raised twice becomes 3. At 200 each that costs 600,
      // taking gold from 800 to 200 and the count from 1 to 4.
      this.press(RIGHT, 2);
      this.press(SOFT_LEFT);
      assertEquals(200, this.config.gold);
      assertEquals(4, this.config.equipTable[0].count);
      this.press(SOFT_RIGHT);
      assertEquals(0, this.world.state);
      // Leaving puts the world back in state 0 and nulls both of the shop's lists in config.
      assertTrue(this.config.itemList == null && this.config.cardList == null);
   }

   // Taps the screen between frames, as the keys are pressed.
   private void tap(int x, int y) throws InterruptedException {
      this.frames(1);
      Thread.sleep(15);
      this.engine.canvas.pointerPressed(x, y);
      this.frames(2);
      this.engine.canvas.pointerReleased(x, y);
   }

   @Test
   public void quantityDialogsButtonsOnlyCancelOrBuyWhenTapped() throws Exception {
      ShopPanel shop = this.walkTo(4);
      // The two tap points are offsets from the panel origin that land on the dialog's buttons.
      // The right button cancels to state 0 with the quantity reset to 1, and the left button
      // buys.
      int x = ((Integer)get(shop, "panelX")).intValue() + 23;
      int y = ((Integer)get(shop, "panelY")).intValue() + 64 + 90 - 10;
      this.press(FIRE);
      // FIRE only opens the dialog, so each result here can come only from the tap.
      this.tap(x + 130 - 25, y);
      assertEquals(0, this.shopState(shop));
      assertEquals(1, ((Integer)get(shop, "quantity")).intValue());
      this.press(FIRE);
      this.tap(x + 25, y);
      assertEquals("获得:青锋剑×1", this.popup());
      assertEquals(800, this.config.gold);
   }

   @Test
   public void itemShopPutsBoughtItemsInTheBag() throws Exception {
      this.walkTo(8);
      assertEquals("道具店", this.config.shopTitle);
      // Two of the third item cost 1000 - 700 = 300 gold, 150 each, and the bag holds cardTable[2]
      // itself with count 2.
      this.press(RIGHT, 2);
      this.press(FIRE);
      this.press(RIGHT);
      this.press(FIRE);
      CardInfo bought = this.config.cardTable[2];
      assertTrue(this.config.items.contains(bought));
      assertEquals(2, bought.count);
      assertEquals(700, this.config.gold);
      assertEquals("获得:护心丹×2", this.popup());
      // A new game's bag holds 3 entries, so a size of 4 here means exactly one of the two
      // purchases added a new entry.
      this.press(LEFT, 2);
      this.press(FIRE);
      this.press(FIRE);
      assertEquals(4, this.config.cardTable[0].count);
      assertEquals(4, this.config.items.size());
   }

   @Test
   public void tooLittleGoldOffersGoldThatBillingRefuses() throws Exception {
      PaymentTask.answerPaid(false);
      ShopPanel shop = this.walkTo(4);
      this.press(FIRE);
      // LEFT from quantity 1 wraps to 99, and 99 × 200 is far above 1000 gold. FIRE therefore
      // shows the short-of-gold popup and enters state 2, the gold offer.
      this.press(LEFT);
      assertEquals(99, ((Integer)get(shop, "quantity")).intValue());
      this.press(FIRE);
      assertEquals("金币不够", this.popup());
      assertEquals(2, this.shopState(shop));
      // FIRE accepts the offer and starts PaymentTask. The 25 frames leave room for its 20 updates
      // if it is updated once a frame. The unpaid answer then leaves gold at 1000 and the shop's
      // payment field null.
      this.press(FIRE);
      assertTrue(this.config.paymentPending);
      this.frames(25);
      assertFalse(this.config.paymentPending);
      assertTrue(get(shop, "payment") == null);
      assertEquals(1000, this.config.gold);
      this.press(SOFT_RIGHT);
      assertEquals(1, this.shopState(shop));
   }

   @Test
   public void paidGoldArrivesAndLeavingRemindsToSave() throws Exception {
      PaymentTask.answerPaid(true);
      ShopPanel shop = this.walkTo(4);
      this.press(FIRE);
      this.press(LEFT);
      this.press(FIRE);
      this.press(FIRE);
      this.frames(25);
      // A paid answer adds 8000 gold, giving 1000 + 8000 = 9000, and returns the shop to state 1.
      assertEquals(9000, this.config.gold);
      assertEquals("获得8000金币", this.popup());
      assertEquals(1, this.shopState(shop));
      // The first right soft key closes the dialog and the second closes the shop. Leaving after a
      // payment shows a reminder popup.
      this.press(SOFT_RIGHT);
      this.press(SOFT_RIGHT);
      assertEquals(0, this.world.state);
      assertEquals("请立即存档！未保存退出或者删除存档将丢失购买的道具！", this.popup());
      // answerPaid is static and outlives this test, so it is set back to false for the others.
      PaymentTask.answerPaid(false);
   }

   @Test
   public void withoutGoldSalesTheShopOnlySaysGoldIsShort() throws Exception {
      // With mode 1, the same shortage leaves the shop in state 1 instead of the state 2 offer
      // seen above. The static is put back to 2 afterwards.
      GameConfig.mode = 1;
      ShopPanel shop = this.walkTo(4);
      this.press(FIRE);
      this.press(LEFT);
      this.press(FIRE);
      assertEquals("金币不够", this.popup());
      assertEquals(1, this.shopState(shop));
      GameConfig.mode = 2;
   }
}
