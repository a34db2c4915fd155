// 平台替身：代替平台的 ResManager，返回默认文本
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String text, String id, String project, Object... args) {
		// Ignores id and project and returns the default text, whereas the platform resolves the
		// text for the current language by id.
		return text;
	}
}
