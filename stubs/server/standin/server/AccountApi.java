package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * The stand-in server's accounts: login, and the account data that later calls change.
 * Seed accounts live for the server's run together with those registered in it.
 */
public class AccountApi {

	/** One account, as the app sends and reads it ("person.*" keys). */
	public static class Account {
		public String mobile, pwd, name, birthday, career, area;
		public int sex;

		JSONObject toJson() throws Exception {
			return new JSONObject().put("person.mobile", mobile).put("person.name", name).put("person.sex", sex)
					.put("person.birthday", birthday).put("person.career", career).put("person.area", area);
		}
	}

	/** mobile -> account */
	public static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();

	/** mobile -> the last SMS code made for it (generateSMSYZM.action); a registration uses it up */
	public static final Map<String, String> CODES = new LinkedHashMap<String, String>();

	/** when a test sets it, regist.action answers this JSON text instead */
	public static volatile String registReply;

	private static final Random RANDOM = new Random();

	static {
		seed("13800000001", "123456", "张三", 0, "1990-05-01", "公务员", "东安区");
		seed("13800000002", "654321", "李四", 1, "1988-11-20", "教师", "西安区");
	}

	static Account seed(String mobile, String pwd, String name, int sex, String birthday, String career, String area) {
		Account a = new Account();
		a.mobile = mobile;
		a.pwd = pwd;
		a.name = name;
		a.sex = sex;
		a.birthday = birthday;
		a.career = career;
		a.area = area;
		ACCOUNTS.put(mobile, a);
		return a;
	}

	static void register(StandInServer s) {
		s.route("/wxdj/login.action", req -> {
			Account account = ACCOUNTS.get(req.param("person.mobile"));
			if (account == null || !account.pwd.equals(req.param("person.pwd")))
				return StandInServer.Reply.json(StandInServer.error(1, "手机号或密码错误"));
			JSONObject answer = account.toJson();
			answer.put("error.code", 0);
			return StandInServer.Reply.json(answer);
		});
		s.route("/wxdj/generateSMSYZM.action", req -> {
			String mobile = req.param("mobile");
			if (!mobile.matches("1\\d{10}"))
				return StandInServer.Reply.json(StandInServer.error(1, "手机号码不正确"));
			String code = String.format("%04d", RANDOM.nextInt(10000));
			synchronized (CODES) {
				CODES.put(mobile, code);
			}
			// no SMS can be sent from here: the code is printed instead
			System.out.println("stand-in SMS to " + mobile + ": 您的注册验证码是 " + code);
			return StandInServer.Reply.json(StandInServer.error(0, "验证码已发送"));
		});
		s.route("/wxdj/regist.action", req -> {
			if (registReply != null)
				return StandInServer.Reply.json(new JSONObject(registReply));
			String mobile = req.param("person.mobile");
			synchronized (CODES) {
				if (ACCOUNTS.containsKey(mobile))
					return StandInServer.Reply.json(StandInServer.error(1, "该手机号已注册"));
				String code = CODES.get(mobile);
				if (code == null || !code.equals(req.param("person.yzm")))
					return StandInServer.Reply.json(StandInServer.error(2, "验证码错误"));
				if (req.param("person.pwd").isEmpty())
					return StandInServer.Reply.json(StandInServer.error(3, "密码不能为空"));
				CODES.remove(mobile);
				seed(mobile, req.param("person.pwd"), "", 0, "", "", "");
			}
			return StandInServer.Reply.json(StandInServer.error(0, "注册成功"));
		});
		s.route("/wxdj/updtPersonData.action", req -> {
			Account account = ACCOUNTS.get(req.param("person.mobile"));
			if (account == null)
				return StandInServer.Reply.json(StandInServer.error(1, "用户不存在"));
			account.name = req.param("person.name");
			account.sex = "1".equals(req.param("person.sex")) ? 1 : 0;
			account.birthday = req.param("person.birthday");
			account.career = req.param("person.career");
			account.area = req.param("person.area");
			return StandInServer.Reply.json(StandInServer.error(0, "保存成功"));
		});
	}
}
