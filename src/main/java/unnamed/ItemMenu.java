package unnamed;

// The bag panel of the in-game menu: name x count, and the chosen item's description.
public class ItemMenu extends SkillMenu {
   public ItemMenu(BattleMenu owner) {
      super(owner);
   }

   protected String title() {
      return "物品";
   }

   protected int size() {
      return GameConfig.getInstance().items.size();
   }

   protected String rowText(int index) {
      CardInfo item = (CardInfo)GameConfig.getInstance().items.elementAt(index);
      return new StringBuffer().append(item.name).append("×").append(item.count).toString();
   }

   protected String detailText(int index) {
      return ((CardInfo)GameConfig.getInstance().items.elementAt(index)).description;
   }
}
