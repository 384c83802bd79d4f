package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's paths for weather, cinemas, feedback and the app update: the weather API
 * (/weather/wtr-v2/weather), the cinema pages and the designated-driver page, the feedback the app
 * sends (kept for the server's run), and the update check with the file it points at.
 */
public class MiscApi {

	/** One city the weather API knows: its current values and five days of forecast. */
	static class City {
		final String name;
		final int temp, humidity, aqi;
		final String wind, windForce;
		// per day: weather text, day icon, night icon, low, high
		final Object[][] days;

		City(String name, int temp, int humidity, String wind, String windForce, int aqi, Object[][] days) {
			this.name = name;
			this.temp = temp;
			this.humidity = humidity;
			this.wind = wind;
			this.windForce = windForce;
			this.aqi = aqi;
			this.days = days;
		}
	}

	/** weather-API city id -> city */
	static final Map<String, City> CITIES = new LinkedHashMap<String, City>();

	/** Feedback received, each as the form fields the app sent (text, phone, MIEI, IMSI, ...). */
	public static final List<Map<String, String>> FEEDBACKS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** The newer version the update check offers, and the file served for it. */
	public static final int NEW_VERSION_CODE = 2;
	public static final String APK_PATH = "/wxdj/download/wxdj_2.0.apk";
	public static final byte[] APK = new byte[96 * 1024];

	static {
		// Only the first four bytes form a zip header and the rest is random. The download
		// completes, but unlike a real update it cannot be installed.
		new Random(2).nextBytes(APK);
		System.arraycopy(new byte[] { 'P', 'K', 3, 4 }, 0, APK, 0, 4);

		Object[][] pattern = { { "晴", "晴", "晴", -2, 9 }, { "多云", "多云", "晴", 0, 11 }, { "小雨", "小雨", "阴", 1, 8 },
				{ "阴", "阴", "多云", -1, 7 }, { "小雪", "小雪", "阵雪", -5, 2 } };
		String[][] names = { { "101050301", "牡丹江" }, { "101050302", "海林" }, { "101050303", "穆棱" },
				{ "101050304", "林口" }, { "101050305", "绥芬河" }, { "101050306", "宁安" }, { "101050307", "东宁" } };
		for (int c = 0; c < names.length; c++) {
			// each city starts the same weather run on another day and is a little warmer or colder
			Object[][] days = new Object[5][];
			for (int d = 0; d < 5; d++) {
				Object[] p = pattern[(d + c) % pattern.length];
				days[d] = new Object[] { p[0], p[1], p[2], (Integer) p[3] + c % 3 - 1, (Integer) p[4] + c % 3 - 1 };
			}
			int temp = (Integer) days[0][4] - 2;
			CITIES.put(names[c][0], new City(names[c][1], temp, 40 + 5 * c, c % 2 == 0 ? "西北风" : "西南风", (2 + c % 3) + "级",
					35 + 12 * c, days));
		}
	}

	/** The weather API's answer for one city: forecast, index, realtime and aqi. */
	static JSONObject weather(City city) throws Exception {
		JSONObject forecast = new JSONObject().put("city", city.name);
		for (int d = 0; d < 5; d++) {
			Object[] day = city.days[d];
			forecast.put("temp" + (d + 1), day[3] + "℃~" + day[4] + "℃");
			forecast.put("weather" + (d + 1), day[0]);
			forecast.put("img_title" + (2 * d + 1), day[1]);
			forecast.put("img_title" + (2 * d + 2), day[2]);
		}
		String dress, dressDetails;
		if (city.temp < 5) {
			dress = "冷";
			dressDetails = "天气冷，建议着棉服、羽绒服、皮夹克加羊毛衫等冬季服装。";
		} else if (city.temp < 15) {
			dress = "较冷";
			dressDetails = "建议着厚外套加毛衣等服装。";
		} else if (city.temp < 23) {
			dress = "舒适";
			dressDetails = "建议着长袖T恤、衬衫加单裤等服装。";
		} else {
			dress = "热";
			dressDetails = "天气热，建议着短裙、短裤、短薄外套、T恤等夏季服装。";
		}
		JSONArray index = new JSONArray()
				.put(new JSONObject().put("name", "紫外线指数").put("index", "弱").put("details", "紫外线强度较弱，建议出门前涂擦防晒霜。"))
				.put(new JSONObject().put("name", "穿衣指数").put("index", dress).put("details", dressDetails))
				.put(new JSONObject().put("name", "洗车指数").put("index", "较适宜").put("details", "较适宜洗车，未来一天无雨。"));
		JSONObject realtime = new JSONObject().put("weather", city.days[0][0]).put("temp", String.valueOf(city.temp))
				.put("WD", city.wind).put("WS", city.windForce).put("SD", city.humidity + "%");
		JSONObject aqi = new JSONObject().put("aqi", String.valueOf(city.aqi)).put("pm25", String.valueOf(city.aqi * 2 / 3));
		return new JSONObject().put("forecast", forecast).put("index", index).put("realtime", realtime).put("aqi", aqi);
	}

	/** A cinema's page: its name, address and today's films with their times. */
	static StandInServer.Route cinema(final String name, final String address, final String phone, final String... films) {
		return req -> {
			StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(name)
					.append("</title></head><body><h2>").append(name).append("</h2><p>地址：").append(address)
					.append("</p><p>电话：<a href=\"tel:").append(phone).append("\">").append(phone).append("</a></p><h3>今日排片</h3><ul>");
			for (String film : films)
				page.append("<li>").append(film).append("</li>");
			return StandInServer.Reply.html(page.append("</ul></body></html>").toString());
		};
	}

	static void register(StandInServer s) {
		s.route("/weather/wtr-v2/weather", req -> {
			City city = CITIES.get(req.param("cityId"));
			if (city == null)
				return new StandInServer.Reply(404, "application/json;charset=UTF-8",
						new JSONObject().put("error", "unknown cityId").toString().getBytes(StandardCharsets.UTF_8));
			return StandInServer.Reply.json(weather(city));
		});
		s.route("/wxdj/movieWebJiutian.action", cinema("九天环球影城", "东安区太平路88号", "0453-6100001",
				"10:30 神探狄仁杰", "13:20 星际远航", "19:00 冰城往事"));
		s.route("/wxdj/movieWebHuaxia.action", cinema("华夏国际影城", "西安区西三条路12号", "0453-6100002",
				"11:00 星际远航", "15:40 雪乡人家", "20:10 神探狄仁杰"));
		s.route("/wxdj/movieWebMeigui.action", cinema("玫瑰国际影城", "爱民区光华街36号", "0453-6100003",
				"09:50 雪乡人家", "14:30 冰城往事", "18:45 星际远航"));
		s.route("/wxdj/pages/carmanager/daijia/Index.html", req -> StandInServer.Reply.html(
				"<html><head><meta charset=\"utf-8\"><title>代驾</title></head><body><h2>酒后代驾</h2><ul>"
						+ "<li>安达代驾 <a href=\"tel:0453-6200001\">0453-6200001</a></li>"
						+ "<li>平安代驾 <a href=\"tel:0453-6200002\">0453-6200002</a></li>"
						+ "<li>顺心代驾 <a href=\"tel:0453-6200003\">0453-6200003</a></li></ul></body></html>"));
		s.route("/wxdj/sendFeedBack.action", req -> {
			Map<String, String> fields = req.params("UTF-8");
			if (req.param("text").trim().isEmpty() || req.param("phone").trim().isEmpty())
				return StandInServer.Reply.json(StandInServer.error(1, "反馈内容和电话不能为空"));
			FEEDBACKS.add(fields);
			return StandInServer.Reply.json(StandInServer.error(0, "ok"));
		});
		s.route("/wxdj/checkAppUpdt.action", req -> StandInServer.Reply.json(new JSONObject().put("error.code", 0)
				.put("app.versionCode", NEW_VERSION_CODE).put("app.versionName", "2.0")
				.put("app.appURL", "http://localhost:" + StandInServer.PORT + APK_PATH)
				.put("app.bak", "1.新增天气城市；2.修复已知问题。")));
		s.route(APK_PATH, req -> new StandInServer.Reply(200, "application/vnd.android.package-archive", APK));
	}
}
