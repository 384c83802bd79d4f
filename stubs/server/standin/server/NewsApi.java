package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's paths for news, activities and comments. News and activities share one
 * id space (the article page and the comments are found by id); comments and replies are stored
 * as the app posts them.
 */
public class NewsApi {

	/** One news item or activity. extra: 0 can be commented, 2 can be booked. */
	public static class Article {
		public long id;
		public String title, subtitle, author, time, body;
		public int extra;
		public boolean top;

		JSONObject toJson() throws Exception {
			return new JSONObject().put("id", id).put("title", title).put("subtitle", subtitle)
					.put("imageUrl", "http://localhost:" + StandInServer.PORT + "/wxdj/newsImage.action?id=" + id)
					.put("time", time).put("author", author).put("reNum", commentCount(id)).put("extra", extra);
		}
	}

	/** One comment (level 1, parentid = article id) or reply (level 2, parentid = comment id). */
	public static class Comment {
		public long id, parentid, articleId;
		public int level;
		public String author, content, time;
	}

	/** News, oldest first. */
	public static final List<Article> NEWS = new ArrayList<Article>();
	/** Activities, oldest first. */
	public static final List<Article> ACTS = new ArrayList<Article>();
	/** Comments and replies, in the order they were posted. */
	public static final List<Comment> COMMENTS = new ArrayList<Comment>();
	private static long nextId = 1, nextCommentId = 1000;

	static {
		news("市区新增三条公交线路", "下月起开通，方便城东居民出行", true);
		news("老城区供暖管网改造完工", "今冬供暖提前三天试运行", true);
		news("市图书馆延长开放时间", "周末开放至晚上九点", false);
		news("城南湿地公园免费开放", "园内新建步道五公里", true);
		news("中小学秋季招生报名开始", "网上报名截止本月底", false);
		news("本周末气温回升", "最高气温可达十八度", false);
		news("新版驾驶证业务窗口启用", "车管所增设自助办理机", false);
		news("城市马拉松报名启动", "全程、半程和迷你跑三个项目", true);
		news("菜市场改造提升工程启动", "首批改造五个市场", false);
		news("夜间公交试运行", "三条线路延长至凌晨一点", false);
		news("社区医院开设夜间门诊", "每天开放至晚上十点", false);
		news("共享单车停放区规划公布", "新增停放点两百余处", false);
		news("冬季安全用电提示", "电热毯使用注意事项", true);
		act("亲子植树节", "本周六上午，城南湿地公园", 2);
		act("社区读书会", "每周三晚上，市图书馆三楼", 0);
		act("摄影大赛作品征集", "主题：我眼中的城市", 2);
		Comment c = comment(1, 1, "13800000001", "终于通车了，支持！");
		comment(c.id, 2, "13800000002", "是啊，上班方便多了");
		comment(1, 1, "13900000003", "希望早晚高峰多发几班车");
	}

	static Article news(String title, String subtitle, boolean top) {
		Article a = article(title, subtitle, 0);
		a.top = top;
		NEWS.add(a);
		return a;
	}

	static Article act(String title, String subtitle, int extra) {
		Article a = article(title, subtitle, extra);
		ACTS.add(a);
		return a;
	}

	private static synchronized Article article(String title, String subtitle, int extra) {
		Article a = new Article();
		a.id = nextId++;
		a.title = title;
		a.subtitle = subtitle;
		a.author = "本市新闻中心";
		a.time = now();
		a.body = subtitle + "。" + title + "，详情请关注后续报道。";
		a.extra = extra;
		return a;
	}

	/** Publishes a news item, as the newsroom does while the app runs. */
	public static synchronized Article publish(String title, String subtitle) {
		return news(title, subtitle, false);
	}

	private static synchronized Comment comment(long parentid, int level, String author, String content) {
		Comment c = new Comment();
		c.id = nextCommentId++;
		c.parentid = parentid;
		c.level = level;
		c.articleId = level == 2 ? findComment(parentid).articleId : parentid;
		c.author = author;
		c.content = content;
		c.time = now();
		COMMENTS.add(c);
		return c;
	}

	static Comment findComment(long id) {
		for (Comment c : COMMENTS)
			if (c.id == id && c.level == 1)
				return c;
		return null;
	}

	static Article findArticle(long id) {
		for (List<Article> list : Arrays.asList(NEWS, ACTS))
			for (Article a : list)
				if (a.id == id)
					return a;
		return null;
	}

	static synchronized int commentCount(long articleId) {
		int n = 0;
		for (Comment c : COMMENTS)
			if (c.articleId == articleId)
				n++;
		return n;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** page (from 1) of rows items, or all when either is missing. */
	static <T> List<T> page(List<T> all, String rows, String page) {
		if (rows.isEmpty() || page.isEmpty())
			return all;
		int r = Integer.parseInt(rows), from = (Integer.parseInt(page) - 1) * r;
		return all.subList(Math.min(from, all.size()), Math.min(from + r, all.size()));
	}

	/** {rows: [...]} of the articles, newest first, one page of them. */
	static JSONObject list(List<Article> articles, StandInServer.Request req) throws Exception {
		List<Article> newest;
		synchronized (NewsApi.class) {
			newest = new ArrayList<Article>(articles);
		}
		Collections.reverse(newest);
		JSONArray rows = new JSONArray();
		for (Article a : page(newest, req.param("rows"), req.param("page")))
			rows.put(a.toJson());
		return new JSONObject().put("rows", rows);
	}

	static void register(StandInServer s) {
		s.route("/wxdj/newsListInit.action", req -> {
			List<Article> news = new ArrayList<Article>();
			synchronized (NewsApi.class) {
				for (Article a : NEWS)
					if (!"1".equals(req.param("type")) || a.top)
						news.add(a);
			}
			return StandInServer.Reply.json(list(news, req));
		});
		s.route("/wxdj/newsListUp.action", req -> StandInServer.Reply.json(list(NEWS, req)));
		// newer than maxId, oldest first: the app puts each one on top of its list
		s.route("/wxdj/newsListDown.action", req -> {
			String maxId = req.param("maxId");
			long max = maxId.matches("\\d+") ? Long.parseLong(maxId) : 0;
			JSONArray rows = new JSONArray();
			synchronized (NewsApi.class) {
				for (Article a : NEWS)
					if (a.id > max)
						rows.put(a.toJson());
			}
			return StandInServer.Reply.json(new JSONObject().put("rows", rows));
		});
		s.route("/wxdj/actsList.action", req -> StandInServer.Reply.json(list(ACTS, req)));
		s.route("/wxdj/newsInfo.action", req -> {
			Article a = findArticle(Long.parseLong(req.param("news.id")));
			if (a == null)
				return StandInServer.Reply.notFound();
			return StandInServer.Reply.html("<html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body><h2>"
					+ a.title + "</h2><p>" + a.author + " " + a.time + "</p><p>" + a.body + "</p></body></html>");
		});
		// a plain picture in a colour of its own per id
		s.route("/wxdj/newsImage.action", req -> {
			int rgb = (int) (Long.parseLong(req.param("id")) * 0x2F6B3D) | 0x404040;
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 160; x++)
				for (int y = 0; y < 120; y++)
					img.setRGB(x, y, rgb);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			return new StandInServer.Reply(200, "image/png", png.toByteArray());
		});
		// threads: comments newest first, each followed by its replies; paged by comment
		s.route("/wxdj/newsCommentListInit.action", req -> {
			long id = Long.parseLong(req.param("id"));
			Article a = findArticle(id);
			List<List<Comment>> threads = new ArrayList<List<Comment>>();
			synchronized (NewsApi.class) {
				for (Comment c : COMMENTS)
					if (c.level == 1 && c.parentid == id) {
						List<Comment> thread = new ArrayList<Comment>();
						thread.add(c);
						for (Comment r : COMMENTS)
							if (r.level == 2 && r.parentid == c.id)
								thread.add(r);
						threads.add(0, thread);
					}
			}
			JSONArray rows = new JSONArray();
			for (List<Comment> thread : page(threads, req.param("rows"), req.param("page")))
				for (Comment c : thread) {
					AccountApi.Account who = AccountApi.ACCOUNTS.get(c.author);
					rows.put(new JSONObject().put("id", c.id).put("level", c.level).put("content", c.content)
							.put("time", c.time).put("articleAuthor", c.author).put("articleAuthorName", who == null ? "" : who.name));
				}
			return StandInServer.Reply.json(new JSONObject().put("rows", rows)
					.put("title", a == null ? "" : a.title).put("parentid", id));
		});
		s.route("/wxdj/submitNewsComment.action", req -> {
			String author = req.param("news.articleAuthor"), content = req.param("news.content").trim();
			int level = "2".equals(req.param("news.level")) ? 2 : 1;
			long parentid = Long.parseLong(req.param("news.parentid"));
			if (!AccountApi.ACCOUNTS.containsKey(author))
				return StandInServer.Reply.json(StandInServer.error(1, "请先登录"));
			if (content.isEmpty())
				return StandInServer.Reply.json(StandInServer.error(1, "评论不可为空"));
			if (level == 1 ? findArticle(parentid) == null : findComment(parentid) == null)
				return StandInServer.Reply.json(StandInServer.error(1, "评论的内容不存在"));
			comment(parentid, level, author, content);
			return StandInServer.Reply.json(StandInServer.error(0, ""));
		});
	}
}
