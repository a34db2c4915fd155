/*
 * Holds order entry type codes; gift entries built by PromotionUtil get COMMON.
 */
package kd.drp.mdr.common.constants;

/**
 * 订单分录类型
 */
public class SaleOrderEntryType {

	public static final String COMMON = "common";//普通
}
