package unnamed;

// Names shown beside the numbers of equipment, items and heroes.
public final class TextTable {
   public static final String[] statLabels = new String[] {"攻击+", "防御+", "生命+", "法力+", "速度+", "等级"};
   public static final String[] typeNames = new String[] {"武器", "护甲", "饰品"};
   public static final String[] unitTypeNames = new String[] {"剑客", "武者", "机关师"};
}
