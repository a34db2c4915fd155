/*
 * Immutable triple of item, unit and attribute ids that ItemRangeUtil matches against item range
 * entries, where all three must match.
 */
package kd.drp.mdr.common.model.dpm;

/**
 * 商品明细
 */
public class DetailItemInfo {

	private final long itemid;
	private final long unitid;
	private final long attrid;

	public DetailItemInfo(long itemid, long unitid, long attrid) {
		this.itemid = itemid;
		this.unitid = unitid;
		this.attrid = attrid;
	}

	public long getItemid() {
		return itemid;
	}

	public long getUnitid() {
		return unitid;
	}

	public long getAttrid() {
		return attrid;
	}
}
