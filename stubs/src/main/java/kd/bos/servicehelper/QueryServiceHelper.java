// 平台替身：代替平台的 QueryServiceHelper，数据行在内存中
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

	private static Map<String, List<Map<String, Object>>> entities = Map.of();

	public static void load(Map<String, List<Map<String, Object>>> data) {
		entities = data;
	}

	/**
	 * Scans in-memory rows instead of a database; dotted field paths are matched as plain keys,
	 * with no joins.
	 */
	public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
		DynamicObjectCollection result = new DynamicObjectCollection();
		for (Map<String, Object> row : entities.getOrDefault(entity, List.of())) {
			if (Arrays.stream(filters).allMatch(filter -> filter.test(row))) {
				Map<String, Object> values = new HashMap<>();
				for (String field : fields.split(",")) {
					values.put(field, row.get(field));
				}
				result.add(new DynamicObject(values));
			}
		}
		return result;
	}

	public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
		DynamicObjectCollection result = query(entity, fields, filters);
		return result.isEmpty() ? null : result.get(0);
	}
}
