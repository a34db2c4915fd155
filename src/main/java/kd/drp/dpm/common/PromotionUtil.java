/*
 * Matches an order against promotion policy entries and appends gift entries with zero price and
 * amount. matchAndExecute loads the policy rows for a pid once through queryPolicys and keeps them
 * in a static, thread-shared cache until removePromotionCache drops that pid. It then removes old
 * gifts and checks each row's comma-separated condition ids against every remaining entry through
 * isConditionHasItem. For each matching pair of policy row and entry, createPresentEntry builds
 * one gift.
 */
package kd.drp.dpm.common;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.drp.dpm.common.execute.PromotionExecuteContext;
import kd.drp.mdr.common.constants.SaleOrderEntryType;
import kd.drp.mdr.common.model.dpm.DetailItemInfo;
import kd.drp.mdr.common.model.dpm.PromotionOrder;
import kd.drp.mdr.common.model.dpm.PromotionOrderEntry;

/**
 * 促销引擎
 */
public class PromotionUtil {

	//pid对应匹配到的策略分录
	private static final Map<String, DynamicObjectCollection> policycache = new ConcurrentHashMap<>();

	/**
	 * 匹配并执行促销，生成赠品
	 */
	public static PromotionExecuteContext matchAndExecute(String pid, PromotionOrder order) {
		// The cache key is only the pid, so a later order under the same pid reuses these rows
		// even if its owner, customer or time differ, until removePromotionCache is called.
		DynamicObjectCollection policys = policycache.computeIfAbsent(pid, key -> queryPolicys(order));
		//赠品由促销生成，每次重新生成
		order.getEntries().removeIf(PromotionOrderEntry::isIspresent);
		// The snapshot is taken after gifts are removed, so gifts added in the loop are not tested
		// themselves and the list is not changed while it is iterated.
		List<PromotionOrderEntry> entries = List.copyOf(order.getEntries());
		for (DynamicObject policy : policys) {
			// Each row is one policy entry, and all of its condition ids must hold for the same
			// order entry.
			String[] conditionids = policy.getString("entryentity.conditionexp").split(",");
			for (PromotionOrderEntry entry : entries) {
				// Each condition check runs one dpm_condition query, and allMatch stops at the
				// first condition that fails.
				if (Arrays.stream(conditionids).allMatch(conditionid -> isConditionHasItem(conditionid, entry.getItemid(), entry.getUnitid(), entry.getAttrid()))) {
					// For example, two policy rows that both match one entry give two gifts, each
					// pointing back to that entry.
					order.addEntry(createPresentEntry(policy, entry));
				}
			}
		}
		return new PromotionExecuteContext(order);
	}

	/**
	 * 移除促销缓存
	 */
	public static void removePromotionCache(String pid) {
		// The next matchAndExecute call for this pid queries policies again, using that order's
		// owner, customer and time.
		policycache.remove(pid);
	}

	/**
	 * 查询订单可用的策略分录
	 */
	private static DynamicObjectCollection queryPolicys(PromotionOrder order) {
		// A row applies when it belongs to the order's owner, its start and end times enclose the
		// order's creation time (both ends inclusive) and its status is D.
		QFilter filter = new QFilter("owner", "=", order.getOwnerid());
		filter.and(new QFilter("starttime", "<=", order.getCreatetime()));
		filter.and(new QFilter("endtime", ">=", order.getCreatetime()));
		filter.and(new QFilter("status", "=", "D"));
		DynamicObjectCollection policys = QueryServiceHelper.query("dpm_policy",
				"customerrange.id,entryentity.conditionexp,entryentity.presentitem.id,entryentity.presentunit.id,entryentity.presentattr.id,entryentity.presentqty",
				filter.toArray());
		// The customer range is checked with one extra query per row; a row whose range does not
		// list the customer is dropped before caching.
		policys.removeIf(policy -> !CustomerRangeUtil.isCustomerInRange(order.getCustomerid(), policy.get("customerrange.id")));
		return policys;
	}

	/**
	 * 构建赠品分录
	 */
	private static PromotionOrderEntry createPresentEntry(DynamicObject policy, PromotionOrderEntry sourceentry) {
		PromotionOrderEntry present = new PromotionOrderEntry();
		// Every gift gets a freshly generated id, so regenerated gifts never keep earlier ids.
		present.setEntryid(DBServiceHelper.genGlobalLongId());
		present.setItemid(policy.getLong("entryentity.presentitem.id"));
		present.setUnitid(policy.getLong("entryentity.presentunit.id"));
		present.setAttrid(policy.getLong("entryentity.presentattr.id"));
		present.setQty(policy.getBigDecimal("entryentity.presentqty"));
		// Gifts are free: price and amount are zero whatever the quantity.
		present.setPrice(BigDecimal.ZERO);
		present.setAmount(BigDecimal.ZERO);
		present.setIspresent(true);
		present.setType(SaleOrderEntryType.COMMON);
		// Links the gift to the entry that triggered it.
		present.setSourceentryid(sourceentry.getEntryid());
		return present;
	}

	/**
	 * 判断条件是否包含商品
	 */
	public static boolean isConditionHasItem(String conditionid, long itemid, long unitid, long attrid) {
		// The condition row supplies its type plus the item, unit, attribute and item range fields
		// that the two matching branches read.
		DynamicObject condition = QueryServiceHelper.queryOne("dpm_condition", 
				"conditiontype.number,item.id,unit.id,attr.id,itemrange.id", 
				new QFilter("id", "=", conditionid).toArray());
		String conditiontype = condition.getString("conditiontype.number");
		// Condition types other than singleitem and itemrange never match.
		if ("singleitem".equals(conditiontype)) {
			// All three ids must match exactly, so the same item in another unit or attribute does
			// not match.
			return itemid == condition.getLong("item.id") 
				   && unitid == condition.getLong("unit.id")
				   && attrid == condition.getLong("attr.id");
		} else if ("itemrange".equals(conditiontype)) {
			return ItemRangeUtil.isItemInRange(new DetailItemInfo(itemid, unitid, attrid), condition.get("itemrange.id"));
		} else {
			return false;
		}
	}
}
