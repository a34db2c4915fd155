// 平台替身：代替平台的 ApiResult
package kd.bos.entity.api;

public class ApiResult {

	private final Object data;

	private ApiResult(Object data) {
		this.data = data;
	}

	public static ApiResult success(Object data) {
		return new ApiResult(data);
	}

	public boolean isSuccess() {
		// Always true in this stub; the platform's ApiResult can also carry failed results.
		return true;
	}

	public Object getData() {
		return data;
	}
}
