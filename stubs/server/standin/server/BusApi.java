package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's paths for bus lines and stations: keyword searches over its seed lines,
 * the lines through a station, a line's stations in direction "1" (下行) or "2" (上行, the
 * reverse; a ring line runs in direction "1" only), correction reports, and the coach page.
 */
public class BusApi {

	/** One correction report as the app sent it: the text and the decoded picture. */
	public static class Correction {
		public String content;
		public byte[] pic;
	}

	/** Stored correction reports, oldest first. */
	public static final List<Correction> CORRECTIONS = Collections.synchronizedList(new ArrayList<Correction>());

	/** line name -> stations in direction "1" */
	public static final Map<String, List<String>> LINES = new LinkedHashMap<String, List<String>>();

	/** Ring lines: no direction "2". */
	public static final Set<String> RINGS = new LinkedHashSet<String>();

	static {
		LINES.put("1", Arrays.asList("火车站", "人民广场", "中心医院", "体育馆", "大学城"));
		LINES.put("2", Arrays.asList("机场", "人民广场", "百货大楼", "长途客运站"));
		LINES.put("15", Arrays.asList("火车站", "百货大楼", "体育馆", "开发区"));
		LINES.put("环1", Arrays.asList("人民广场", "百货大楼", "中心医院", "体育馆", "人民广场"));
		RINGS.add("环1");
	}

	/** The line's stations in this direction; empty for an unknown line or a ring's direction "2". */
	static List<String> stations(String line, String direction) {
		List<String> list = LINES.get(line);
		if (list == null || !"1".equals(direction) && !"2".equals(direction) || "2".equals(direction) && RINGS.contains(line))
			return new ArrayList<String>();
		list = new ArrayList<String>(list);
		if ("2".equals(direction))
			Collections.reverse(list);
		return list;
	}

	static String firstLast(String line, String direction) {
		List<String> list = stations(line, direction);
		return list.get(0) + "—" + list.get(list.size() - 1);
	}

	static StandInServer.Reply rows(JSONArray rows) throws Exception {
		return StandInServer.Reply.json(new JSONObject().put("rows", rows));
	}

	static void register(StandInServer s) {
		s.route("/wxdj/findStationByCondision.action", req -> {
			String keyword = req.param("keyword");
			Set<String> names = new LinkedHashSet<String>();
			for (List<String> list : LINES.values())
				for (String name : list)
					if (name.contains(keyword))
						names.add(name);
			JSONArray rows = new JSONArray();
			for (String name : names)
				rows.put(new JSONObject().put("name", name));
			return rows(rows);
		});
		s.route("/wxdj/findBusByCondision.action", req -> {
			String keyword = req.param("keyword");
			JSONArray rows = new JSONArray();
			for (String line : LINES.keySet())
				if (line.contains(keyword))
					for (String direction : RINGS.contains(line) ? new String[] { "1" } : new String[] { "1", "2" })
						rows.put(new JSONObject().put("name", line).put("first_last", firstLast(line, direction))
								.put("direction", Integer.parseInt(direction)));
			return rows(rows);
		});
		s.route("/wxdj/findBusByStation.action", req -> {
			String station = req.param("keyword");
			JSONArray rows = new JSONArray();
			for (Map.Entry<String, List<String>> line : LINES.entrySet())
				if (line.getValue().contains(station))
					rows.put(new JSONObject().put("name", line.getKey()).put("first_last", firstLast(line.getKey(), "1")));
			return rows(rows);
		});
		s.route("/wxdj/findStationByBus.action", req -> {
			JSONArray rows = new JSONArray();
			for (String name : stations(req.param("keyword"), req.param("direction")))
				rows.put(new JSONObject().put("name", name));
			return rows(rows);
		});
		s.route("/wxdj/submitBusCorrect.action", req -> {
			String content = req.param("content");
			String pic = req.param("pic_base64");
			if (content.trim().isEmpty() || pic.trim().isEmpty())
				return StandInServer.Reply.json(StandInServer.error(1, "请填写信息与照片"));
			Correction c = new Correction();
			c.content = content;
			c.pic = Base64.getMimeDecoder().decode(pic);
			CORRECTIONS.add(c);
			return StandInServer.Reply.json(StandInServer.error(0, "提交成功"));
		});
		s.route("/wxdj/pages/changtu/changtu.html", req -> StandInServer.Reply.html("<!DOCTYPE html><html><head>"
				+ "<meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>长途客运</title></head>"
				+ "<body><h3>长途客运时刻表</h3><table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">"
				+ "<tr><th>线路</th><th>发车时间</th><th>票价</th></tr>"
				+ "<tr><td>长途客运站—省城</td><td>07:00 09:30 13:00 16:30</td><td>85元</td></tr>"
				+ "<tr><td>长途客运站—东港</td><td>08:00 14:00</td><td>46元</td></tr>"
				+ "<tr><td>长途客运站—北山</td><td>06:30 12:30</td><td>38元</td></tr>"
				+ "</table></body></html>"));
	}
}
