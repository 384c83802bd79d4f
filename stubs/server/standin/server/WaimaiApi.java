package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's paths for takeaway shops, orders and inspection booking. Seed shops lie
 * near the stand-in location (44.5830, 129.6100); orders, ratings and bookings the app sends are
 * kept for the server's run.
 */
public class WaimaiApi {

	/** One delivery tier: up to range metres, minimum spend and fee. */
	public static class Tier {
		public long id;
		public double start, fee;
		public int range;
	}

	public static class Goods {
		public long id;
		public String name;
		public double price;
		/** option name -> extra price */
		public Map<String, Double> props = new LinkedHashMap<String, Double>();
	}

	public static class Score {
		public long id;
		public String author, phone, text, time;
		public double stars;
	}

	public static class Shop {
		public long id;
		public String name, address, notice, phone, score = "";
		public int customer, state;
		public double lat, lng;
		public List<Tier> tiers = new ArrayList<Tier>();
		public List<Goods> goods = new ArrayList<Goods>();
		public List<Score> scores = new ArrayList<Score>();
	}

	public static class Line {
		public long id;
		public String name, prop;
		public double price;
		public int count;
	}

	public static class Order {
		public long id;
		public Shop shop;
		public String phone, address, bak, cancleMsg = "", time;
		public int state, commented, count, payType;
		public double money, dispathMoney;
		public List<Line> lines = new ArrayList<Line>();
	}

	public static final List<Shop> SHOPS = new ArrayList<Shop>();
	/** every order, oldest first */
	public static final List<Order> ORDERS = new ArrayList<Order>();
	/** mobile -> booked day (yyyy-MM-dd), and plate */
	public static final Map<String, String> BOOKINGS = new LinkedHashMap<String, String>();
	public static final Map<String, String> PLATES = new LinkedHashMap<String, String>();
	/** day (yyyy-MM-dd) -> bookings that day */
	public static final Map<String, Integer> DAY_COUNTS = new LinkedHashMap<String, Integer>();

	private static long nextId = 100;

	static {
		Shop s = shop(1, "老街饺子馆", "太平路18号", "手工现包，满30元送饮料", "04536921001", 128, 1, 44.5850, 129.6120);
		tier(s, 1000, 15, 2);
		tier(s, 3000, 30, 5);
		goods(s, 11, "猪肉白菜饺子", 12);
		goods(s, 12, "三鲜饺子", 15);
		goods(s, 13, "酸辣汤", 6, "小份", 0, "大份", 3);
		goods(s, 14, "可乐", 3);
		score(s, "王五", "13912340001", "饺子很好吃", 5, "2026.11.20 12:10:00");
		score(s, "", "13912345678", "送餐很快", 4, "2026.11.25 18:30:00");
		s = shop(2, "川味小厨", "光华街66号", "正宗川菜", "04536921002", 56, 1, 44.5900, 129.6200);
		tier(s, 2000, 20, 3);
		tier(s, 5000, 40, 6);
		goods(s, 21, "宫保鸡丁", 22, "微辣", 0, "特辣", 0);
		goods(s, 22, "米饭", 2);
		shop(3, "朝鲜族冷面", "西长安街9号", "冬季休息", "04536921003", 30, 0, 44.5790, 129.6050);
		tier(SHOPS.get(2), 3000, 15, 2);

		Order o = new Order();
		o.id = nextId++;
		o.shop = SHOPS.get(0);
		o.phone = "13800000001";
		o.address = "张三 太平路20号";
		o.bak = "";
		o.cancleMsg = "已送达";
		o.time = "2026.12.01 11:45:00";
		o.state = 2;
		o.dispathMoney = 2;
		line(o, 11, "猪肉白菜饺子", "", 12, 2);
		line(o, 13, "酸辣汤", "大份", 9, 1);
		o.money += o.dispathMoney;
		ORDERS.add(o);

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		DAY_COUNTS.put(day(day.getTime()), 2);
		day.add(Calendar.DAY_OF_MONTH, 1);
		DAY_COUNTS.put(day(day.getTime()), 1);
	}

	private static Shop shop(long id, String name, String address, String notice, String phone, int customer,
			int state, double lat, double lng) {
		Shop s = new Shop();
		s.id = id;
		s.name = name;
		s.address = address;
		s.notice = notice;
		s.phone = phone;
		s.customer = customer;
		s.state = state;
		s.lat = lat;
		s.lng = lng;
		SHOPS.add(s);
		return s;
	}

	private static void tier(Shop s, int range, double start, double fee) {
		Tier t = new Tier();
		t.id = s.tiers.size() + 1;
		t.range = range;
		t.start = start;
		t.fee = fee;
		s.tiers.add(t);
	}

	/** props: name, extra price, name, extra price ... */
	private static void goods(Shop s, long id, String name, double price, Object... props) {
		Goods g = new Goods();
		g.id = id;
		g.name = name;
		g.price = price;
		for (int i = 0; i < props.length; i += 2)
			g.props.put((String) props[i], ((Number) props[i + 1]).doubleValue());
		s.goods.add(g);
	}

	private static Score score(Shop s, String author, String phone, String text, double stars, String time) {
		Score c = new Score();
		c.id = nextId++;
		c.author = author;
		c.phone = phone;
		c.text = text;
		c.stars = stars;
		c.time = time;
		s.scores.add(0, c);
		double sum = 0;
		for (Score x : s.scores)
			sum += x.stars;
		s.score = String.format("%.1f", sum / s.scores.size());
		return c;
	}

	private static void line(Order o, long id, String name, String prop, double price, int count) {
		Line l = new Line();
		l.id = id;
		l.name = name;
		l.prop = prop;
		l.price = price;
		l.count = count;
		o.lines.add(l);
		o.count += count;
		o.money += price * count;
	}

	private static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	static Shop shop(String id) {
		for (Shop s : SHOPS)
			if (String.valueOf(s.id).equals(id))
				return s;
		return null;
	}

	static void register(StandInServer s) {
		s.route("/wxdj/shanghus.action", req -> {
			JSONArray rows = new JSONArray();
			for (Shop p : SHOPS) {
				if (!p.name.contains(req.param("keyword")))
					continue;
				JSONArray tiers = new JSONArray();
				for (Tier t : p.tiers)
					tiers.put(new JSONObject().put("id", t.id).put("money_start", t.start)
							.put("money_dispatch", t.fee).put("range", t.range));
				rows.put(new JSONObject().put("id", p.id).put("name", p.name).put("address", p.address)
						.put("notice", p.notice).put("phone", p.phone).put("pic_url", "").put("customer", p.customer)
						.put("score", p.score).put("state", p.state).put("point_x", p.lng).put("point_y", p.lat)
						.put("dispatchs", tiers));
			}
			return StandInServer.Reply.json(new JSONObject().put("rows", rows));
		});
		s.route("/wxdj/goodses.action", req -> {
			Shop p = shop(req.param("sid"));
			if (p == null)
				return StandInServer.Reply.json(StandInServer.error(1, "商户不存在"));
			JSONArray rows = new JSONArray();
			for (Goods g : p.goods) {
				JSONArray props = new JSONArray();
				long pid = g.id * 10;
				for (Map.Entry<String, Double> e : g.props.entrySet())
					props.put(new JSONObject().put("id", ++pid).put("name", e.getKey()).put("price", e.getValue()));
				rows.put(new JSONObject().put("id", g.id).put("name", g.name).put("price", g.price).put("pic_url", "")
						.put("hasProp", g.props.isEmpty() ? 0 : 1).put("props", props));
			}
			return StandInServer.Reply.json(new JSONObject().put("rows", rows));
		});
		s.route("/wxdj/waimaiScores.action", req -> {
			Shop p = shop(req.param("sid"));
			JSONArray rows = new JSONArray();
			if (p != null)
				for (Score c : p.scores)
					rows.put(new JSONObject().put("id", c.id).put("author", c.author).put("phone", c.phone)
							.put("text", c.text).put("stars", c.stars).put("time", c.time));
			return StandInServer.Reply.json(new JSONObject().put("rows", rows));
		});
		s.route("/wxdj/addWaimaiScore.action", req -> {
			Shop p = shop(req.param("sid"));
			Order o = null;
			for (Order x : ORDERS)
				if (String.valueOf(x.id).equals(req.param("oid")) && x.shop == p && x.phone.equals(req.param("s_phone")))
					o = x;
			if (o == null || o.state != 2 || o.commented != 0)
				return StandInServer.Reply.json(new JSONObject().put("error.code", "fail"));
			o.commented = 1;
			score(p, req.param("s_author"), req.param("s_phone"), req.param("s_text"),
					Double.parseDouble(req.param("s_stars")), new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date()));
			return StandInServer.Reply.json(new JSONObject().put("error.code", "success"));
		});
		s.route("/wxdj/addWaimaiOrder.action", req -> {
			Shop p = shop(req.param("sid"));
			if (p == null || p.state != 1 || req.param("phone").isEmpty() || req.param("address").isEmpty())
				return StandInServer.Reply.json(StandInServer.error(1, "下单失败"));
			Order o = new Order();
			o.shop = p;
			o.phone = req.param("phone");
			o.address = req.param("address");
			o.bak = req.param("bak");
			o.dispathMoney = Double.parseDouble(req.param("dispath_money"));
			JSONArray details = new JSONArray(req.param("details"));
			for (int i = 0; i < details.length(); i++) {
				JSONObject d = details.getJSONObject(i);
				line(o, d.getLong("id"), d.getString("name"), d.getString("prop"), d.getDouble("price"), d.getInt("count"));
			}
			if (o.count < 1)
				return StandInServer.Reply.json(StandInServer.error(1, "请选择商品"));
			o.money += o.dispathMoney;
			o.time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date());
			synchronized (ORDERS) {
				o.id = nextId++;
				ORDERS.add(o);
			}
			return StandInServer.Reply.json(StandInServer.error(0, "下单成功").put("id", o.id));
		});
		s.route("/wxdj/waimaiOrders.action", req -> {
			JSONArray rows = new JSONArray();
			int max = req.param("rows").isEmpty() ? 60 : Integer.parseInt(req.param("rows"));
			for (int i = ORDERS.size() - 1; i >= 0 && rows.length() < max; i--) {
				Order o = ORDERS.get(i);
				if (!o.phone.equals(req.param("phone")))
					continue;
				JSONArray details = new JSONArray();
				for (Line l : o.lines)
					details.put(new JSONObject().put("id", l.id).put("name", l.name).put("price", l.price)
							.put("prop", l.prop).put("count", l.count));
				rows.put(new JSONObject().put("id", o.id).put("payType", o.payType).put("address", o.address)
						.put("bak", o.bak).put("cancleMsg", o.cancleMsg).put("phone", o.phone).put("state", o.state)
						.put("count", o.count).put("money", o.money).put("time", o.time).put("commented", o.commented)
						.put("dispath_money", o.dispathMoney).put("details", details)
						.put("shanghu", new JSONObject().put("id", o.shop.id).put("name", o.shop.name).put("phone", o.shop.phone)));
			}
			return StandInServer.Reply.json(new JSONObject().put("rows", rows));
		});
		s.route("/wxdj/inspectionView.action", req -> {
			JSONArray rows = new JSONArray();
			synchronized (DAY_COUNTS) {
				for (Map.Entry<String, Integer> e : DAY_COUNTS.entrySet())
					if (e.getKey().compareTo(day(new Date())) >= 0)
						rows.put(new JSONObject().put("date", e.getKey()).put("count", e.getValue()));
			}
			String booked = BOOKINGS.get(req.param("mobile"));
			return StandInServer.Reply.json(new JSONObject().put("selected", booked == null ? "0" : booked).put("rows", rows));
		});
		s.route("/wxdj/inspectionSubmit.action", req -> {
			String mobile = req.param("mobile");
			String target = req.param("targetDay");
			if (!target.matches("\\d{4}-\\d{2}-\\d{2}") || target.compareTo(day(new Date())) < 0)
				return StandInServer.Reply.json(StandInServer.error(1, "日期无效"));
			synchronized (DAY_COUNTS) {
				if (mobile.isEmpty() || BOOKINGS.containsKey(mobile))
					return StandInServer.Reply.json(StandInServer.error(1, "您已预约"));
				BOOKINGS.put(mobile, target);
				PLATES.put(mobile, req.param("hphm"));
				Integer c = DAY_COUNTS.get(target);
				DAY_COUNTS.put(target, c == null ? 1 : c + 1);
			}
			return StandInServer.Reply.json(StandInServer.error(0, "预约成功").put("targetDay", target));
		});
	}
}
