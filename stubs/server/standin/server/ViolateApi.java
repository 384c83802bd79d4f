package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * The stand-in server's paths for the violation servers and the vehicle manager: the violation
 * server (/violate: captcha image with a session cookie, violation, vehicle and licence lookups,
 * its web page), the two backup violation servers (/violate-backup1, /violate-backup2: /Search in
 * GBK) and the app server's checkViolateServer, the result-page ad and the insurance entry.
 */
public class ViolateApi {

	/** Which violation server the app server names as up: 0 the main one, 1 or 2 a backup. */
	public static volatile int server = 0;
	/** Captcha code per session id, until a lookup uses it up. */
	public static final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
	/** The session id set by the latest captcha image. */
	public static volatile String lastSession;
	/** Tests set this to have the captcha answer an error page instead of an image. */
	public static volatile boolean captchaPage;
	/** Insurance entries as submitted (hphm, bdh, bxgs, dqrq, pic_base64_N). */
	public static final List<Map<String, String>> insurances = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	static final String FRAME_ERROR = "号牌号码或车辆识别代号填写错误";
	private static final Map<String, Vehicle> vehicles = new HashMap<String, Vehicle>();
	private static final Map<String, String[]> licences = new HashMap<String, String[]>();
	private static final Random random = new Random();

	/** A registered vehicle: region letter + plate, plate type, frame number (null: not asked). */
	static class Vehicle {
		final String hpzl, type, clsbdh, checkdate, baoxiandate, state;
		/** time, fine, points, address, action, recorder */
		final List<String[]> violations = new ArrayList<String[]>();

		Vehicle(String plate, String hpzl, String type, String clsbdh, String checkdate, String baoxiandate, String state) {
			this.hpzl = hpzl;
			this.type = type;
			this.clsbdh = clsbdh;
			this.checkdate = checkdate;
			this.baoxiandate = baoxiandate;
			this.state = state;
			vehicles.put(plate, this);
		}

		Vehicle violation(String... v) {
			violations.add(v);
			return this;
		}
	}

	static {
		new Vehicle("C12345", "02", "小型汽车", null, "2027-05-31", "2027-03-15", "正常")
				.violation("2026-10-08 08:15", "200", "6", "东安区东长安街与七星路交口", "驾驶机动车违反道路交通信号灯通行", "牡丹江市公安局交警支队东安大队")
				.violation("2026-11-21 17:40", "100", "3", "西安区西三条路", "机动车违反规定停放、临时停车且驾驶人不在现场", "牡丹江市公安局交警支队西安大队");
		new Vehicle("C54321", "02", "小型汽车", null, "2027-09-30", "2027-08-01", "正常");
		new Vehicle("CA8888", "02", "小型汽车", "654321", "2026-12-31", "2027-01-20", "正常")
				.violation("2026-09-30 11:02", "150", "3", "牡丹江市绥芬河大街", "驾驶机动车超过规定时速未达20%", "牡丹江市公安局交警支队爱民大队");
		licences.put("230302199001011234", new String[] { "张三", "6", "2030-01-01" });
		licences.put("230302198505053456", new String[] { "李四", "0", "2028-05-05" });
	}

	static void register(StandInServer s) {
		s.route("/wxdj/checkViolateServer.action", req -> Reply.json(new JSONObject().put("server", server)));
		s.route("/wxdj/findAdsAppInit.action", ViolateApi::ad);
		s.route("/wxdj/upload/ads/violate_ad.png", req -> png(solid(300, 80, new Color(0xF5, 0x7C, 0x00))));
		s.route("/wxdj/submitInsurance.action", ViolateApi::insurance);
		s.route("/violate", ViolateApi::page);
		s.route("/violate/", ViolateApi::page);
		s.route("/violate/image.action", ViolateApi::captcha);
		s.route("/violate/violateView_android.action", req -> lookup(req, true));
		s.route("/violate/carView_android.action", req -> lookup(req, false));
		s.route("/violate/licenseView_android.action", ViolateApi::licence);
		s.route("/violate-backup1/Search", ViolateApi::search);
		s.route("/violate-backup2/Search", ViolateApi::search);
	}

	private static Reply ad(Request req) throws Exception {
		if (!"1".equals(req.param("adsvalue")))
			return Reply.json(new JSONObject());
		return Reply.json(new JSONObject().put("ad", new JSONObject().put("id", 1L).put("title", "冬季安全行车提示")
				.put("subtitle", "冰雪路面请减速慢行").put("imageUrl", "http://localhost:" + StandInServer.PORT + "/wxdj/upload/ads/violate_ad.png")
				.put("time", "2026-12-01").put("author", "交警支队").put("reNum", 0).put("extra", 0)));
	}

	private static Reply insurance(Request req) throws Exception {
		Map<String, String> entry = new HashMap<String, String>(req.params("UTF-8"));
		if (entry.get("hphm") == null || entry.get("bdh") == null)
			return Reply.json(StandInServer.error(1, "保单信息不完整"));
		insurances.add(entry);
		return Reply.json(new JSONObject().put("msg", "提交成功"));
	}

	private static Reply page(Request req) {
		return Reply.html("<html><head><meta charset=\"utf-8\"><title>交通违法查询</title></head><body>"
				+ "<h3>交通违法查询</h3><p>请在客户端输入车牌号码与验证码查询交通违法记录。</p>"
				+ "<p>已登记车辆：" + vehicles.size() + " 辆</p></body></html>");
	}

	/** A captcha of five digits drawn as a PNG; the session cookie names it for the lookups. */
	private static Reply captcha(Request req) throws Exception {
		if (captchaPage)
			return Reply.html("<html><body>服务器繁忙</body></html>");
		String font = "111101101101111010110010010111111001111100111111001111001111101101111001001"
				+ "111100111001111111100111101111111001001001001111101111101111111101111001111";
		StringBuilder code = new StringBuilder();
		BufferedImage img = solid(90, 30, new Color(0xEE, 0xEE, 0xEE));
		Graphics2D g = img.createGraphics();
		for (int i = 0; i < 5; i++) {
			int d = random.nextInt(10);
			code.append(d);
			g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			int top = 2 + random.nextInt(6);
			for (int p = 0; p < 15; p++)
				if (font.charAt(d * 15 + p) == '1')
					g.fillRect(8 + i * 16 + p % 3 * 4, top + p / 3 * 4, 4, 4);
		}
		for (int i = 0; i < 3; i++) {
			g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			g.drawLine(random.nextInt(90), random.nextInt(30), random.nextInt(90), random.nextInt(30));
		}
		g.dispose();
		String session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		captchas.put(session, code.toString());
		lastSession = session;
		return png(img).header("Set-Cookie", "JSESSIONID=" + session + "; Path=/violate");
	}

	/** Checks the session's captcha, then finds the vehicle; null when found, else the message. */
	private static String check(Map<String, String> p, Vehicle[] found) {
		String code = captchas.remove(String.valueOf(p.get("sessionid")));
		if (code == null)
			return "验证码已过期，请刷新验证码";
		if (!code.equalsIgnoreCase(String.valueOf(p.get("yzm"))))
			return "验证码错误";
		Vehicle v = vehicles.get(p.get("xzqh") + String.valueOf(p.get("hphm")).toUpperCase());
		if (v == null || !v.hpzl.equals(p.get("hpzl")))
			return "未查询到该车辆信息，请核对号牌号码和号牌种类";
		if (v.clsbdh != null && !v.clsbdh.equalsIgnoreCase(String.valueOf(p.get("clsbdh_temp"))))
			return FRAME_ERROR;
		found[0] = v;
		return null;
	}

	private static Reply lookup(Request req, boolean violations) throws Exception {
		Map<String, String> p = req.params("UTF-8");
		Vehicle[] found = new Vehicle[1];
		String error = check(p, found);
		Vehicle v = found[0];
		JSONObject answer = new JSONObject().put("errormsg", error == null ? new JSONObject() : error);
		if (violations) {
			JSONArray rows = new JSONArray();
			int money = 0, score = 0;
			for (String[] r : v == null ? new ArrayList<String[]>() : v.violations) {
				rows.put(new JSONObject().put("time", r[0]).put("mony", r[1]).put("score", r[2]).put("address", r[3])
						.put("violate_action", r[4]).put("violate_catcher", r[5]));
				money += Integer.parseInt(r[1]);
				score += Integer.parseInt(r[2]);
			}
			return Reply.json(answer.put("rows", rows).put("totl_m", money + "").put("totl_s", score + ""));
		}
		String plate = v == null ? "" : "黑" + p.get("xzqh") + p.get("hphm").toUpperCase();
		return Reply.json(answer.put("car_result", new JSONObject().put("hphm", plate).put("hpzl", v == null ? "" : v.type)
				.put("checkdate", v == null ? "" : v.checkdate).put("baoxiandate", v == null ? "" : v.baoxiandate)
				.put("state", v == null ? "" : v.state)));
	}

	private static Reply licence(Request req) throws Exception {
		String jszh = req.param("jszh").toUpperCase();
		String[] l = licences.get(jszh);
		if (l == null)
			return Reply.json(new JSONObject().put("errormsg", "未查询到该驾驶证信息，请核对驾驶证号码"));
		return Reply.json(new JSONObject().put("errormsg", new JSONObject()).put("license_result",
				new JSONObject().put("jszh", jszh).put("name", l[0]).put("jf", l[1]).put("yxqz", l[2])));
	}

	/** A backup server's search: "Status" "1" with numbered records, or "0" with none; in GBK. */
	private static Reply search(Request req) throws Exception {
		Map<String, String> p = req.params("GBK");
		Vehicle v = vehicles.get(String.valueOf(p.get("hphm")).toUpperCase());
		JSONObject answer = new JSONObject();
		if (v == null || !p.containsKey("hpzl") || Integer.parseInt(v.hpzl) != Integer.parseInt(p.get("hpzl")) || v.violations.isEmpty()) {
			answer.put("Status", "0");
		} else {
			int money = 0, score = 0;
			for (String[] r : v.violations) {
				answer.put(String.valueOf(answer.length() + 1), new JSONArray(r));
				money += Integer.parseInt(r[1]);
				score += Integer.parseInt(r[2]);
			}
			answer.put("Status", "1").put("Count", v.violations.size()).put("Price", money + "").put("Sum", score + "");
		}
		return new Reply(200, "application/json;charset=GBK", answer.toString().getBytes("GBK"));
	}

	private static BufferedImage solid(int w, int h, Color color) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return img;
	}

	private static Reply png(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Reply(200, "image/png", out.toByteArray());
	}
}
