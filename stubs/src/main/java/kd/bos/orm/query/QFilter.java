// 平台替身：代替平台的 QFilter
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class QFilter {

	private final String property;
	private final String cp;
	private final Object value;
	private final List<QFilter> andfilters = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		andfilters.add(filter);
		return this;
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	//null不满足，都是数值时按数值比较，日期按文本比较
	public boolean test(Map<String, Object> row) {
		Object field = row.get(property);
		if (field == null || value == null) {
			return false;
		}
		String left = toText(field), right = toText(value);
		int result;
		try {
			result = new BigDecimal(left).compareTo(new BigDecimal(right));
		} catch (NumberFormatException e) {
			result = left.compareTo(right);
		}
		// Any operator other than = and <= is treated as >= here, whereas the platform's QFilter
		// supports more operators.
		boolean matched = "=".equals(cp) ? result == 0 : "<=".equals(cp) ? result <= 0 : result >= 0;
		return matched && andfilters.stream().allMatch(filter -> filter.test(row));
	}

	private static String toText(Object value) {
		return value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) : value.toString();
	}
}
