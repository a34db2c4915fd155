// 平台替身：代替平台的 web api，参数为数据文件，标准输入每行一个调用：类名.方法名 JSON
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.QueryServiceHelper;

public class ApiHost {

	public static final ObjectMapper mapper = new ObjectMapper().setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

	public static void main(String[] args) throws Exception {
		load(args[0]);
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			try {
				System.out.println(mapper.writeValueAsString(call(line)));
			} catch (Throwable e) {
				System.out.println(e);
			}
		}
	}

	//数据文件：实体名到数据行数组
	public static void load(String path) throws Exception {
		QueryServiceHelper.load(mapper.readValue(new File(path), Map.class));
	}

	public static ApiResult call(String line) throws Throwable {
		int space = line.indexOf(' ');
		String[] method = line.substring(0, space).split("\\.");
		Object api = Class.forName("kd.drp.dpm.api." + method[0]).getConstructor().newInstance();
		try {
			return (ApiResult) api.getClass().getMethod(method[1], Map.class).invoke(api, mapper.readValue(line.substring(space + 1), Map.class));
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
