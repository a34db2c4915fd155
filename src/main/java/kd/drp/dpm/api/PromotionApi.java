/*
 * Lists the promotion policies that apply to one item for one customer. queryPolicyByItem reads
 * ids and a query time from the request map. It loads the owner's policies whose start and end
 * times enclose that time. It then keeps those whose customer range includes the customer and
 * whose first entry's first condition covers the item, unit and attribute. Each kept policy is
 * returned as a map of id, number, name, description, and start and end times in epoch
 * milliseconds.
 */
package kd.drp.dpm.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.drp.dpm.common.CustomerRangeUtil;
import kd.drp.dpm.common.PromotionUtil;
import kd.drp.mdr.api.MdrApi;

/**
 * 促销相关api
 */
public class PromotionApi extends MdrApi {

	/**
	 * 判断商品是否参与促销
	 * data中datetime格式yyyy-MM-dd HH:mm:ss
	 * data中itemid当前只支持单个商品判断，为数值或字符串皆可
	 */
	public ApiResult queryPolicyByItem(Map<String, Object> data) {
		long ownerid = parseId(data.get("ownerid"));
		long customerid = parseId(data.get("customerid"));
		// With no datetime given, the current time is formatted as yyyy-MM-dd HH:mm:ss, the same
		// text form the time filters compare against.
		String datetime = parseDateTime(data.get("datetime"));
		// itemid and unitid are read with toString on the raw value, so both keys must be present;
		// the other ids default to 0 when absent.
		long itemid = parseId(data.get("itemid").toString());
		long unitid = parseId(data.get("unitid").toString());
		long attrid = parseId(data.get("attrid"));
		List<Map<String, Object>> policyresult = new ArrayList<>();
		DynamicObjectCollection policys = QueryServiceHelper.query("dpm_policy", 
				"id,starttime,endtime,number,name,customerrange.id,entryentity.conditionexp,description",
				buildQFilters(ownerid, datetime));
		for (DynamicObject policy : policys) {
			if (!isInRange(policy, customerid)) {
				continue;
			}
			if (!isPolicyHasItem(policy, itemid, unitid, attrid)) {
				continue;
			}
			Map<String, Object> policymap = new HashMap<>();
			policymap.put("id", policy.getString("id"));//策略单据id
			policymap.put("number", policy.get("number"));//单据编号
			policymap.put("name", policy.get("name"));//单据名称
			policymap.put("description", policy.get("description"));//单据描述
			// A missing start or end time is reported as 0 rather than null.
			policymap.put("starttime", policy.getDate("starttime") == null ? 0 : policy.getDate("starttime").getTime());//开始时间
			policymap.put("endtime", policy.getDate("endtime") == null ? 0 : policy.getDate("endtime").getTime());//结束时间
			policyresult.add(policymap);
		}
		return ApiResult.success(policyresult);
	}

	/**
	 * 判断策略是否包含商品
	 */
	private boolean isPolicyHasItem(DynamicObject policy, long itemid, long unitid, long attrid) {
		// conditionexp holds comma-separated condition ids, e.g. "101,102" splits into
		// ["101","102"], and only "101" is checked.
		String[] conditionids = policy.getString("entryentity.conditionexp").split(",");
		if (conditionids.length == 0) {
			return false;
		}
		//只判断第一个条件是否包含商品
		return PromotionUtil.isConditionHasItem(conditionids[0], itemid, unitid, attrid);
	}

	/**
	 * 判断客户是否在策略的客户范围中
	 */
	private boolean isInRange(DynamicObject policy, long customerid) {
		return CustomerRangeUtil.isCustomerInRange(customerid, policy.get("customerrange.id"));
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
	private String parseDateTime(Object datetime) {
		if (datetime != null) {
			return datetime.toString();
		} else {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
	}

	/**
	 * 构建单据过滤条件
	 */
	private QFilter[] buildQFilters(long ownerid, String datetime) {
		QFilter filter = new QFilter("owner", "=", ownerid);
		// Both bounds are inclusive, and datetime is compared in its yyyy-MM-dd HH:mm:ss text
		// form.
		filter.and(new QFilter("starttime", "<=", datetime));
		filter.and(new QFilter("endtime", ">=", datetime));
		filter.and(new QFilter("entryentity.seq", "=", 1));//只取第一条分录
		filter.and(new QFilter("status", "=", "D"));
		return filter.toArray();
	}
}
