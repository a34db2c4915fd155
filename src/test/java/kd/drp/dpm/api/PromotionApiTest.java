/*
 * Exercises the policy query and promotion execute APIs end to end on data loaded once before all
 * tests. Each test builds a call line, reads the result's data and compares the selected fields as
 * a printed list. Tests use distinct pids because the promotion cache is static and shared between
 * tests.
 */
package kd.drp.dpm.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.ApiHost;
import kd.bos.exception.KDBizException;

/**
 * 促销api测试：按宿主的方式载入 stubs/data.json 并调用
 */
class PromotionApiTest {

	@BeforeAll
	static void load() throws Exception {
		ApiHost.load("stubs/data.json");
	}

	private static Object call(String line) throws Throwable {
		// Single quotes become double quotes so call lines can be written inside Java strings; a
		// value written as '1002' therefore reaches the API as a JSON string.
		return ApiHost.call(line.replace('\'', '"')).getData();
	}

	private static String rows(Object rows, String... fields) {
		// Keeps only the named fields, in order, so each row prints as a list and a missing field
		// prints as null.
		return ((List<Map<String, Object>>) rows).stream().map(row -> Arrays.stream(fields).map(row::get).toList()).toList().toString();
	}

	private static String query(int ownerid, int customerid, String itemid, int unitid) throws Throwable {
		return rows(call(String.format("PromotionApi.queryPolicyByItem {'datetime':'2026-06-01 12:00:00','ownerid':%s,'customerid':%s,'itemid':%s,'unitid':%s}", ownerid, customerid, itemid, unitid)), "number");
	}

	private static Map<String, Object> execute(String pid, int customerid, String entrys) throws Throwable {
		return (Map<String, Object>) call("PromotionExecuteApi.matchAndExecutePromotion {'datetime':'2026-06-01 12:00:00','ownerid':10,'pid':'" + pid + "','customerid':" + customerid + ",'entrys':[" + entrys + "]}");
	}

	@Test
	void queryPolicyByItem() throws Throwable {
		assertEquals("[[P001]]", query(10, 100, "1001", 1));
	}

	@Test
	void policySelection() throws Throwable {
		// Here itemid is sent as a JSON string, not a number.
		assertEquals("[[P002]]", query(10, 100, "'1002'", 1));
		// Changing the owner, the customer or the unit finds no policy.
		assertEquals("[]", query(20, 100, "1001", 1));
		assertEquals("[]", query(10, 200, "1001", 1));
		assertEquals("[]", query(10, 100, "1001", 2));
	}

	@Test
	void matchAndExecutePromotion() throws Throwable {
		Map<String, Object> order = execute("job", 100, "{'entryid':5,'itemid':1001,'unitid':1,'qty':2,'ispresent':false}");
		assertEquals("job", order.get("pid"));
		// The gift has amount 0 and its sourceentryid is 5, the id of the line that triggered it.
		assertEquals("[[商品A, 17.0, null], [赠品C, 0, 5]]", rows(order.get("entrys"), "itemname", "amount", "sourceentryid"));
		//结果原样回传，赠品不重复
		order = (Map<String, Object>) call("PromotionExecuteApi.matchAndExecutePromotion " + ApiHost.mapper.writeValueAsString(order));
		// Sending the result back as input still gives one gift, because old gifts are removed
		// before matching.
		assertEquals("[[商品A], [赠品C]]", rows(order.get("entrys"), "itemname"));
	}

	@Test
	void priceTiers() throws Throwable {
		String entrys = "{'itemid':1001,'unitid':1,'qty':1,'ispresent':false},{'itemid':1001,'unitid':1,'qty':10,'ispresent':false}";
		// Customer 100 gets two gifts after the two priced lines, and the separate pids keep the
		// two customers from sharing cached policies.
		assertEquals("[[8.5], [9], [0], [0]]", rows(execute("p100", 100, entrys).get("entrys"), "price"));
		assertEquals("[[10], [9]]", rows(execute("p200", 200, entrys).get("entrys"), "price"));
	}

	@Test
	void removePromotionCache() throws Throwable {
		String entry = "{'itemid':1002,'unitid':1,'qty':1,'ispresent':false}";
		// Caches the policies found for customer 100 under the pid cache.
		execute("cache", 100, entry);
		//移除前沿用缓存的策略
		assertEquals("[[1002], [1003]]", rows(execute("cache", 200, entry).get("entrys"), "itemid"));
		call("PromotionExecuteApi.removePromotionCache {'pid':'cache'}");
		// After removal the policies are queried again for customer 200, and no gift is added.
		assertEquals("[[1002]]", rows(execute("cache", 200, entry).get("entrys"), "itemid"));
		// A call without a pid fails with this message.
		assertEquals("请传入pid值", assertThrows(KDBizException.class, () -> call("PromotionExecuteApi.removePromotionCache {}")).getMessage());
	}
}
