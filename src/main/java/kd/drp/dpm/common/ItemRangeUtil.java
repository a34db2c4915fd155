/*
 * Checks whether an item belongs to an item range with one query on dpm_itemrange; it returns true
 * only when the range id and the item, unit and attribute id filters all match.
 */
package kd.drp.dpm.common;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.drp.mdr.common.model.dpm.DetailItemInfo;

/**
 * 商品范围工具
 */
public class ItemRangeUtil {

	/**
	 * 判断商品是否在商品范围中
	 */
	public static boolean isItemInRange(DetailItemInfo item, Object itemrangeid) {
		QFilter filter = new QFilter("id", "=", itemrangeid);
		filter.and(new QFilter("entryentity.item.id", "=", item.getItemid()));
		// All three ids are combined with AND, so the same item listed only under another unit or
		// attribute is not in the range.
		filter.and(new QFilter("entryentity.unit.id", "=", item.getUnitid()));
		filter.and(new QFilter("entryentity.attr.id", "=", item.getAttrid()));
		return QueryServiceHelper.queryOne("dpm_itemrange", "id", filter.toArray()) != null;
	}
}
