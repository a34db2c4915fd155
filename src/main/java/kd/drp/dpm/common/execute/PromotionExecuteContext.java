/*
 * Wraps the order that matchAndExecute worked on; it holds that same object, so gifts added there
 * are visible through getOrder.
 */
package kd.drp.dpm.common.execute;

import kd.drp.mdr.common.model.dpm.PromotionOrder;

/**
 * 促销执行上下文
 */
public class PromotionExecuteContext {

	private final PromotionOrder order;

	public PromotionExecuteContext(PromotionOrder order) {
		this.order = order;
	}

	public PromotionOrder getOrder() {
		return order;
	}
}
