/*
 * Order model for promotion runs. Owner, customer and creation time are fixed at construction and
 * are what select the policies, while the entry list is mutable.
 */
package kd.drp.mdr.common.model.dpm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 促销订单模型
 */
public class PromotionOrder {

	private final long ownerid;
	private final long customerid;
	private final Date createtime;
	/**
	 * Starts empty and holds both paid lines and the gifts generated by PromotionUtil.
	 */
	private final List<PromotionOrderEntry> entries = new ArrayList<>();
	private BigDecimal totalamount;

	public PromotionOrder(long ownerid, long customerid, Date createtime) {
		this.ownerid = ownerid;
		this.customerid = customerid;
		this.createtime = createtime;
	}

	public long getOwnerid() {
		return ownerid;
	}

	public long getCustomerid() {
		return customerid;
	}

	public Date getCreatetime() {
		return createtime;
	}

	/**
	 * Returns the live list rather than a copy; PromotionUtil removes gifts from it in place.
	 */
	public List<PromotionOrderEntry> getEntries() {
		return entries;
	}

	public void addEntry(PromotionOrderEntry entry) {
		entries.add(entry);
	}

	public void setTotalamount(BigDecimal totalamount) {
		this.totalamount = totalamount;
	}
}
