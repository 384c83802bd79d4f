package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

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
	}
}
