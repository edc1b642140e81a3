package unnamed;

/**
 * A contact: its values and, after an edit, the kinds of their changes (0 unchanged, 2 added,
 * 3 changed).
 */
public final class Card {
	/**
	 * ContactsScreen.onData fills nameA to nameE from fields 3 to 7 of a contact, and data, extra1
	 * and extra2 from fields 0 to 2.
	 */
	public short[] nameA;
	public short[] nameB;
	public short[] nameC;
	public short[] nameD;
	public short[] nameE;
	public short[] data;
	public short[] extra1;
	public short[] extra2;
	public short dataKind;
	public short extraKind;
	public short changedCount;
	public short extraCount;
	public short[] changeKinds;
	public short[] changeIds;
	public short[] extraKinds;
	public short[] extraIds;
	public short[][] changedValues;
	public short[][] changeData;
	public short[][] extraValues;
	public short[][] extraData;
}
