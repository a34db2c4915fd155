/*
 * Looks up a unit price from mdr_item_price rows for one owner, item, unit and attribute within
 * the time window, preferring the highest quantity tier.
 */
package kd.drp.mdr.common.util;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 价格工具
 */
public class PriceUtil {

	/**
	 * 取商品价格：数量档最高的价格，同档客户价优先，客户0为全部客户
	 */
	public static BigDecimal getItemPrice(long ownerid, long customerid, long itemid, long unitid, long attrid, BigDecimal qty, Date time) {
		QFilter filter = new QFilter("owner", "=", ownerid);
		filter.and(new QFilter("item", "=", itemid));
		filter.and(new QFilter("unit", "=", unitid));
		filter.and(new QFilter("attr", "=", attrid));
		filter.and(new QFilter("starttime", "<=", time));
		filter.and(new QFilter("endtime", ">=", time));
		// Only tiers at or below the ordered quantity qualify.
		filter.and(new QFilter("qty", "<=", qty));
		DynamicObject best = null;
		for (DynamicObject price : QueryServiceHelper.query("mdr_item_price", "customer,qty,price", filter.toArray())) {
			long customer = price.getLong("customer");
			if (customer != 0 && customer != customerid) {
				continue;
			}
			// tier is 1 for the first row so that row is always taken; after that it compares this
			// row's quantity tier with the best row so far.
			int tier = best == null ? 1 : price.getBigDecimal("qty").compareTo(best.getBigDecimal("qty"));
			// Example with rows as customer/qty/price, customer 100, qty 10: 0/1/10 is taken, then
			// 100/1/9 (same tier, customer price), then 0/10/8.5 (higher tier), so the price is
			// 8.5.
			if (tier > 0 || tier == 0 && customer != 0) {
				best = price;
			}
		}
		return best == null ? BigDecimal.ZERO : best.getBigDecimal("price");
	}
}
