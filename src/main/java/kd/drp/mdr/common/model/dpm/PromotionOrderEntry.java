/*
 * Mutable bean for one order line. PromotionUtil reads the item, unit and attribute ids to match
 * conditions and fills all main fields of the gift entries it creates.
 */
package kd.drp.mdr.common.model.dpm;

import java.math.BigDecimal;

/**
 * 促销订单分录模型
 */
public class PromotionOrderEntry {

	/**
	 * Gift entries get a generated id from DBServiceHelper; other entries keep whatever the caller
	 * set, which is 0 by default.
	 */
	private long entryid;
	private long itemid;
	private long unitid;
	private long attrid;
	/**
	 * Entries with this flag set are discarded and rebuilt on every matchAndExecute run.
	 */
	private boolean ispresent;//是否赠品
	private boolean iscombination;
	private String type;
	/**
	 * qty, price and amount stay null until set; gifts take qty from the policy entry and get zero
	 * price and amount.
	 */
	private BigDecimal qty;
	private BigDecimal price;
	private BigDecimal amount;
	/**
	 * For a gift, this is the entry id of the line that produced it; otherwise it stays 0 unless
	 * the caller sets it.
	 */
	private long sourceentryid;

	public long getEntryid() {
		return entryid;
	}

	public void setEntryid(long entryid) {
		this.entryid = entryid;
	}

	public long getItemid() {
		return itemid;
	}

	public void setItemid(long itemid) {
		this.itemid = itemid;
	}

	public long getUnitid() {
		return unitid;
	}

	public void setUnitid(long unitid) {
		this.unitid = unitid;
	}

	public long getAttrid() {
		return attrid;
	}

	public void setAttrid(long attrid) {
		this.attrid = attrid;
	}

	public boolean isIspresent() {
		return ispresent;
	}

	public void setIspresent(boolean ispresent) {
		this.ispresent = ispresent;
	}

	public void setIscombination(boolean iscombination) {
		this.iscombination = iscombination;
	}

	public void setType(String type) {
		this.type = type;
	}

	public BigDecimal getQty() {
		return qty;
	}

	public void setQty(BigDecimal qty) {
		this.qty = qty;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public long getSourceentryid() {
		return sourceentryid;
	}

	public void setSourceentryid(long sourceentryid) {
		this.sourceentryid = sourceentryid;
	}
}
