// 平台替身：代替平台的 DynamicObject
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class DynamicObject {

	private final Map<String, Object> values;

	public DynamicObject(Map<String, Object> values) {
		this.values = values;
	}

	public Object get(String name) {
		return values.get(name);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	public long getLong(String name) {
		String value = getString(name);
		return value == null ? 0 : Long.parseLong(value);
	}

	public BigDecimal getBigDecimal(String name) {
		String value = getString(name);
		return value == null ? null : new BigDecimal(value);
	}

	public Date getDate(String name) {
		String value = getString(name);
		try {
			return value == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
