// 平台替身：代替平台的 DBServiceHelper
package kd.bos.servicehelper;

import java.util.concurrent.atomic.AtomicLong;

public class DBServiceHelper {

	private static final AtomicLong lastid = new AtomicLong(System.currentTimeMillis());

	public static long genGlobalLongId() {
		// A counter seeded from the clock, unique only within this process.
		return lastid.incrementAndGet();
	}
}
