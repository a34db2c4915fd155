/*
 * Runs promotion matching on an order built from a request and returns the resulting order as a
 * map. matchAndExecutePromotion builds a PromotionOrder whose entries carry current prices and
 * amounts, then hands it with a pid to PromotionUtil.matchAndExecute. It converts the order held
 * by the returned context, adding item, unit and attribute names. The pid, generated when the
 * caller sends none, is echoed back so the caller can later pass it to removePromotionCache.
 */
package kd.drp.dpm.api;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.drp.dpm.common.PromotionUtil;
import kd.drp.dpm.common.execute.PromotionExecuteContext;
import kd.drp.mdr.api.MdrApi;
import kd.drp.mdr.common.constants.SaleOrderEntryType;
import kd.drp.mdr.common.model.dpm.PromotionOrder;
import kd.drp.mdr.common.model.dpm.PromotionOrderEntry;
import kd.drp.mdr.common.util.PriceUtil;

/**
 * 促销执行相关api
 */
public class PromotionExecuteApi extends MdrApi {

	/**
	 * 匹配并执行促销
	 */
	public ApiResult matchAndExecutePromotion(Map<String, Object> data) {
		String pid = (String) data.get("pid");
		// A random UUID is used when no pid is supplied, and the caller learns it only from the
		// response.
		if (pid == null) {
			pid = UUID.randomUUID().toString();
		}
		//构建预售订单数据模型
		PromotionOrder porder = buildPromotionOrder(data);
		//执行促销
		PromotionExecuteContext context = PromotionUtil.matchAndExecute(pid, porder);
		// The context's order replaces the one built here, so the response reflects what matching
		// and execution produced.
		porder = context.getOrder();
		return ApiResult.success(convertPromotionOrderToData(porder, pid));
	}

	/**
	 * 构建预售订单模型
	 */
	private PromotionOrder buildPromotionOrder(Map<String, Object> data) {
		long ownerid = parseId(data.get("ownerid"));
		long customerid = parseId(data.get("customerid"));
		Date datetime = parseDateTime(data.get("datetime"));
		PromotionOrder order = new PromotionOrder(ownerid, customerid, datetime);
		List<Map<String, Object>> entrys = (List<Map<String, Object>>) data.get("entrys");
		BigDecimal totalamount = BigDecimal.ZERO;
		for (Map<String, Object> entry : entrys) {
			//构建单条分录
			PromotionOrderEntry pentry = new PromotionOrderEntry();
			// Entries without an entryid get a new global long id, so every entry in the response
			// carries one.
			pentry.setEntryid(parseAndCreateId(entry.get("entryid")));
			pentry.setItemid(parseId(entry.get("itemid")));
			pentry.setUnitid(parseId(entry.get("unitid")));
			pentry.setAttrid(parseId(entry.get("attrid")));
			// ispresent and qty are read with toString on the raw value, so both must be present
			// in every entry; all entries start as non-combination COMMON lines.
			pentry.setIspresent(Boolean.parseBoolean(entry.get("ispresent").toString()));
			pentry.setIscombination(false);
			pentry.setType(SaleOrderEntryType.COMMON);
			BigDecimal qty = new BigDecimal(entry.get("qty").toString());
			pentry.setQty(qty);
			// Price is looked up at the order's create time for the given quantity; amount is
			// price times qty, e.g. 12.50 × 4 = 50.00, and each amount is added to totalamount.
			pentry.setPrice(PriceUtil.getItemPrice(ownerid, customerid, pentry.getItemid(), pentry.getUnitid(), pentry.getAttrid(), qty, order.getCreatetime()));//取当前价格
			pentry.setAmount(pentry.getPrice().multiply(pentry.getQty()));
			totalamount = totalamount.add(pentry.getAmount());
			order.addEntry(pentry);
		}
		order.setTotalamount(totalamount);
		return order;
	}
	
	/**
	 * 将预售订单模型转化为数据模型返回
	 */
	private Map<String, Object> convertPromotionOrderToData(PromotionOrder porder, String pid) {
		Map<String, Object> map = new HashMap<>();
		map.put("ownerid", porder.getOwnerid());
		map.put("customerid", porder.getCustomerid());
		map.put("datetime", porder.getCreatetime());
		map.put("pid", pid);
		List<Map<String, Object>> entrys = new ArrayList<>(porder.getEntries().size());
		for (PromotionOrderEntry pentry : porder.getEntries()) {
			Map<String, Object> entry = new HashMap<>();
			entry.put("entryid", pentry.getEntryid());
			entry.put("itemid", pentry.getItemid());
			entry.put("unitid", pentry.getUnitid());
			entry.put("attrid", pentry.getAttrid());
			entry.put("qty", pentry.getQty());
			entry.put("price", pentry.getPrice());
			entry.put("amount", pentry.getAmount());
			entry.put("ispresent", pentry.isIspresent());
			// Each name costs one query, so an entry triggers up to three lookups; an id of 0
			// skips the query and yields an empty string.
			entry.put("itemname", getObjName(pentry.getItemid(), "mdr_item_info"));
			entry.put("unitname", getObjName(pentry.getUnitid(), "bd_measureunits"));
			entry.put("attrname", getObjName(pentry.getAttrid(), "mdr_item_attrvalue"));
			// sourceentryid is only included for entries flagged ispresent.
			if (pentry.isIspresent()) {
				entry.put("sourceentryid", pentry.getSourceentryid());
			}
			entrys.add(entry);
		}
		map.put("entrys", entrys);
		return map;
	}
	
	/**
	 * 获取根据对象获取对象名称
	 */
	private String getObjName(Object objid, String objtype) {
		if (objid == null || Long.parseLong(objid.toString()) == 0) {
			return "";
		}
		DynamicObject obj = QueryServiceHelper.queryOne(objtype, "name", new QFilter("id", "=", objid).toArray());
		return obj.getString("name");
	}

	/**
	 * 移除促销缓存
	 */
	public ApiResult removePromotionCache(Map<String, Object> data) {
		String pid = (String) data.get("pid");
		// Removing a cache entry needs the pid returned by matchAndExecutePromotion; a missing pid
		// is rejected with a business exception.
		if (pid == null) {
			throw new KDBizException(ResManager.loadKDString("请传入pid值", "PromotionExecuteApi_0", 
					"drp-dpm-webapi", new Object[0]));
		}
		PromotionUtil.removePromotionCache(pid);
		return ApiResult.success(null);
	}


	
	/**
	 * 将id转化为long
	 */
	private long parseId(Object id) {
		return id == null ? 0 : Long.parseLong(id.toString());
	}
	
	/**
	 * 解析查询时间
	 */
	private Date parseDateTime(Object datetime) {
		// No datetime means the current time; text not in yyyy-MM-dd HH:mm:ss form is turned into
		// a KDBizException carrying the parse message.
		if (datetime == null) {
			return new Date();
		} else {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime.toString());
			} catch (ParseException e) {
				throw new KDBizException(e.getMessage());
			}
		}
	}
	
	/**
	 * 解析id若为空则新生成
	 */
	private long parseAndCreateId(Object id) {
		return id == null ? DBServiceHelper.genGlobalLongId() : Long.parseLong(id.toString());
	}
}
