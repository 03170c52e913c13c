package unnamed;

/**
 * Holds one record as public fields that load fills from a DataReader, each field from a fixed
 * column index.
 */
public class RecordLoader {
	public int identifier;
    public String title;
	public int sizeX;
	public int sizeY;
	public int sizeZ;
	public int flagE;
	public int flagF;
	public int flagG;
	public int flagH;
	public int flagI;
	public int flagJ;
	public String description;
	public int flagK;
	public int valueL;
	public int valueM;
	public int valueN;
	public int valueO;
	public int valueP;
	public int valueQ;

	/**
	 * Fills the fields from columns 0 through 16, so reader must not be null. Each read names its
	 * column, so statement order does not choose the column.
	 */
	public void load(DataReader reader) {
		this.title = reader.readString(0);
		this.sizeX = reader.readInt(1);
		this.sizeY = reader.readInt(2);
		this.flagE = reader.readInt(3);
		this.flagF = reader.readInt(4);
		this.flagG = reader.readInt(5);
		this.flagH = reader.readInt(6);
		this.flagI = reader.readInt(8);
		this.flagJ = reader.readInt(9);
		// Column 7 is read as a string, the only one besides column 0.
		this.description = reader.readString(7);
		this.flagK = reader.readInt(10);
		// Column 11 goes to sizeZ, after flagK at column 10.
		this.sizeZ = reader.readInt(11);
		this.valueM = reader.readInt(12);
		this.valueN = reader.readInt(13);
		this.valueO = reader.readInt(14);
		this.valueP = reader.readInt(15);
		this.valueQ = reader.readInt(16);
	}
}
