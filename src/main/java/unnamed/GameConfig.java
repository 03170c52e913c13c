/*
 * Holds the build flags, the sound settings and the state of the game in progress behind one
 * lazily made instance. Sound on/off, music on/off and volume live in record 1 of the "settings"
 * record store; save writes them and load reads them back in the same order. changeState(3) reads
 * five data tables and hands a new WorldScene to the engine's root scene. The world then fills the
 * shop fields when the player steps onto a shop, and buying changes the counts in the tables
 * themselves.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

// Build settings, saved settings and the state of the game in progress.
public final class GameConfig {
   private static GameConfig instance;
   public static int platform = 1;
   public static int region = 0;
   public static int mode = 2;
   /**
    * Static, and filled by loadTables from the hero table each time a game starts.
    */
   public static UnitInfo[] units;
   public boolean firstLaunch;
   public boolean extendedMenu = true;
   public String currentMusic = "/sound/";
   public int musicId;
   public boolean musicPlaying;
   public int volume = 80;
   public boolean skipSplash;
   public boolean alphaSupported = true;
   public boolean suggestBuy = true;
   public boolean menuOpen;
   public boolean backPressed;
   public boolean shopClosed;
   public boolean paymentPending;
   /**
    * The world made by the last changeState(3); nothing else in this class sets it.
    */
   public WorldScene scene;
   public int gold;
   /**
    * Set by the world when a shop place is entered; itemList and cardList are cleared again by
    * release.
    */
   public String shopTitle;
   public ItemData2[] itemList;
   public CardInfo[] cardList;
   public ItemData2[] equipTable;
   public CardInfo[] cardTable;
   public RecordLoader[] skills;
   /**
    * The bag: entries of cardTable itself, so a count changed through either one shows in both.
    */
   public Vector items = new Vector();
   public Vector tasks = new Vector();

   public static GameConfig getInstance() {
      if (instance == null) {
         instance = new GameConfig();
      }

      return instance;
   }

   /**
    * A missing store, a missing record or a short record all throw, which marks a first launch and
    * leaves the field defaults in place.
    */
   public void load() {
      try {
         RecordStore store = RecordStore.openRecordStore("settings", false);
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
         // The read order must match the write order in save: boolean, boolean, int.
         ScreenConfig.soundOn = in.readBoolean();
         this.musicPlaying = in.readBoolean();
         this.volume = in.readInt();
         store.closeRecordStore();
         this.firstLaunch = false;
      } catch (Exception e) {
         this.firstLaunch = true;
      }
   }

   /**
    * Any exception is only printed, so a failed save leaves the old record in place.
    */
   public void save() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeBoolean(ScreenConfig.soundOn);
         out.writeBoolean(this.musicPlaying);
         out.writeInt(this.volume);
         byte[] data = bytes.toByteArray();
         RecordStore store = RecordStore.openRecordStore("settings", true);
         // An empty store gets its first record from addRecord, which in the record store API has
         // id 1; later saves overwrite that id.
         if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // 3 starts the game: the data tables are read and the world replaces the menu.
   public void changeState(byte state) {
      if (state == 3) {
         this.loadTables();
         this.scene = new WorldScene();
         GameEngine.getInstance().getScene().setChild(this.scene);
      }
   }

   /**
    * Each row is picked with select(i) before it is read. The index becomes the skill's
    * identifier, the equipment's slot and the item's id, so buyItem and buyCard can index the
    * tables with those numbers.
    */
   private void loadTables() {
      DataReader reader = new DataReader("/data/hero.txt");
      units = new UnitInfo[reader.size()];
      for (int i = 0; i < units.length; i++) {
         reader.select(i);
         units[i] = new UnitInfo();
         units[i].readFrom(reader);
      }

      reader = new DataReader("/data/skill.txt");
      this.skills = new RecordLoader[reader.size()];
      for (int i = 0; i < this.skills.length; i++) {
         reader.select(i);
         this.skills[i] = new RecordLoader();
         this.skills[i].load(reader);
         this.skills[i].identifier = i;
      }

      reader = new DataReader("/data/equip.txt");
      this.equipTable = new ItemData2[reader.size()];
      for (int i = 0; i < this.equipTable.length; i++) {
         reader.select(i);
         this.equipTable[i] = new ItemData2();
         this.equipTable[i].readFrom(reader);
         this.equipTable[i].slot = i;
      }

      reader = new DataReader("/data/item.txt");
      this.cardTable = new CardInfo[reader.size()];
      // Emptied first so that starting again does not carry entries over from the last game.
      this.items.removeAllElements();
      for (int i = 0; i < this.cardTable.length; i++) {
         reader.select(i);
         this.cardTable[i] = new CardInfo();
         this.cardTable[i].readFrom(reader);
         this.cardTable[i].id = i;
         // Only items with a starting count above zero begin in the bag.
         if (this.cardTable[i].count > 0) {
            this.items.addElement(this.cardTable[i]);
         }
      }

      reader = new DataReader("/data/task.txt");
      this.tasks.removeAllElements();
      for (int i = 0; i < reader.size(); i++) {
         reader.select(i);
         TaskInfo task = new TaskInfo();
         task.readFrom(reader);
         this.tasks.addElement(task);
      }

      // Gold is reset to 1000 on every new game.
      this.gold = 1000;
   }

   // Drops the lists of the shop that closed.
   public void release() {
      this.itemList = null;
      this.cardList = null;
   }

   public void buyItem(int slot, int quantity, boolean add) {
      // Example: count 3, quantity 2 with add false leaves 1.
      this.equipTable[slot].count += add ? quantity : -quantity;
   }

   // The bag holds the item table's own entries: the bought one joins the bag when it has none of it.
   public CardInfo buyCard(int id, int quantity, boolean add) {
      CardInfo card = this.cardTable[id];
      if (!this.items.contains(card)) {
         this.items.addElement(card);
      }

      // An item not in the bag is added before its count changes. Subtracting never takes it out
      // of the bag here, even at zero.
      card.count += add ? quantity : -quantity;
      return card;
   }

   // Icon strips: equipment, then items.
   public String[] getImageNames() {
      return new String[] {"icon_equip.png", "icon_item.png"};
   }
}
