/*
 * Checks whether a customer belongs to a customer range with one query on dpm_customerrange; it
 * returns true when the range with that id has an entry for the customer.
 */
package kd.drp.dpm.common;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 客户范围工具
 */
public class CustomerRangeUtil {

	/**
	 * 判断客户是否在客户范围中
	 */
	public static boolean isCustomerInRange(long customerid, Object customerrangeid) {
		QFilter filter = new QFilter("id", "=", customerrangeid);
		filter.and(new QFilter("entryentity.customer.id", "=", customerid));
		return QueryServiceHelper.queryOne("dpm_customerrange", "id", filter.toArray()) != null;
	}
}
